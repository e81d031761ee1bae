/*
 * Robolectric tests of the fake call flow. They fill in the call page of MainActivity, press
 * schedule and read what was handed to the AlarmManager shadow. They then build the chosen ringing
 * screen from that saved intent and drive it through ringing, answering, the timer and ending.
 * Each test gets a fresh MainActivity and alarm shadow from the @Before method. Contact and media
 * picks are answered with receiveResult against TestPickerProvider.
 */
package com.altelor.dont.suit.scanner.kidspolice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FakeCallTest {

    private MainActivity main;
    private ShadowAlarmManager alarms;

    @Before
    public void openTheFakeCallPage() {
        // setupActivity drives MainActivity to resumed; the pager keeps one page on each side of
        // the current one, so the call page's views can already be found.
        main = Robolectric.setupActivity(MainActivity.class);
        // The shadow records every alarm that is set, so tests can read trigger times and
        // PendingIntents without waiting.
        alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Positions 0, 1 and 2 select FakeRingerActivity, FakeRingerMarshmellowActivity and
     * FakeRingerNoughtActivity, as the next test checks.
     */
    private void chooseScreen(int position) {
        ((Spinner) main.findViewById(R.id.spinnerInterface)).setSelection(position);
        // Idling runs the selection callback the spinner posts, so the choice is in effect before
        // scheduling.
        shadowOf(main.getMainLooper()).idle();
    }

    private void schedule(String name, String number) {
        ((EditText) main.findViewById(R.id.etContactName)).setText(name);
        ((EditText) main.findViewById(R.id.etContactNumber)).setText(number);
        main.findViewById(R.id.btnSchedule).performClick();
    }

    private Intent alarmIntent(ShadowAlarmManager.ScheduledAlarm alarm) {
        // Returns the Intent wrapped in the alarm's PendingIntent, with its target class and
        // extras.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void anEmptyNumberIsRefused() {
        chooseScreen(0);
        schedule("Dan", "");
        assertEquals("Number can't be empty!", ShadowToast.getTextOfLatestToast());
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void eachScreenLabelSchedulesItsRingingScreenNow() {
        // Index i of this array is the screen expected for spinner position i.
        Class<?>[] screens = {FakeRingerActivity.class, FakeRingerMarshmellowActivity.class, FakeRingerNoughtActivity.class};
        for (int i = 0; i < screens.length; i++) {
            chooseScreen(i);
            // An empty name is sent as "Unknown" and the number gets a "Mobile " prefix, as the
            // asserts below show.
            schedule("", "5550100");
            // getNextScheduledAlarm also removes the alarm from the shadow, so each pass reads
            // only the alarm it just set.
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            assertTrue(alarm.operation.isActivity());
            Intent intent = alarmIntent(alarm);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals("Unknown", intent.getStringExtra("name"));
            assertEquals("Mobile 5550100", intent.getStringExtra("number"));
            // With no photo picked, contactImage carries the four-letter text null, not a null
            // extra.
            assertEquals("null", intent.getStringExtra("contactImage"));
            // The voice key is present even though no voice was picked.
            assertTrue(intent.hasExtra("voice"));
        }
    }

    private void pickTime(int hour, int minute) {
        main.findViewById(R.id.txtCustomTime).performClick();
        // The click opens a TimePickerDialog, which the latest dialog shadow reaches.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // Pressing the positive button delivers the set time as the real dialog would.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aPickedTimeSetsTheAlarmAtThatTimeTodayOrOncePastTomorrow() {
        chooseScreen(1);
        pickTime(23, 59);
        assertEquals("11:59 PM", ((TextView) main.findViewById(R.id.txtCustomTime)).getText().toString());

        schedule("Dan", "5550100");
        assertEquals("Fake call scheduled", ShadowToast.getTextOfLatestToast());
        // Built from now with only hour, minute and second replaced, so it is today at 23:59:00;
        // comparing whole seconds ignores the leftover milliseconds.
        Calendar expected = Calendar.getInstance();
        expected.set(Calendar.HOUR_OF_DAY, 23);
        expected.set(Calendar.MINUTE, 59);
        expected.set(Calendar.SECOND, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(expected.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
        assertEquals(FakeRingerMarshmellowActivity.class.getName(), alarmIntent(alarm).getComponent().getClassName());

        // The second schedule reuses screen 1 and the expected calendar, whose seconds are still
        // 0.
        pickTime(0, 0);
        schedule("Dan", "5550100");
        Calendar now = Calendar.getInstance();
        expected.set(Calendar.HOUR_OF_DAY, 0);
        expected.set(Calendar.MINUTE, 0);
        // 00:00 today has already passed unless it is exactly midnight, so the alarm moves to
        // tomorrow; at 14:30, 14 + 30 > 0 adds a day.
        if (now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) > 0) {
            expected.add(Calendar.DATE, 1);
        }
        assertEquals(expected.getTimeInMillis() / 1000, alarms.getNextScheduledAlarm().getTriggerAtMs() / 1000);
    }

    @Test
    public void aPickedContactFillsNameAndNumber() {
        // The test provider answers contact queries: contact 7 has a name and a number, contact 8
        // has no number.
        Robolectric.setupContentProvider(TestPickerProvider.class, ContactsContract.AUTHORITY);
        main.findViewById(R.id.imgContactIcon).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult hands the picked contact URI to the activity's result handling, as the
        // contacts app would.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("Officer Dan", ((EditText) main.findViewById(R.id.etContactName)).getText().toString());
        assertEquals("5550199", ((EditText) main.findViewById(R.id.etContactNumber)).getText().toString());

        // A contact without a number changes nothing.
        main.findViewById(R.id.imgContactIcon).performClick();
        pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "8")));
        assertEquals("Contact doesn't have a phone number!", ShadowToast.getTextOfLatestToast());
        assertEquals("Officer Dan", ((EditText) main.findViewById(R.id.etContactName)).getText().toString());
    }

    /**
     * Native graphics mode lets the picked PNG decode into a real bitmap for the photo view.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedPhotoAndVoiceGoWithTheCall() throws Exception {
        Robolectric.setupContentProvider(TestPickerProvider.class, "picked.media");
        ImageView photo = (ImageView) main.findViewById(R.id.imgContactPhoto);
        photo.performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // The picked image URI is served by the same test provider, registered for picked.media.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked.media/images/dan.png")));
        TestPickerProvider.waitForThePickedPhoto(photo);
        // Contact 7 has no photo of its own, so the picked one stays with the call.
        Robolectric.setupContentProvider(TestPickerProvider.class, ContactsContract.AUTHORITY);
        main.findViewById(R.id.imgContactIcon).performClick();
        pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        main.findViewById(R.id.linearRingtone).performClick();
        pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("audio/*", pick.getType());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked.media/audio/siren.mp3")));
        // The voice label shows the last path segment of the picked URI.
        assertEquals("siren.mp3", ((TextView) main.findViewById(R.id.txtVoice)).getText().toString());

        // Position 2 is FakeRingerNoughtActivity; the extras carry both picked URIs as strings.
        chooseScreen(2);
        schedule("Dan", "5550100");
        Intent intent = alarmIntent(alarms.getNextScheduledAlarm());
        assertEquals("content://picked.media/images/dan.png", intent.getStringExtra("contactImage"));
        assertEquals("content://picked.media/audio/siren.mp3", intent.getStringExtra("voice"));
    }

    @Test
    public void eachRingingScreenRingsAnswersCountsAndEndsTheCall() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // ShadowMediaPlayer needs media info registered for each source it is given. The ringtone,
        // the voice and the bundled clip get 5000 ms, 5000 ms and 500 ms durations, with no
        // prepare delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        Uri voice = Uri.parse("content://media/external/audio/media/5");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, voice), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Uri clip = Uri.parse("android.resource://com.altelor.dont.suit.scanner.kidspolice/raw/" + R.raw.default_voice);
        // Also proves the raw default_voice resource can be opened through its android.resource
        // URI.
        assertNotNull(context.getContentResolver().openInputStream(clip));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, clip), new ShadowMediaPlayer.MediaInfo(500, 0));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // End-call button ids differ per screen, in the same order as the spinner positions.
        int[] endButtons = {R.id.endCall, R.id.endMarshmellowCall, R.id.endNoughtCall};

        for (int i = 0; i < 3; i++) {
            chooseScreen(i);
            schedule("Dan", "5550100");
            // The Marshmallow screen gets no voice, so it plays its bundled clip.
            Intent intent = alarmIntent(alarms.getNextScheduledAlarm()).putExtra("voice", i == 1 ? null : voice.toString());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            Activity screen = controller.get();

            assertEquals("Dan", ((TextView) screen.findViewById(R.id.callerName)).getText().toString());
            // 1001 is the incoming-call notification id used by the ringing screens.
            assertNotNull(shadowOf(notifications).getNotification(1001));
            assertTrue(shadowOf(vibrator).isVibrating());

            // Answering stops the vibration and posts the timer's first tick 10 ms later.
            screen.findViewById(R.id.callActionButton).performClick();
            assertFalse(shadowOf(vibrator).isVibrating());
            TextView timer = (TextView) screen.findViewById(R.id.callDuration);
            shadowOf(screen.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            assertEquals("00:00", timer.getText().toString());
            shadowOf(screen.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertEquals("00:01", timer.getText().toString());
            shadowOf(screen.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertEquals("00:02", timer.getText().toString());

            screen.findViewById(endButtons[i]).performClick();
            assertTrue(screen.isFinishing());
            // Driving the lifecycle to destroy runs onDestroy, which the checks below depend on.
            controller.pause().stop().destroy();
            // Two more seconds without a change prove the timer callbacks were removed.
            shadowOf(screen.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            assertEquals("00:02", timer.getText().toString());
            assertNull(shadowOf(notifications).getNotification(1001));
            // Other activities may have been started before the home intent, so the started list
            // is walked until one with the home category appears.
            Intent home = shadowOf(screen).getNextStartedActivity();
            while (home != null && !home.hasCategory(Intent.CATEGORY_HOME)) {
                home = shadowOf(screen).getNextStartedActivity();
            }
            assertNotNull(home);
        }
    }

    @Test
    public void aCallWithoutANumberOrAPlayableVoiceStillRingsAndAnswers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        // addException makes setDataSource with this URI throw the IOException.
        Uri broken = Uri.parse("content://media/external/audio/media/404");
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, broken), new IOException("no such file"));
        for (Class<? extends Activity> screen : Arrays.asList(FakeRingerMarshmellowActivity.class, FakeRingerNoughtActivity.class)) {
            // No number extra is given, so the number field must show empty text.
            Intent intent = new Intent(context, screen).putExtra("name", "Dan").putExtra("voice", broken.toString());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            assertEquals("", ((TextView) controller.get().findViewById(R.id.phoneNumber)).getText().toString());
            controller.get().findViewById(R.id.callActionButton).performClick();
            // The test passes if answering, the timer and destroy all run without an exception
            // escaping.
            shadowOf(controller.get().getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            controller.pause().stop().destroy();
        }
    }
}
