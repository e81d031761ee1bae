/*
 * Shows a simulated incoming phone call. onCreate reads the caller's name, number, photo URI and
 * voice URI from the launching intent's extras, saves the ringer mode and ring and music volumes,
 * mutes the alarm and music streams, posts an ongoing notification, and starts the default
 * ringtone with a looping vibration. Tapping the call action button switches the layout to its
 * answered look, stops the ringing, plays a voice clip on the voice-call stream and starts a
 * once-per-second mm:ss timer. The screen shows over the lock screen and ignores Back, and
 * onDestroy stops playback and the timer, cancels the notification, releases the wake lock,
 * restores the saved audio state and brings the home screen forward.
 */
package com.altelor.dont.suit.scanner.kidspolice;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.NotificationCompat;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Locale;

public class FakeRingerMarshmellowActivity
    extends AppCompatActivity
{
  /**
   * Id of the ongoing notification; setOngoing stops the user from swiping it away, so the cancel
   * in onDestroy is what removes it.
   */
  private static final int INCOMING_CALL_NOTIFICATION = 1001;
  private static final int MISSED_CALL_NOTIFICATION = 1002;
  /**
   * Created on the main thread when the activity is constructed, so the duration ticker runs on
   * the UI thread and may set view text directly.
   */
  final Handler handler = new Handler();
  private ImageButton answer;
  private AudioManager audioManager;
  private Drawable bg2;
  private ImageView blurAnswered;
  private ImageView blurRinging;
  private ImageButton callActionButton;
  private RelativeLayout callActionButtons;
  private TextView callDuration;
  private TextView callStatus;
  private String contactImageString;
  private ImageView contactPhoto;
  private ContentResolver contentResolver;
  /**
   * Captured in onCreate before muteAll or any ringer change and written back in onDestroy; these
   * fields are the only record of the user's own settings.
   */
  private int currentMediaVolume;
  private int currentRingerMode;
  private int currentRingerVolume;
  private ImageButton decline;
  private int duration;
  private ImageButton endCall;
  private ImageButton endMarshCall;
  private RelativeLayout main;
  private MediaPlayer mediaPlayer;
  private String name;
  private NotificationManager notificationManager;
  private String number;
  private Resources resources;
  private ImageView ring;
  private Ringtone ringtone;
  /**
   * Seconds since the call was answered, starting at 0; each tick reads it and then increments it,
   * so the first tick shows 00:00.
   */
  private long secs;
  private int sdk = Build.VERSION.SDK_INT;
  private ImageButton text;
  private Vibrator vibrator;
  private String voice;
  /**
   * Proximity wake lock: while it is held, the screen turns off when something is near the sensor.
   * It is acquired on answer and released in onDestroy.
   */
  private PowerManager.WakeLock wakeLock;
  
  /**
   * Finishes the activity when run; answering removes any pending post of it, and onDestroy clears
   * every callback on the handler.
   */
  private Runnable hangUP = new Runnable()
  {
    public void run()
    {
      FakeRingerMarshmellowActivity.this.finish();
    }
  };
  
  public FakeRingerMarshmellowActivity() {}
  
  protected void onCreate(Bundle paramBundle)
  {
    // Window features must be requested before super.onCreate and setContentView add content; a
    // later request throws.
    getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_fake_ringer_marshmellow);
    Window localWindow = getWindow();
    Intent localIntent = getIntent();
    PowerManager localPowerManager = (PowerManager)getSystemService("power");
    TextView localNumberView = (TextView)findViewById(R.id.phoneNumber);
    TextView localNameView = (TextView)findViewById(R.id.callerName);
    // Context.getDrawable(int) exists from API 21; on older versions bg2 stays null and the answer
    // handler calls setBackgroundResource instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      this.bg2 = getDrawable(R.drawable.marshmellow_answered_bg);
    }
    this.contactPhoto = ((ImageView)findViewById(R.id.contactPhoto));
    this.contentResolver = getContentResolver();
    this.resources = getResources();
    this.audioManager = ((AudioManager)getSystemService("audio"));
    this.notificationManager = ((NotificationManager)getSystemService("notification"));
    // From API 24, putting the ringer into silent mode needs Do Not Disturb access. Without that
    // access the user is sent to the settings screen to grant it, and the answer handler skips
    // silent mode.
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && (!this.notificationManager.isNotificationPolicyAccessGranted())) {
      startActivity(new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"));
    }
    this.wakeLock = localPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "Tag");
    this.currentRingerMode = this.audioManager.getRingerMode();
    this.currentRingerVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_RING);
    this.currentMediaVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    this.callActionButtons = ((RelativeLayout)findViewById(R.id.callActionButtons));
    this.callActionButton = ((ImageButton)findViewById(R.id.callActionButton));
    this.endCall = ((ImageButton)findViewById(R.id.endCall));
    this.endMarshCall = ((ImageButton)findViewById(R.id.endMarshmellowCall));
    this.callStatus = ((TextView)findViewById(R.id.callStatus));
    this.callDuration = ((TextView)findViewById(R.id.callDuration));
    this.main = ((RelativeLayout)findViewById(R.id.mainMarshLayout));
    this.blurRinging = ((ImageView)findViewById(R.id.blurMarshmellowRinging));
    this.blurAnswered = ((ImageView)findViewById(R.id.blurMarshmellowAnswered));
    // The launching intent must carry extras, or getExtras returns null and the next line throws.
    // Each of the four keys may be absent, and then yields null.
    Bundle localBundle = localIntent.getExtras();
    this.name = localBundle.getString("name");
    this.voice = localBundle.getString("voice");
    this.number = localBundle.getString("number");
    this.contactImageString = localBundle.getString("contactImage");
    // Show over the lock screen, dismiss the keyguard and turn the screen on
    localWindow.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    localWindow.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    localWindow.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    // The lock is not reference-counted, so the single release in onDestroy frees it however often
    // acquire ran. Releasing it when the call was never answered does no harm.
    this.wakeLock.setReferenceCounted(false);
    NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(this);
    localBuilder.setSmallIcon(R.drawable.ic_call);
    localBuilder.setOngoing(true);
    localBuilder.setContentTitle(this.name);
    localBuilder.setColor(Color.rgb(4, 137, 209));
    localBuilder.setContentText(this.resources.getString(R.string.incoming_call));
    // Tapping the notification reopens this activity class. SINGLE_TOP with CLEAR_TOP reuses the
    // running instance instead of stacking a new one, and FLAG_CANCEL_CURRENT replaces any earlier
    // pending intent with request code 0.
    Intent localIntent2 = new Intent(this, getClass());
    localIntent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    localIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    PendingIntent localPendingIntent = PendingIntent.getActivity(this, 0, localIntent2, PendingIntent.FLAG_CANCEL_CURRENT);
    localBuilder.setContentIntent(localPendingIntent);
    // The id must match the cancel in onDestroy.
    this.notificationManager.notify(INCOMING_CALL_NOTIFICATION, localBuilder.build());
    // The ringtone uses the ring stream and the voice clip the voice-call stream, so neither is
    // silenced by muting alarm and music.
    muteAll();
    // First load of the photo, darkened with the tint colour while the call is ringing.
    setContactImage(true);
    this.callActionButton.setOnClickListener(new View.OnClickListener()
    {
      // Answer handler: ringing stops before the voice starts so the two don't overlap. The wake
      // lock is taken only here, so proximity screen-off applies only after the call is answered.
      public void onClick(View paramAnonymousView)
      {
        FakeRingerMarshmellowActivity.this.callActionButton.setVisibility(View.INVISIBLE);
        FakeRingerMarshmellowActivity.this.blurRinging.setVisibility(View.INVISIBLE);
        FakeRingerMarshmellowActivity.this.blurAnswered.setVisibility(View.VISIBLE);
        FakeRingerMarshmellowActivity.this.endCall.setVisibility(View.INVISIBLE);
        // Silent mode is set only below API 24 or when Do Not Disturb access is granted, the case
        // in which the change is allowed.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.N) || (FakeRingerMarshmellowActivity.this.notificationManager.isNotificationPolicyAccessGranted())) {
          FakeRingerMarshmellowActivity.this.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
        FakeRingerMarshmellowActivity.this.handler.removeCallbacks(FakeRingerMarshmellowActivity.this.hangUP);
        // Decodes a fresh drawable without the tint, so the darkening from the ringing state does
        // not carry over.
        FakeRingerMarshmellowActivity.this.setContactImage(false);
        FakeRingerMarshmellowActivity.this.stopRinging();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          FakeRingerMarshmellowActivity.this.main.setBackground(FakeRingerMarshmellowActivity.this.bg2);
        } else {
          FakeRingerMarshmellowActivity.this.main.setBackgroundResource(R.drawable.marshmellow_answered_bg);
        }
        FakeRingerMarshmellowActivity.this.endMarshCall.setVisibility(View.VISIBLE);
        FakeRingerMarshmellowActivity.this.wakeLock.acquire();
        FakeRingerMarshmellowActivity.this.playVoice();
        // Update the call duration display once per second
        FakeRingerMarshmellowActivity.this.handler.postDelayed(new Runnable()
        {
          public void run()
          {
            // Example: secs 3725 gives 3725 % 3600 = 125, then / 60 = 2 minutes, and 3725 % 60 = 5
            // seconds, shown as 02:05. Whole hours drop out of the display.
            long minutes = FakeRingerMarshmellowActivity.this.secs % 3600L / 60L;
            long seconds = FakeRingerMarshmellowActivity.this.secs % 60L;
            String str = String.format(Locale.US, "%02d:%02d", minutes, seconds);
            FakeRingerMarshmellowActivity.this.secs++;
            FakeRingerMarshmellowActivity.this.callDuration.setText(str);
            // Reposts itself every second and has no stop condition of its own; only
            // removeCallbacksAndMessages in onDestroy ends it. The first run comes 10 ms after
            // answering.
            FakeRingerMarshmellowActivity.this.handler.postDelayed(this, 1000L);
          }
        }, 10L);
      }
    });
    // The two-argument formatNumber with a region code exists from API 21, and older versions use
    // the one-argument form. A null number skips formatting, and the view is then given null,
    // which shows as empty.
    if ((this.number != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
      this.number = PhoneNumberUtils.formatNumber(this.number, "ET");
    } else if (this.number != null) {
      this.number = PhoneNumberUtils.formatNumber(this.number);
    }
    localNumberView.setText(this.number);
    localNameView.setText(this.name);
    Uri localUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
    this.ringtone = RingtoneManager.getRingtone(getApplicationContext(), localUri);
    this.vibrator = ((Vibrator)getSystemService("vibrator"));
    this.ringtone.play();
    // The pattern waits 1000 ms, vibrates 1000, pauses 1000, vibrates 1000 and pauses 1000, then
    // repeats from index 0. The odd length gives a 2000 ms pause at each loop join, and it runs
    // until stopRinging cancels it.
    this.vibrator.vibrate(new long[] { 1000L, 1000L, 1000L, 1000L, 1000L }, 0);
  }
  
  /**
   * Opens the URI string from the extras through the content resolver and decodes it into a
   * drawable; a null string leaves the layout's default image. With ringing set on API 21+, the
   * image is darkened with the tint colour. Any failure to open or decode is swallowed, and the
   * current image stays.
   */
  private void setContactImage(boolean ringing)
  {
    if (this.contactImageString != null)
    {
      Uri localUri = Uri.parse(this.contactImageString);
      try
      {
        InputStream localInputStream = this.contentResolver.openInputStream(localUri);
        Drawable localDrawable = Drawable.createFromStream(localInputStream, localUri.toString());
        localInputStream.close();
        if ((ringing) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP))
        {
          localDrawable.setTint(getResources().getColor(R.color.contact_photo_tint));
          localDrawable.setTintMode(PorterDuff.Mode.DARKEN);
        }
        this.contactPhoto.setImageDrawable(localDrawable);
        return;
      }
      catch (Exception localException) {}
    }
  }
  
  /**
   * Uses the voice URI from the extras, or the bundled default raw resource when voice is null or
   * empty. The listener set after prepareAsync still fires, because the prepared event arrives
   * through the main thread's looper after this method returns. The player stays in mediaPlayer so
   * stopVoice can release it.
   */
  private void playVoice()
  {
    Uri localUri;
    if ((this.voice != null) && (!this.voice.isEmpty())) {
      localUri = Uri.parse(this.voice);
    } else {
      localUri = Uri.parse("android.resource://com.altelor.dont.suit.scanner.kidspolice/raw/" + R.raw.default_voice);
    }
    this.mediaPlayer = new MediaPlayer();
    try
    {
      this.mediaPlayer.setDataSource(this, localUri);
    }
    catch (Exception localException)
    {
      // A voice the player can't open plays nothing; preparing it would throw.
      localException.printStackTrace();
      return;
    }
    this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
    this.mediaPlayer.prepareAsync();
    this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
    {
      public void onPrepared(MediaPlayer paramAnonymousMediaPlayer)
      {
        paramAnonymousMediaPlayer.start();
      }
    });
  }
  
  /**
   * Paired with unMuteAll in onDestroy; muting without that counterpart would leave alarm and
   * music silent after the call.
   */
  private void muteAll()
  {
    this.audioManager.setStreamMute(AudioManager.STREAM_ALARM, true);
    this.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
  }
  
  private void unMuteAll()
  {
    this.audioManager.setStreamMute(AudioManager.STREAM_ALARM, false);
    this.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
  }
  
  /**
   * Empty override, so Back does not close the call screen; it closes only through the end-call
   * handler or another finish.
   */
  public void onBackPressed() {}
  
  /**
   * Public and taking a View, the form used for a layout onClick handler. It stops the voice
   * first, and finish then leads to onDestroy for the rest of the cleanup.
   */
  public void onClickEndCall(View paramView)
  {
    stopVoice();
    finish();
  }
  
  /**
   * Stops the player only if it is playing, then releases it and clears the field, so a second
   * call, as when onDestroy follows the end-call handler, does nothing.
   */
  private void stopVoice()
  {
    if ((this.mediaPlayer != null) && (this.mediaPlayer.isPlaying())) {
      this.mediaPlayer.stop();
    }
    if (this.mediaPlayer != null) {
      this.mediaPlayer.release();
      this.mediaPlayer = null;
    }
  }
  
  /**
   * Called on answer and again from onDestroy, so a call that is never answered still stops
   * ringing and vibrating.
   */
  private void stopRinging()
  {
    this.vibrator.cancel();
    this.ringtone.stop();
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && (!this.notificationManager.isNotificationPolicyAccessGranted())) {
      startActivity(new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"));
    }
    // Cleanup order: the voice player, then every handler post including the ticker, the
    // notification and the wake lock. The ringer mode and ring volume are restored before the
    // music stream is unmuted and its volume restored.
    stopVoice();
    this.handler.removeCallbacksAndMessages(null);
    this.notificationManager.cancel(INCOMING_CALL_NOTIFICATION);
    this.wakeLock.release();
    this.audioManager.setRingerMode(this.currentRingerMode);
    this.audioManager.setStreamVolume(AudioManager.STREAM_RING, this.currentRingerVolume, 0);
    stopRinging();
    unMuteAll();
    this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.currentMediaVolume, 0);
    // Brings the launcher to the front after the call screen closes; FLAG_ACTIVITY_NEW_TASK starts
    // it as its own task.
    Intent localIntent1 = new Intent("android.intent.action.MAIN");
    localIntent1.addCategory("android.intent.category.HOME");
    localIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(localIntent1);
  }
}
