/*
 * Robolectric tests of the fake SMS page. They fill in name, number and message on MainActivity,
 * press schedule, and check the toast and the alarm that the shadow AlarmManager recorded. Firing
 * that alarm delivers the broadcast to FakeSMSReceiver, whose notification is then read back. Each
 * test starts from a fresh MainActivity and alarm shadow.
 */
package com.altelor.dont.suit.scanner.kidspolice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FakeSmsTest {

    private MainActivity main;
    private ShadowAlarmManager alarms;

    @Before
    public void openTheFakeSmsPage() {
        // The pager keeps the page next to the first one, so the SMS page's views can already be
        // found.
        main = Robolectric.setupActivity(MainActivity.class);
        alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
    }

    private void schedule(String name, String number, String message) {
        ((EditText) main.findViewById(R.id.etContactNameMsg)).setText(name);
        ((EditText) main.findViewById(R.id.etContactNumberMsg)).setText(number);
        ((EditText) main.findViewById(R.id.etMsgContent)).setText(message);
        // Scheduling happens during the click, so the toast and the alarm can be checked at once.
        main.findViewById(R.id.btnScheduleMsg).performClick();
    }

    @Test
    public void anEmptyNumberOrMessageIsRefused() {
        // The number is checked before the message; neither refusal sets an alarm.
        schedule("Dan", "", "Come to the station");
        assertEquals("Number can't be empty!", ShadowToast.getTextOfLatestToast());
        schedule("Dan", "5550100", "");
        assertEquals("Message Can't be empty", ShadowToast.getTextOfLatestToast());
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void aMessageScheduledNowArrivesAsANotification() {
        schedule("", "5550100", "Come to the station");
        // peekNextScheduledAlarm leaves the alarm in the shadow; fireAlarm sends its
        // PendingIntent's broadcast.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Idling the main looper lets the receiver run before the notification is looked up.
        shadowOf(main.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification: the SMS one, posted under its fixed id.
        assertEquals(1, shadowOf(manager).size());
        Notification sms = shadowOf(manager).getAllNotifications().get(0);
        // An empty name arrives as "Unknown".
        assertEquals("Unknown", sms.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come to the station", sms.extras.getString(Notification.EXTRA_TEXT));
        // Unlike the fake call, the number arrives without a "Mobile " prefix.
        assertEquals("5550100", sms.extras.getString(Notification.EXTRA_INFO_TEXT));
    }

    /**
     * Native graphics mode lets the picked PNG decode for the photo view.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedContactAndPhotoGoWithTheMessage() throws Exception {
        Robolectric.setupContentProvider(TestPickerProvider.class, ContactsContract.AUTHORITY);
        // The same test provider serves both authorities, for contacts and for picked media.
        Robolectric.setupContentProvider(TestPickerProvider.class, "picked.media");
        ImageView photo = (ImageView) main.findViewById(R.id.imgContactPhotoMsg);
        photo.performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked.media/images/dan.png")));
        TestPickerProvider.waitForThePickedPhoto(photo);
        // Contact 7 has no photo of its own, so the picked one stays with the message.
        main.findViewById(R.id.imgContactIconMsg).performClick();
        pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("Officer Dan", ((EditText) main.findViewById(R.id.etContactNameMsg)).getText().toString());
        assertEquals("5550199", ((EditText) main.findViewById(R.id.etContactNumberMsg)).getText().toString());

        ((EditText) main.findViewById(R.id.etMsgContent)).setText("Come to the station");
        // Only the message is typed here; the name and number come from contact 7.
        main.findViewById(R.id.btnScheduleMsg).performClick();
        // getSavedIntent unwraps the broadcast Intent so its extras can be checked.
        Intent sms = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("Officer Dan", sms.getStringExtra("name"));
        assertEquals("5550199", sms.getStringExtra("number"));
        assertEquals("content://picked.media/images/dan.png", sms.getStringExtra("contactImage"));
    }

    private void pickTime(int hour, int minute) {
        main.findViewById(R.id.txtCustomTimeMsg).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aPickedTimeSetsTheAlarmAtThatTimeTodayOrOncePastTomorrow() {
        pickTime(23, 59);
        // 23:59 shows in 12-hour form on the message page too.
        assertEquals("11:59 PM", ((TextView) main.findViewById(R.id.txtCustomTimeMsg)).getText().toString());

        schedule("Dan", "5550100", "Come to the station");
        assertEquals("Fake SMS Scheduled", ShadowToast.getTextOfLatestToast());
        Calendar expected = Calendar.getInstance();
        expected.set(Calendar.HOUR_OF_DAY, 23);
        expected.set(Calendar.MINUTE, 59);
        // Seconds are set to zero and both sides are compared in whole seconds, since only the
        // hour and minute were picked.
        expected.set(Calendar.SECOND, 0);
        assertEquals(expected.getTimeInMillis() / 1000, alarms.getNextScheduledAlarm().getTriggerAtMs() / 1000);

        pickTime(0, 0);
        schedule("Dan", "5550100", "Come to the station");
        Calendar now = Calendar.getInstance();
        expected.set(Calendar.HOUR_OF_DAY, 0);
        expected.set(Calendar.MINUTE, 0);
        // Unless the test runs at exactly 00:00, midnight has passed, so the alarm is for the next
        // day: at 9:05, 9 + 5 > 0 adds one day.
        if (now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) > 0) {
            expected.add(Calendar.DATE, 1);
        }
        assertEquals(expected.getTimeInMillis() / 1000, alarms.getNextScheduledAlarm().getTriggerAtMs() / 1000);
    }
}
