/*
 * A test content provider that stands in for the contacts and media pickers. query answers
 * contacts-authority URIs from fixed rows and treats every other authority as a single media row.
 * openFile returns a freshly written 8 by 8 PNG filled with PHOTO_COLOR, and waitForThePickedPhoto
 * polls until an ImageView shows a bitmap decoded from that file. The write methods change
 * nothing.
 */
package com.altelor.dont.suit.scanner.kidspolice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * What the pickers pick. Contacts: contact 7, "Officer Dan", with an e-mail row and one phone
 * number; contact 8, "No Phone", without a number; neither has a photo. Any other authority: one
 * media row whose display name is the last segment of the uri, with no file-path column (as from
 * many gallery apps), and whose file is a PHOTO_COLOR PNG.
 */
public class TestPickerProvider extends ContentProvider {

    /**
     * ARGB value written into every pixel of the served image and compared against the decoded
     * bitmap.
     */
    static final int PHOTO_COLOR = 0xFF3366CC;

    /** Waits until the view shows a picture made from the picked file (native graphics mode). */
    static void waitForThePickedPhoto(ImageView view) throws InterruptedException {
        // Pixel (2, 2) lies inside the 8 by 8 image, and only native graphics mode decodes real
        // pixels to compare.
        StubServer.waitFor(() -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(2, 2) == PHOTO_COLOR);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any non-contacts URI gets a display-name column only, with no file-path column.
        if (!uri.getAuthority().equals(ContactsContract.AUTHORITY)) {
            MatrixCursor media = new MatrixCursor(new String[]{MediaStore.MediaColumns.DISPLAY_NAME});
            media.addRow(new Object[]{uri.getLastPathSegment()});
            return media;
        }
        // Path segment 1 is the contact id in URIs of the form contacts/<id>/...
        String id = uri.getPathSegments().get(1);
        // For the entity directory, an e-mail row and a phone row under raw contact 1 are returned
        // for any id, both without a photo.
        if (uri.getLastPathSegment().equals(ContactsContract.Contacts.Entity.CONTENT_DIRECTORY)) {
            MatrixCursor rows = new MatrixCursor(new String[]{ContactsContract.Data.RAW_CONTACT_ID,
                    ContactsContract.Data.DATA1, ContactsContract.Data.MIMETYPE, ContactsContract.Contacts.PHOTO_URI});
            rows.addRow(new Object[]{1, "dan@example.com", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, null});
            rows.addRow(new Object[]{1, "5550199", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, null});
            return rows;
        }
        // Any other contacts URI gets one summary row: id "7" reports a phone number, and every
        // other id reports none.
        MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.PHOTO_URI});
        contact.addRow(new Object[]{id, id.equals("7") ? "Officer Dan" : "No Phone", id.equals("7") ? 1 : 0, null});
        return contact;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            // Each call writes a new temporary file, which is deleted when the JVM exits.
            File photo = File.createTempFile("picked", ".png");
            photo.deleteOnExit();
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
            int[] pixels = new int[64];
            Arrays.fill(pixels, PHOTO_COLOR);
            // With offset 0 and a scan width of 8, the 64-entry array fills the image row by row.
            image.setRGB(0, 0, 8, 8, pixels, 0, 8);
            ImageIO.write(image, "png", photo);
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            // openFile may only declare FileNotFoundException, so write failures are rethrown as
            // one with the same message.
            throw new FileNotFoundException(e.getMessage());
        }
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
