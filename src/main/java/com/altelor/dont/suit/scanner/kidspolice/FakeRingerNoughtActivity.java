/*
 * Shows a simulated incoming phone call in a second visual style. onCreate takes the caller
 * details and voice URI from the intent extras, saves the ringer mode and ring and music volumes,
 * mutes alarm and music, posts an ongoing notification, and starts the default ringtone and a
 * looping vibration. Answering removes the action button, clears the status text, stops ringing,
 * plays the voice clip only if one was supplied, and starts a once-per-second mm:ss timer. Back is
 * ignored, and onDestroy stops the voice and timer, cancels the notification, releases the wake
 * lock, restores audio settings and shows the home screen.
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

public class FakeRingerNoughtActivity
    extends AppCompatActivity
{
  /**
   * Id of the ongoing, non-swipeable notification; the cancel in onDestroy is what takes it down.
   */
  private static final int INCOMING_CALL_NOTIFICATION = 1001;
  private static final int MISSED_CALL_NOTIFICATION = 1002;
  /**
   * Bound to the main thread at construction, so posted runnables, including the ticker, may
   * update views.
   */
  final Handler handler = new Handler();
  private ImageButton answer;
  private AudioManager audioManager;
  private Drawable bg2;
  private ImageButton callActionButton;
  private RelativeLayout callActionButtons;
  private TextView callDuration;
  private TextView callStatus;
  private String contactImageString;
  private ImageView contactPhoto;
  private ContentResolver contentResolver;
  /**
   * Read in onCreate before any muting or silent mode, and restored in onDestroy as the user's own
   * settings.
   */
  private int currentMediaVolume;
  private int currentRingerMode;
  private int currentRingerVolume;
  private ImageButton decline;
  private int duration;
  private ImageButton endCall;
  private ImageButton endNoughtCall;
  private RelativeLayout main;
  private MediaPlayer mediaPlayer;
  private String name;
  private NotificationManager notificationManager;
  private String number;
  private Resources resources;
  private ImageView ring;
  private Ringtone ringtone;
  /**
   * Seconds elapsed since answering; each tick formats it before incrementing, so the display
   * starts at 00:00.
   */
  private long secs;
  private int sdk = Build.VERSION.SDK_INT;
  private TextView swipeDown;
  private TextView swipeUp;
  private ImageButton text;
  private Vibrator vibrator;
  private String voice;
  /**
   * Turns the screen off while something is near the proximity sensor; held only from answer until
   * onDestroy.
   */
  private PowerManager.WakeLock wakeLock;
  
  /**
   * Calls finish when run; answering removes any pending post of it, and onDestroy clears all
   * handler callbacks.
   */
  private Runnable hangUP = new Runnable()
  {
    public void run()
    {
      FakeRingerNoughtActivity.this.finish();
    }
  };
  
  public FakeRingerNoughtActivity() {}
  
  protected void onCreate(Bundle paramBundle)
  {
    // Must come before super.onCreate and setContentView; requesting a window feature after
    // content exists throws.
    getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_fake_ringer_nought);
    Window localWindow = getWindow();
    Intent localIntent = getIntent();
    PowerManager localPowerManager = (PowerManager)getSystemService("power");
    TextView localNumberView = (TextView)findViewById(R.id.phoneNumber);
    TextView localNameView = (TextView)findViewById(R.id.callerName);
    // getDrawable(int) is API 21+; below that bg2 stays null and the answer handler sets the
    // background by resource id.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      this.bg2 = getDrawable(R.drawable.nought_answered_bg);
    }
    this.contactPhoto = ((ImageView)findViewById(R.id.contactPhoto));
    this.contentResolver = getContentResolver();
    this.resources = getResources();
    this.audioManager = ((AudioManager)getSystemService("audio"));
    this.notificationManager = ((NotificationManager)getSystemService("notification"));
    // On API 24+, silent mode requires Do Not Disturb access, so the user is sent to grant it
    // here; until then, answering leaves the ringer mode unchanged.
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && (!this.notificationManager.isNotificationPolicyAccessGranted())) {
      startActivity(new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"));
    }
    this.wakeLock = localPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "Tag");
    this.currentRingerMode = this.audioManager.getRingerMode();
    this.currentRingerVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_RING);
    this.currentMediaVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    this.callActionButtons = ((RelativeLayout)findViewById(R.id.callActionButtons));
    this.callActionButton = ((ImageButton)findViewById(R.id.callActionButton));
    this.endNoughtCall = ((ImageButton)findViewById(R.id.endNoughtCall));
    this.callStatus = ((TextView)findViewById(R.id.callStatus));
    this.callDuration = ((TextView)findViewById(R.id.callDuration));
    this.main = ((RelativeLayout)findViewById(R.id.mainNoughtLayout));
    // getExtras is null if the intent has no extras, and this line then throws; each missing key
    // gives null.
    Bundle localBundle = localIntent.getExtras();
    this.name = localBundle.getString("name");
    this.voice = localBundle.getString("voice");
    this.number = localBundle.getString("number");
    this.contactImageString = localBundle.getString("contactImage");
    // Show over the lock screen, dismiss the keyguard and turn the screen on
    localWindow.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    localWindow.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    localWindow.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    // Without reference counting, one release in onDestroy frees the lock, whether it was acquired
    // on answer or never acquired.
    this.wakeLock.setReferenceCounted(false);
    NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(this);
    localBuilder.setSmallIcon(R.drawable.ic_call);
    localBuilder.setOngoing(true);
    localBuilder.setContentTitle(this.name);
    localBuilder.setColor(Color.rgb(4, 137, 209));
    localBuilder.setContentText(this.resources.getString(R.string.incoming_call));
    // SINGLE_TOP plus CLEAR_TOP makes a tap on the notification return to the running instance;
    // FLAG_CANCEL_CURRENT drops any previous pending intent with request code 0.
    Intent localIntent2 = new Intent(this, getClass());
    localIntent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    localIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    PendingIntent localPendingIntent = PendingIntent.getActivity(this, 0, localIntent2, PendingIntent.FLAG_CANCEL_CURRENT);
    localBuilder.setContentIntent(localPendingIntent);
    // The id must match the cancel in onDestroy.
    this.notificationManager.notify(INCOMING_CALL_NOTIFICATION, localBuilder.build());
    // The ring stream carries the ringtone and the voice call stream carries the clip, so muting
    // alarm and music leaves both audible.
    muteAll();
    // First load of the photo, tinted darker while ringing.
    setContactImage(true);
    this.callActionButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
        // Removing the button from its parent, rather than hiding it, means it can't be tapped
        // again to start a second voice player and ticker.
        FakeRingerNoughtActivity.this.callActionButtons.removeView(FakeRingerNoughtActivity.this.callActionButton);
        // Silent mode only below API 24 or with Do Not Disturb access granted.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.N) || (FakeRingerNoughtActivity.this.notificationManager.isNotificationPolicyAccessGranted())) {
          FakeRingerNoughtActivity.this.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
        FakeRingerNoughtActivity.this.handler.removeCallbacks(FakeRingerNoughtActivity.this.hangUP);
        FakeRingerNoughtActivity.this.callStatus.setText("");
        // A newly decoded drawable without the ringing tint replaces the darkened one.
        FakeRingerNoughtActivity.this.setContactImage(false);
        FakeRingerNoughtActivity.this.stopRinging();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          FakeRingerNoughtActivity.this.main.setBackground(FakeRingerNoughtActivity.this.bg2);
        } else {
          FakeRingerNoughtActivity.this.main.setBackgroundResource(R.drawable.answered_bg);
        }
        FakeRingerNoughtActivity.this.endNoughtCall.setVisibility(View.VISIBLE);
        FakeRingerNoughtActivity.this.wakeLock.acquire();
        FakeRingerNoughtActivity.this.playVoice();
        // Update the call duration display once per second
        FakeRingerNoughtActivity.this.handler.postDelayed(new Runnable()
        {
          public void run()
          {
            // Example: secs 59 shows 00:59, secs 60 gives 60 % 3600 / 60 = 1 and 60 % 60 = 0,
            // shown as 01:00, and secs 3600 wraps to 00:00 because hours are dropped.
            long minutes = FakeRingerNoughtActivity.this.secs % 3600L / 60L;
            long seconds = FakeRingerNoughtActivity.this.secs % 60L;
            String str = String.format(Locale.US, "%02d:%02d", minutes, seconds);
            FakeRingerNoughtActivity.this.secs++;
            FakeRingerNoughtActivity.this.callDuration.setText(str);
            // Reschedules itself each second with no end of its own; onDestroy's
            // removeCallbacksAndMessages stops it. The first tick runs 10 ms after answering.
            FakeRingerNoughtActivity.this.handler.postDelayed(this, 1000L);
          }
        }, 10L);
      }
    });
    // The region-code overload of formatNumber needs API 21; older versions use the one-argument
    // form. A null number is left unformatted, and the view shows it as empty.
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
    // Timings alternate wait and vibrate at 1000 ms each, repeating from index 0 until stopRinging
    // cancels them. Because the length is odd, each loop join has a 2000 ms pause.
    this.vibrator.vibrate(new long[] { 1000L, 1000L, 1000L, 1000L, 1000L }, 0);
  }
  
  /**
   * Reads the image through the content resolver from the URI string in the extras, and keeps the
   * layout's default image when the string is null. The tint is applied only while ringing on API
   * 21+. Exceptions from opening or decoding are swallowed, leaving the current image in place.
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
   * Plays only when the extras carried a non-empty voice URI; otherwise mediaPlayer stays null,
   * the answered call is silent, and stopVoice skips it. The prepared listener is set after
   * prepareAsync yet still runs, since the event is delivered on the main thread's looper after
   * this method returns.
   */
  private void playVoice()
  {
    if ((this.voice != null) && (!this.voice.isEmpty()))
    {
      Uri localUri = Uri.parse(this.voice);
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
  }
  
  /**
   * Must stay paired with unMuteAll in onDestroy, or alarm and music remain muted after the call.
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
   * Back is swallowed, so the call screen closes only through the end-call handler or another
   * finish.
   */
  public void onBackPressed() {}
  
  /**
   * Public, taking a View, the shape a layout onClick handler uses. It releases the voice, and
   * finish leads to onDestroy for the rest of the cleanup.
   */
  public void onClickEndCall(View paramView)
  {
    stopVoice();
    finish();
  }
  
  /**
   * Stops only a playing player, then releases it and nulls the field, so the repeat call from
   * onDestroy after ending the call does nothing.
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
   * Runs on answer and again from onDestroy, so ringing and vibration stop even if the call is
   * never answered.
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
    // Stops the voice and every handler post, then cancels the notification and releases the wake
    // lock. It restores the ringer mode and ring volume, stops ringing, then unmutes and restores
    // the music volume.
    stopVoice();
    this.handler.removeCallbacksAndMessages(null);
    this.notificationManager.cancel(INCOMING_CALL_NOTIFICATION);
    this.wakeLock.release();
    this.audioManager.setRingerMode(this.currentRingerMode);
    this.audioManager.setStreamVolume(AudioManager.STREAM_RING, this.currentRingerVolume, 0);
    stopRinging();
    unMuteAll();
    this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.currentMediaVolume, 0);
    // Opens the launcher as a new task once the call screen is gone, so the user lands on the home
    // screen.
    Intent localIntent1 = new Intent("android.intent.action.MAIN");
    localIntent1.addCategory("android.intent.category.HOME");
    localIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(localIntent1);
  }
}
