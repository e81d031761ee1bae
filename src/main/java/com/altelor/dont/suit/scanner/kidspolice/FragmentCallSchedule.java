/*
 * Sets up a fake incoming call from a form with a name, number, photo, ringtone, screen style and
 * either an immediate or a chosen time. When the user schedules it, the code sets a one-shot alarm
 * that launches one of three ringer activities, with the details passed as intent extras.
 * onCreateView finds the views and attaches the listeners. Contact, image and audio picks go out
 * through startActivityForResult and come back in onActivityResult, which fills the inputs and the
 * shared fields photoURI and voice. The schedule button later reads those fields, along with
 * setNow and calendar, which the time widgets set.
 */
package com.altelor.dont.suit.scanner.kidspolice;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class FragmentCallSchedule extends Fragment {
    private Activity activity;
    private Uri mCropImageUri;
    private LinearLayout selectRingtone;
    boolean ishurry1 = false;
    private ImageView buttonContactImg, buttonSelectContact;
    private EditText nameInput, numberInput;
    private TextView timeInput;
    private TextView txtNow;
    private TextView voiceInput;
    /**
     * Request codes that route each result to its own case in onActivityResult; the three values
     * 1, 10 and 1002 are distinct.
     */
    static final int PICK_CONTACT = 1;
    /**
     * Photo URI sent as the contactImage extra; it stays null until a pick, and then
     * String.valueOf turns it into the text "null".
     */
    private Uri photoURI;
    private Spinner layoutSpinner;
    /**
     * Text of the spinner's selected entry, set by onItemSelected and compared with fixed labels
     * to choose the ringer activity.
     */
    private String layoutTheme;
    private Button schedule;
    private ArrayAdapter<CharSequence> layoutVersion;
    private Intent intent;
    private static final int IMAGE_PICKER_SELECT = 10;
    private static final int FILE_SELECT = 1002;
    /**
     * Content URI string of the chosen audio file, passed as the voice extra; null until a file is
     * picked.
     */
    String voice = null;
    /**
     * Custom trigger time, rebuilt on each tap of the time field and read only when setNow is
     * false.
     */
    private Calendar calendar = null;
    /**
     * Set when the gallery picker opens, so that a later contact pick without a photo keeps the
     * gallery image instead of the default.
     */
    private boolean checkImg = false;
    /**
     * True means call immediately and false means use calendar; it starts true to match the Now
     * highlight set in onCreateView.
     */
    private boolean setNow = true;
    public Animation clockTurn;
    AdRequest adRequest;
    AdView adView;
    private InterstitialAd mInterstitialAd;
    Boolean adsbool = false;
    private ArrayList<HashMap<String, String>> favourite_list = new ArrayList<>();
    ImageView adbtn1, adbtn2, adbtn3;
    String addurl1, addurl2, addurl3;
    TextView adtxt1, adtxt2, adtxt3;
    TextView about_ads;


    private String hurryTitle1;
    private String hurryMsg1;
    private String hurryLink1;

    interface IEventListener {
        void sendContactImage(String uri);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_schedule, container, false);
        activity = this.getActivity();
        // The interstitial loads here so it can be ready by the time the time field is tapped; one
        // AdRequest serves both ad views.
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        // Create ad request.
        adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        mInterstitialAd.loadAd(adRequest);

        // Set the AdListener.
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }
        });

        adView = (AdView) view.findViewById(R.id.adView3);
        adView.loadAd(adRequest);

        buttonContactImg = (ImageView) view.findViewById(R.id.imgContactPhoto);
        buttonSelectContact = (ImageView) view.findViewById(R.id.imgContactIcon);
        nameInput = (EditText) view.findViewById(R.id.etContactName);
        numberInput = (EditText) view.findViewById(R.id.etContactNumber);
        timeInput = (TextView) view.findViewById(R.id.txtCustomTime);
        txtNow = (TextView) view.findViewById(R.id.txtNowTime);
        // Now starts highlighted, in line with setNow starting as true.
        txtNow.setBackgroundResource(R.drawable.content_seleceted_background);
        txtNow.setTextColor(getResources().getColor(R.color.white));
        selectRingtone = (LinearLayout) view.findViewById(R.id.linearRingtone);
        voiceInput = (TextView) view.findViewById(R.id.txtVoice);
        schedule = (Button) view.findViewById(R.id.btnSchedule);
        layoutSpinner = (Spinner) view.findViewById(R.id.spinnerInterface);

        // Entries come from R.array.layoutScreen; the schedule handler matches the selected text
        // against two exact labels.
        layoutVersion = ArrayAdapter.createFromResource(getActivity(), R.array.layoutScreen, R.layout.spinner_layout);
        layoutVersion.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        layoutSpinner.setAdapter(layoutVersion);


        layoutSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                layoutTheme = (String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        txtNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching back to Now leaves calendar untouched, but the schedule handler then
                // ignores it.
                setNow = true;
                txtNow.setBackgroundResource(R.drawable.content_seleceted_background);
                txtNow.setTextColor(getResources().getColor(R.color.white));
                timeInput.setBackgroundResource(R.drawable.content_unselected_background);
                timeInput.setTextColor(getResources().getColor(R.color.noselect));
            }
        });

        buttonContactImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkImg is set before the picker opens; the PICK_CONTACT case reads it and
                // clears it.
                checkImg = true;
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, IMAGE_PICKER_SELECT);
            }
        });
        selectRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                startActivityForResult(intent, FILE_SELECT);
            }
        });

        buttonSelectContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, PICK_CONTACT);
            }
        });

        schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String name = nameInput.getText().toString();
                String number = numberInput.getText().toString();
                String time = timeInput.getText().toString();

                // Checks run in order: number first, then the time text; name is optional and only
                // checked after both pass.
                if (number.equals("")) {
                    Toast.makeText(getActivity(), "Number can't be empty!", Toast.LENGTH_SHORT).show();
                } else if (time.equals("")) {
                    Toast.makeText(getActivity(), "Call time can't be empty", Toast.LENGTH_SHORT).show();
                } else {
                    if (name.equals("")) {
                        name = "Unknown";
                    }
                    // Exact, case-sensitive match; any other text falls through to the Nougat
                    // activity.
                    if (layoutTheme.equals("Android Lollipop 5.1")) {
                        intent = new Intent(getContext(), FakeRingerActivity.class);
                    } else if (layoutTheme.equals("Android Marshmallow 6.1")) {
                        intent = new Intent(getContext(), FakeRingerMarshmellowActivity.class);
                    } else {
                        intent = new Intent(getContext(), FakeRingerNoughtActivity.class);
                    }

                    intent.putExtra("name", name);
                    // The number is shown on the ringer screen with a "Mobile " prefix, for
                    // example "Mobile 5551234".
                    intent.putExtra("number", "Mobile " + number);
                    intent.putExtra("contactImage", String.valueOf(photoURI));
                    intent.putExtra("voice", voice);
                    // The millis value cast to int keeps the low 32 bits. As the request code, it
                    // differs between presses, so the separate FLAG_ONE_SHOT intents don't match
                    // and replace each other.
                    final int _id = (int) System.currentTimeMillis();
                    PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), _id, intent, PendingIntent.FLAG_ONE_SHOT);
                    AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

                    // A one-shot, non-repeating alarm.
                    if (setNow) {
                        // The same int value serves as the trigger time. It is at most about 2.1
                        // billion ms after 1970, so the alarm is already due when set, and this
                        // branch shows no toast.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, _id, pendingIntent);
                    } else {
                        // Uses the calendar filled in by the time picker, with seconds zeroed and
                        // a day added when needed.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                        Toast.makeText(getActivity(), "Fake call scheduled", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        timeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The interstitial shows only if it has finished loading; otherwise the tap only
                // logs, and the picker still opens.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.e("TAG", "The interstitial wasn't loaded yet.");
                }
                txtNow.setBackgroundResource(R.drawable.content_unselected_background);
                txtNow.setTextColor(getResources().getColor(R.color.noselect));
                timeInput.setBackgroundResource(R.drawable.content_seleceted_background);
                timeInput.setTextColor(getResources().getColor(R.color.white));
                setNow = false;

                // A new calendar set to the current date; the picker replaces only hour, minute
                // and second. At 15:40, picking 09:00 gives 09:00 tomorrow, since AlarmManager
                // fires past trigger times right away.
                calendar = Calendar.getInstance();
                // The current hour and minute are captured before the dialog opens. onTimeSet
                // compares minutes-since-midnight against them: at 15:40, which is 940 minutes,
                // picking 15:40 again is not less, so the time stays today.
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minuteOfHour);
                        // Seconds are zeroed, but milliseconds keep whatever
                        // Calendar.getInstance() held.
                        calendar.set(Calendar.SECOND, 0);
                        if (hourOfDay * 60 + minuteOfHour < hour * 60 + minute) {
                            calendar.add(Calendar.DATE, 1);
                        }
                        Date startDate = calendar.getTime();
                        // For display only, in 12-hour form: a pick of 21:05 shows as "09:05 PM".
                        // The alarm reads calendar, not this text.
                        SimpleDateFormat simpleDateformat = new SimpleDateFormat("hh:mm a", Locale.US);
                        timeInput.setText(simpleDateformat.format(startDate));
                    }
                }, hour, minute, false);
                // Back presses and touches outside the dialog don't dismiss it; setNow is already
                // false and calendar already holds the current time.
                mTimePicker.setCancelable(false);
                mTimePicker.show();
            }
        });

        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case PICK_CONTACT:
                Uri contactData = data.getData();
                // The first query on the picked contact URI reads the id, display name, has-phone
                // flag and photo URI from one row.
                Cursor c = getActivity().getContentResolver().query(contactData, null, null, null, null);
                String id = "";
                String name = "";
                String contactImage = "";
                int idx;
                String number = "";

                if (c.moveToFirst()) {
                    id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                    name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    int hasPhone = c.getInt(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    contactImage = c.getString(c.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
                    // A contact without a phone number shows a toast and returns before touching
                    // the inputs.
                    if (hasPhone != 1) {
                        Toast.makeText(getActivity(), "Contact doesn't have a phone number!",
                                Toast.LENGTH_SHORT).show();
                        c.close();
                        return;
                    }
                    Uri uri;
                    String[] projection;
                    // Builds Contacts/<id>/entities, which lists the data rows of every raw
                    // contact merged into this contact.
                    uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id)
                            .buildUpon().appendPath(ContactsContract.Contacts.Entity.CONTENT_DIRECTORY).build();

                    projection = new String[]{ContactsContract.Data.RAW_CONTACT_ID,
                            ContactsContract.Data.DATA1, ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.PHOTO_URI};


                    // Rows come grouped by raw contact in ascending id order.
                    String sortOrder = ContactsContract.Data.RAW_CONTACT_ID + " ASC";
                    // The first cursor closes before c is reassigned; the close after the if/else
                    // then closes the second cursor.
                    c.close();
                    c = getActivity().getContentResolver().query(uri,
                            projection, null, null, sortOrder);


                    // Column indexes are looked up once, before the loop, and reused for every
                    // row.
                    idx = c.getColumnIndex(ContactsContract.Data.MIMETYPE);
                    int idx_no = c.getColumnIndex(ContactsContract.Data.DATA1);
                    // Keep the last phone number among the contact's entities
                    if (c.moveToFirst()) {
                        do {
                            // Rows of other MIME types, such as email or structured name, are
                            // skipped.
                            if (c.getString(idx).equalsIgnoreCase(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                                number = c.getString(idx_no);

                            }
                        } while (c.moveToNext());
                    }
                } else {
                    // No row for the picked URI clears the name, number and image text.
                    name = "";
                    number = "";
                    contactImage = "";
                }
                c.close();

                // Overwrites anything the user typed in either field.
                nameInput.setText(name);
                numberInput.setText(number);
                // PHOTO_URI is null for a contact without a photo, which sends control to the
                // branch that decides between the gallery image and the default.
                if (contactImage != null) {
                    checkImg = false;
                    photoURI = Uri.parse(contactImage);
                    Picasso.with(getActivity()).load(photoURI).fit().into(buttonContactImg);
                } else {
                    // A photo picked from the gallery stays on screen and with the call; with no
                    // such pick the default image is shown.
                    if (!checkImg) {
                        buttonContactImg.setImageResource(R.drawable.default_profile);
                        photoURI = Uri.parse("");
                    }
                    checkImg = false;
                }
                break;
            case IMAGE_PICKER_SELECT:
                // The picker's content URI becomes the photo sent with the call; checkImg stays
                // true until the next contact pick.
                photoURI = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
// Get the cursor
                Cursor cursor = getActivity().getContentResolver().query(photoURI,
                        filePathColumn, null, null, null);
// Move to first row
                cursor.moveToFirst();

                // The cursor is used here only to read the file-path column; the image view loads
                // from photoURI.
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // Providers without a file-path column give -1 here.
                String imgDecodableString = columnIndex < 0 ? null : cursor.getString(columnIndex);
                cursor.close();

                // fit() scales the image to the view's size, so the view must already have its
                // dimensions when the load runs.
                Picasso.with(getActivity()).load(photoURI).fit().into(buttonContactImg);
                break;
            case FILE_SELECT:
                // The raw URI string is kept for the voice extra; the query only fetches a
                // readable name to display.
                voice = data.getDataString();
                Uri uri = Uri.parse(voice);
                Cursor cursorName = getActivity().getContentResolver().query(uri, null, null, null, null);
                // MediaStore's DISPLAY_NAME is the same column as the generic display-name column,
                // so it also resolves for non-media audio providers.
                int nameIndex = cursorName.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                cursorName.moveToFirst();
                voiceInput.setText(cursorName.getString(nameIndex));
                cursorName.close();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
