package com.altelor.dont.suit.scanner.kidspolice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

/**
 * What the pickers pick. Contacts: contact 7, "Officer Dan", with an e-mail row and one phone
 * number; contact 8, "No Phone", without a number. Any other authority: one media row whose
 * display name and path are the last segment of the uri.
 */
public class TestPickerProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!uri.getAuthority().equals(ContactsContract.AUTHORITY)) {
            MatrixCursor media = new MatrixCursor(new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA});
            media.addRow(new Object[]{uri.getLastPathSegment(), "/sdcard/" + uri.getLastPathSegment()});
            return media;
        }
        String id = uri.getPathSegments().get(1);
        if (uri.getLastPathSegment().equals(ContactsContract.Contacts.Entity.CONTENT_DIRECTORY)) {
            MatrixCursor rows = new MatrixCursor(new String[]{ContactsContract.Data.RAW_CONTACT_ID,
                    ContactsContract.Data.DATA1, ContactsContract.Data.MIMETYPE, ContactsContract.Contacts.PHOTO_URI});
            rows.addRow(new Object[]{1, "dan@example.com", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, null});
            rows.addRow(new Object[]{1, "5550199", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, null});
            return rows;
        }
        MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.PHOTO_URI});
        contact.addRow(new Object[]{id, id.equals("7") ? "Officer Dan" : "No Phone", id.equals("7") ? 1 : 0, null});
        return contact;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
