/*
 * Turns a scheduled alarm broadcast into a notification whose title, text and info come from the
 * name, message and number extras. The photo is decoded straight from the contactImage URI. If
 * that fails, the notification is still posted, only without a large icon.
 */
package com.altelor.dont.suit.scanner.kidspolice;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.app.NotificationCompat;

/**
 * Shows the fake SMS that FragmentMsgSchedule scheduled: a notification with the sender's name,
 * the message and the number, and the contact photo when it can be opened.
 */
public class FakeSMSReceiver extends BroadcastReceiver {

    /**
     * One fixed id, so a newer fake SMS replaces an earlier one that is still showing.
     */
    private static final int FAKE_SMS_NOTIFICATION = 1003;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_message);
        builder.setContentTitle(intent.getStringExtra("name"));
        builder.setContentText(intent.getStringExtra("message"));
        builder.setContentInfo(intent.getStringExtra("number"));
        // contactImage is the text "null" or empty when no photo was chosen; it then opens nothing.
        try {
            // A failed open throws into the catch below; data that can't be decoded gives a null
            // bitmap, which leaves the icon unset.
            Bitmap photo = BitmapFactory.decodeStream(context.getContentResolver()
                    .openInputStream(Uri.parse(intent.getStringExtra("contactImage"))));
            builder.setLargeIcon(photo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(FAKE_SMS_NOTIFICATION, builder.build());
    }
}
