/*
 * Lets the user compose a fake incoming text message, with sender name, number, optional photo and
 * body, and hands it to FakeSMSReceiver as a one-shot broadcast through AlarmManager. onCreateView
 * finds the views, loads the banner and interstitial ads, and wires every click handler. The
 * contact and gallery pickers report back through onActivityResult, which fills the name and
 * number fields and sets photoURI. The "now" row and the time row share the setNow flag, and the
 * time tap builds the calendar that the schedule button reads later. The schedule button refuses
 * an empty time field in either mode.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class FragmentMsgSchedule extends Fragment {

    /**
     * Request codes given to startActivityForResult; onActivityResult switches on them to tell a
     * contact pick from a gallery pick.
     */
    static final int PICK_CONTACT = 1;
    private static final int IMAGE_PICKER_SELECT = 10;
    private Button schedule;
    private ImageView buttonSelectContact, buttonContactImg, adbtn4, adbtn5, adbtn6;
    private EditText numberInput, nameInput, messageInput;
    /**
     * Null until the first tap on the time row. The schedule handler reads it only when setNow is
     * false, and the only line that sets setNow to false is in that same tap handler, just before
     * this field is assigned.
     */
    private Calendar calendar = null;
    /**
     * Holds the photo from the gallery or from the picked contact; it is sent to the receiver as
     * text.
     */
    private Uri photoURI;
    private TextView timeInput;

    private TextView setNowMsg;
    /**
     * Raised when a gallery pick starts. A later contact pick with no photo then keeps the gallery
     * image instead of showing the default picture.
     */
    private boolean checkImg = false;
    /**
     * Starts true to match the "now" row, which onCreateView highlights first.
     */
    private boolean setNow = true;
    private Activity activity;
    public Animation clockTurn;
    boolean ishurry1 = false;
    private String hurryTitle1, hurryMsg1, hurryLink1;


    ProjectUtils utils;
    private String addurl4, addurl5, addurl6;
    private TextView adtxt4, adtxt5, adtxt6, about_ads2;
    Boolean adsbool = false;


    private AdView adView;
    private InterstitialAd mInterstitialAd;
    AdRequest adRequest;
    private ArrayList<HashMap<String, String>> favourite_list = new ArrayList<HashMap<String, String>>();


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_msg_schedule, container, false);

        webservise(2);
        activity = getActivity();

        utils = new ProjectUtils(getActivity());

        // The interstitial loads once per view creation; the time tap shows it only if loading has
        // finished, and otherwise only logs.
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        adRequest = new AdRequest.Builder().build();
        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {

            }
        });

        adView = (AdView) rootView.findViewById(R.id.adView4);
        adView.loadAd(adRequest);

        nameInput = (EditText) rootView.findViewById(R.id.etContactNameMsg);
        numberInput = (EditText) rootView.findViewById(R.id.etContactNumberMsg);
        buttonContactImg = (ImageView) rootView.findViewById(R.id.imgContactPhotoMsg);
        buttonSelectContact = (ImageView) rootView.findViewById(R.id.imgContactIconMsg);
        schedule = (Button) rootView.findViewById(R.id.btnScheduleMsg);
        timeInput = (TextView) rootView.findViewById(R.id.txtCustomTimeMsg);
        setNowMsg = (TextView) rootView.findViewById(R.id.txtNowTimeMsg);
        // The "now" row starts in the selected style, in line with setNow's initial value.
        setNowMsg.setBackgroundResource(R.drawable.content_seleceted_background);
        setNowMsg.setTextColor(getResources().getColor(R.color.white));
        messageInput = (EditText) rootView.findViewById(R.id.etMsgContent);


        // Choosing "now" only flips the flag and the highlight. The calendar and time text from an
        // earlier pick stay, so the time field can still pass the empty check.
        setNowMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNow = true;
                setNowMsg.setBackgroundResource(R.drawable.content_seleceted_background);
                setNowMsg.setTextColor(getResources().getColor(R.color.white));
                timeInput.setBackgroundResource(R.drawable.content_unselected_background);
                timeInput.setTextColor(getResources().getColor(R.color.noselect));
            }
        });

        buttonContactImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the picker opens, and it stays set even if the pick is cancelled,
                // because onActivityResult acts only on RESULT_OK.
                checkImg = true;
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, IMAGE_PICKER_SELECT);
            }
        });

        buttonSelectContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen contact's Uri comes back to onActivityResult under PICK_CONTACT.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, PICK_CONTACT);
            }
        });


        schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameInput.getText().toString();
                String number = numberInput.getText().toString();
                String setCustomTime = timeInput.getText().toString();
                String message = messageInput.getText().toString();

                // Checks run in the order number, time, message, and only the first failure shows
                // a toast. For example, an empty number and an empty message give only "Number
                // can't be empty!". A blank name is replaced with "Unknown" rather than rejected.
                if (number.equals("")) {
                    Toast.makeText(FragmentMsgSchedule.this.getActivity(), "Number can't be empty!", Toast.LENGTH_SHORT).show();
                } else if (setCustomTime.equals("")) {
                    Toast.makeText(FragmentMsgSchedule.this.getActivity(), "Call time can't be empty", Toast.LENGTH_SHORT).show();
                } else {
                    if (name.equals("")) {
                        name = "Unknown";
                    }
                    if (message.equals("")) {
                        Toast.makeText(FragmentMsgSchedule.this.getActivity(), "Message Can't be empty", Toast.LENGTH_SHORT).show();
                    } else {

                        Intent intent = new Intent(FragmentMsgSchedule.this.getActivity(), FakeSMSReceiver.class);
                        intent.putExtra("name", name);
                        intent.putExtra("number", number);
                        intent.putExtra("message", message);
                        // String.valueOf turns a null photoURI into the text "null", so the extra
                        // is never absent.
                        intent.putExtra("contactImage", String.valueOf(photoURI));

                        // The current time cast to int is the request code. Each schedule
                        // therefore gets its own PendingIntent instead of replacing one still
                        // waiting, unless two taps land in the same millisecond. FLAG_ONE_SHOT
                        // lets each one be sent only once.
                        int intentID = (int) System.currentTimeMillis();
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(FragmentMsgSchedule.this.getActivity(), intentID, intent, PendingIntent.FLAG_ONE_SHOT);
                        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);


                        // setNow picks between the immediate branch and the picked calendar time;
                        // only the calendar branch confirms with a toast.
                        if (setNow) {
                            alarmManager.set(AlarmManager.RTC_WAKEUP, intentID, pendingIntent);

                        } else {
                            // The calendar holds the picked hour and minute, today or, once that
                            // time has passed, tomorrow.
                            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                            Toast.makeText(FragmentMsgSchedule.this.getActivity(), "Fake SMS Scheduled", Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            }

        });

        // The time tap switches to custom mode and opens a 12-hour picker preset to the current
        // clock time.
        timeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.e("TAG", "The interstitial wasn't loaded yet.");
                }

                setNowMsg.setBackgroundResource(R.drawable.content_unselected_background);
                setNowMsg.setTextColor(getResources().getColor(R.color.noselect));
                timeInput.setBackgroundResource(R.drawable.content_seleceted_background);
                timeInput.setTextColor(getResources().getColor(R.color.white));


                setNow = false;
                // A fresh instance each tap resets the date to today. The picker then only
                // overwrites hour, minute and second, and moves a time already past to tomorrow.
                calendar = Calendar.getInstance();
                // The hour and minute at the moment of the tap are captured here, and the listener
                // compares the picked time against them rather than against the moment OK is
                // pressed.
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                TimePickerDialog tpd = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minuteOfHour);
                        calendar.set(Calendar.SECOND, 0);
                        // Example: tapping at 22:30 and picking 07:15 gives 435 < 1350, so the
                        // date moves to tomorrow. Picking exactly 22:30 is not earlier and stays
                        // today.
                        if (hourOfDay * 60 + minuteOfHour < hour * 60 + minute) {
                            calendar.add(Calendar.DATE, 1);
                        }

                        Date date = calendar.getTime();
                        // Shows for example "07:15 AM"; Locale.US keeps the AM/PM marker in
                        // English. This text only feeds the empty check, and scheduling uses
                        // calendar.
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
                        timeInput.setText(sdf.format(date));
                    }
                }, hour, minute, false);
                // Back presses and outside taps do not close the dialog. If it is left through its
                // own cancel button, calendar keeps the moment of the tap and the time text keeps
                // its earlier value.
                tpd.setCancelable(false);
                tpd.show();


            }
        });

        return rootView;
    }

    // Handles the picked image or the picked contact
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

        super.onActivityResult(reqCode, resultCode, data);

        // A cancelled pick returns without touching any field.
        if (resultCode == Activity.RESULT_OK) {

            switch (reqCode) {
                case (IMAGE_PICKER_SELECT):
                    photoURI = data.getData();
                    // fit() scales the image to the ImageView's measured size.
                    Picasso.with(getActivity()).load(photoURI).fit().into(buttonContactImg);
                    break;
                case (PICK_CONTACT):
                    String name = "";
                    String number = "";
                    String my_photoURI = "";
                    Cursor c;
                    Uri uri = data.getData();

                    // If this query yields no row, name and number become empty strings and
                    // my_photoURI stays empty but not null, so the photo branch below runs with an
                    // empty Uri.
                    c = FragmentMsgSchedule.this.getActivity().getContentResolver().query(uri, null, null, null, null);
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                        name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        int contact = c.getInt(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
                        // PHOTO_URI is null when the contact has no photo, and that null selects
                        // the else branch further down.
                        my_photoURI = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));

                        // If contact has a number -> query number details
                        if (contact == 1) {
                            // Builds the contact's entity Uri, which lists every data row of each
                            // of its raw contacts.
                            Uri.Builder smsUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id).buildUpon();
                            smsUri.appendPath(ContactsContract.Contacts.Entity.CONTENT_DIRECTORY);
                            Uri smsUriFinal = smsUri.build();

                            String[] projection = new String[]{
                                    ContactsContract.Contacts.Entity.RAW_CONTACT_ID,
                                    ContactsContract.Contacts.Entity.DATA1,
                                    ContactsContract.Contacts.Entity.MIMETYPE,
                                    ContactsContract.Contacts.PHOTO_URI

                            };

                            String sortOrder = ContactsContract.CommonDataKinds.Contactables.RAW_CONTACT_ID + " ASC";
                            // The contact cursor is closed before c is reassigned; the close after
                            // the if block then closes the entity cursor instead.
                            c.close();

                            c = FragmentMsgSchedule.this.getActivity().getContentResolver().query(
                                    smsUriFinal,
                                    projection,
                                    null,
                                    null,
                                    sortOrder);

                            int typeColumn = c.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.MIMETYPE);
                            int valueColumn = c.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DATA1);
                            // Each phone row overwrites number, so with rows sorted by raw contact
                            // id the last phone row wins. For example, rows phone A, email, phone
                            // B give B.
                            if (c.moveToFirst()) {
                                do {
                                    String type = c.getString(typeColumn);
                                    if (type.equalsIgnoreCase(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                                        number = c.getString(valueColumn);
                                    }
                                } while (c.moveToNext());
                            }
                        } else {
                            // When the contact has no phone number, this shows a toast, closes the
                            // cursor and returns, leaving the name, number and photo as they were.
                            Toast.makeText(FragmentMsgSchedule.this.getActivity(), "Contact doesn't have a phone number!", Toast.LENGTH_SHORT).show();
                            c.close();
                            return;
                        }

                    }

                    c.close();
                    nameInput.setText(name);
                    numberInput.setText(number);
                    // A contact photo always replaces any gallery image and clears checkImg.
                    if (my_photoURI != null) {
                        checkImg = false;
                        photoURI = Uri.parse(my_photoURI);
                        Picasso.with(getActivity()).load(photoURI).fit().into(buttonContactImg);
                    } else {
                        // The default picture, and an empty photoURI, come only if no image pick
                        // was started since the last contact pick. In both cases the flag is
                        // reset.
                        if (!checkImg) {
                            buttonContactImg.setImageResource(R.drawable.default_profile);
                            photoURI = Uri.parse("");
                        }
                        checkImg = false;
                    }
                    break;

            }
        }
    }

    private void webservise(final int type) {

    }
}
