/*
 * Shows a fake incoming call built from the name, number, photo and voice intent extras. From
 * onCreate on it rings, vibrates and keeps an ongoing notification up. Answering may switch to
 * silent mode, stops the ringing, plays the voice and starts a once-a-second timer on the shared
 * handler. Ending the call only calls finish(). onDestroy then stops the timer and the player,
 * cancels the notification, puts back the saved ringer mode and volumes, and opens the home
 * screen.
 */
package com.altelor.dont.suit.scanner.kidspolice;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.NotificationCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Locale;

/**
 * The Lollipop 5.1 style of the fake incoming call: it rings and vibrates until answered, then
 * plays the chosen voice and counts the call time until the call is ended.
 */
public class FakeRingerActivity
    extends AppCompatActivity
{
  /**
   * Id of the fake-call notification; onDestroy cancels it by the same id.
   */
  private static final int INCOMING_CALL_NOTIFICATION = 1001;
  /**
   * Runs the call timer; onDestroy clears all of its callbacks, so the timer stops together with
   * the screen.
   */
  final Handler handler = new Handler();
  private AudioManager audioManager;
  private TextView callDuration;
  private int currentMediaVolume;
  private int currentRingerMode;
  private int currentRingerVolume;
  private MediaPlayer mediaPlayer;
  private NotificationManager notificationManager;
  private Ringtone ringtone;
  private long secs;
  private Vibrator vibrator;
  private String voice;

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_fake_ringer);
    Bundle localBundle = getIntent().getExtras();
    String localName = localBundle.getString("name");
    this.voice = localBundle.getString("voice");
    ((TextView)findViewById(R.id.callerName)).setText(localName);
    ((TextView)findViewById(R.id.phoneNumber)).setText(localBundle.getString("number"));
    this.callDuration = ((TextView)findViewById(R.id.callDuration));
    // The photo stays the default one when contactImage is "null", empty or can't be opened.
    try
    {
      Uri localUri = Uri.parse(localBundle.getString("contactImage"));
      InputStream localInputStream = getContentResolver().openInputStream(localUri);
      ((ImageView)findViewById(R.id.contactPhoto)).setImageDrawable(Drawable.createFromStream(localInputStream, localUri.toString()));
      localInputStream.close();
    }
    catch (Exception localException) {}
    // Show over the lock screen, dismiss the keyguard and turn the screen on
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    // Saved here and restored in onDestroy.
    this.audioManager = ((AudioManager)getSystemService("audio"));
    this.currentRingerMode = this.audioManager.getRingerMode();
    this.currentRingerVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_RING);
    this.currentMediaVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    this.notificationManager = ((NotificationManager)getSystemService("notification"));
    // The ongoing notification can't be swiped away while the fake call lasts; tapping it reopens
    // this screen.
    NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(this);
    localBuilder.setSmallIcon(R.drawable.ic_call);
    localBuilder.setOngoing(true);
    localBuilder.setContentTitle(localName);
    localBuilder.setContentText(getResources().getString(R.string.incoming_call));
    // SINGLE_TOP with CLEAR_TOP brings back the running instance instead of stacking a new call
    // screen; FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for it.
    Intent localIntent = new Intent(this, getClass());
    localIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    localBuilder.setContentIntent(PendingIntent.getActivity(this, 0, localIntent, PendingIntent.FLAG_CANCEL_CURRENT));
    this.notificationManager.notify(INCOMING_CALL_NOTIFICATION, localBuilder.build());
    final ImageButton localAnswer = (ImageButton)findViewById(R.id.callActionButton);
    localAnswer.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
        // Hiding the answer button keeps a second tap from starting another player and another
        // timer.
        localAnswer.setVisibility(View.GONE);
        // From Android N, setting silent mode without notification policy (Do Not Disturb) access
        // throws a SecurityException, so in that case the mode is left unchanged.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.N) || (FakeRingerActivity.this.notificationManager.isNotificationPolicyAccessGranted())) {
          FakeRingerActivity.this.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
        FakeRingerActivity.this.stopRinging();
        FakeRingerActivity.this.findViewById(R.id.mainLayout).setBackgroundResource(R.drawable.answered_bg);
        FakeRingerActivity.this.playVoice();
        // Shows "00:00" after 10 ms, then one second more every second.
        FakeRingerActivity.this.handler.postDelayed(new Runnable()
        {
          public void run()
          {
            // Worked example: secs 125 gives 125 % 3600 / 60 = 2 and 125 % 60 = 5, shown as
            // "02:05"; at 3600 it shows "00:00" again because hours are dropped.
            FakeRingerActivity.this.callDuration.setText(String.format(Locale.US, "%02d:%02d", FakeRingerActivity.this.secs % 3600L / 60L, FakeRingerActivity.this.secs % 60L));
            FakeRingerActivity.this.secs++;
            // Reposting itself keeps the tick going until onDestroy removes it.
            FakeRingerActivity.this.handler.postDelayed(this, 1000L);
          }
        }, 10L);
      }
    });
    this.ringtone = RingtoneManager.getRingtone(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
    this.vibrator = ((Vibrator)getSystemService("vibrator"));
    this.ringtone.play();
    // Alternates 1 s pauses with 1 s buzzes; repeat index 0 loops the pattern from its start until
    // stopRinging cancels it.
    this.vibrator.vibrate(new long[] { 1000L, 1000L, 1000L, 1000L, 1000L }, 0);
  }

  /**
   * Plays the chosen voice on the voice-call stream; nothing when none was chosen.
   */
  private void playVoice()
  {
    if ((this.voice == null) || (this.voice.isEmpty())) {
      return;
    }
    this.mediaPlayer = new MediaPlayer();
    try
    {
      // Any failure here, such as a URI that can't be opened, is only logged; the call goes on
      // without sound, and the player is still released in onDestroy.
      this.mediaPlayer.setDataSource(this, Uri.parse(this.voice));
      this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
      this.mediaPlayer.prepare();
      this.mediaPlayer.start();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Also runs in onDestroy, so a call ended without being answered stops ringing too.
   */
  private void stopRinging()
  {
    this.vibrator.cancel();
    this.ringtone.stop();
  }

  /**
   * Ignoring back keeps the fake call on screen until it is ended.
   */
  public void onBackPressed() {}

  public void onClickEndCall(View paramView)
  {
    finish();
  }

  protected void onDestroy()
  {
    super.onDestroy();
    // Removing every callback stops the timer, so the duration text no longer changes.
    this.handler.removeCallbacksAndMessages(null);
    // isPlaying is checked first; release then runs whenever a player was made, even if it never
    // started.
    if ((this.mediaPlayer != null) && (this.mediaPlayer.isPlaying())) {
      this.mediaPlayer.stop();
    }
    if (this.mediaPlayer != null) {
      this.mediaPlayer.release();
    }
    this.notificationManager.cancel(INCOMING_CALL_NOTIFICATION);
    stopRinging();
    // Undoes the silent mode set on answer; both volumes go back to the values saved in onCreate.
    this.audioManager.setRingerMode(this.currentRingerMode);
    this.audioManager.setStreamVolume(AudioManager.STREAM_RING, this.currentRingerVolume, 0);
    this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.currentMediaVolume, 0);
    // After a fake call, the user is returned to the home screen.
    Intent localIntent = new Intent("android.intent.action.MAIN");
    localIntent.addCategory("android.intent.category.HOME");
    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(localIntent);
  }
}
