/*
 * Runs the start screen: a pulsing button that opens MainActivity, and six promotion tiles filled
 * from the JSON array that a POST to the baseUrl resource returns. If that request fails, the
 * tiles show bundled icons and titles and open bundled store paths. Back never leaves directly; it
 * builds an exit dialog with six more tiles and a fresh request, and only the dialog's exit button
 * finishes the activity. Both responses append to the shared favourite_list through one Volley
 * queue, and each tile opens a store page by the market scheme with a web fallback.
 */
package com.altelor.dont.suit.scanner.kidspolice;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tiles, titles and store paths share one numbering: 1 to 6 sit on the activity layout and are
 * bound once in onCreate, and 7 to 12 sit in the exit dialog. Each tile's click picks either the
 * server path addurlN or the bundled string resource strUriAppNN with the same number.
 */
public class Start_Activity extends AppCompatActivity {

    private static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * adbtn1 to adbtn6 are bound by app_ads, while adbtn7 to adbtn12 are rebound to the newest
     * dialog's views on every back press. The request listeners read these fields when they run,
     * so a late answer to an older dialog's request writes into whichever dialog was built last.
     */
    ImageView start, home, adbtn1, adbtn2, adbtn3, adbtn4, adbtn5, adbtn6, adbtn7, adbtn8, adbtn9, adbtn10, adbtn11, adbtn12;
    /**
     * Holds whichever animation was loaded last: app_ads loads back_anim for the tiles, onCreate
     * then replaces it with startbtn_anim for the start button, and each exit dialog loads
     * back_anim again. Views that already started an animation keep their own reference, so
     * reassigning the field does not change them.
     */
    public Animation clockTurn;
    ArrayList<HashMap<String, String>> favourite_list1 = new ArrayList<HashMap<String, String>>();
    /**
     * Label on the start layout that opens the about-ads web page.
     */
    TextView about_ads2;
    /**
     * Every parsed response entry lands here as a map with the keys id, image_title, url and
     * image_path, appended in the order responses arrive. The list is never cleared, so indices 0
     * to 5 keep pointing at the earliest entries added, and each later response only adds entries
     * after them.
     */
    ArrayList<HashMap<String, String>> favourite_list = new ArrayList<HashMap<String, String>>();
    /**
     * The exit dialog built by the latest back press; each press replaces it with a new one.
     */
    Dialog dialog;
    ProjectUtils utils;
    /**
     * adtxt1 to adtxt6 are the start-screen tile titles, adtxt7 to adtxt12 the dialog tile titles,
     * and adsshow is the dialog's about-ads label.
     */
    TextView adtxt1, adtxt2, adtxt3, adtxt4, adtxt5, adtxt6, adtxt7, adtxt8, adtxt9, adtxt10, adtxt11, adtxt12, adsshow;
    String addurl1, addurl2, addurl3, addurl4, addurl5, addurl6, addurl7, addurl8, addurl9, addurl10, addurl11, addurl12;
    /**
     * Becomes true once the start-screen ad request fails. The start tiles then open the bundled
     * strUriApp01 to 06 resources instead of the addurlN values from the server. Only onCreate
     * sets it back to false.
     */
    boolean adsbool;
    /** The same for the exit dialog's request and tiles; each new dialog sets it back to false. */
    boolean dialogadsbool;
    /**
     * Created lazily by whichever request is sent first, then kept in this field. Volley hands
     * responses and errors to the listeners on the main thread, which lets them set images and
     * text directly.
     */
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before app_ads runs, because findViewById only searches the
        // content view that is already in place.
        setContentView(R.layout.activity_start_);
        adsbool = false;
        utils = new ProjectUtils(Start_Activity.this);
        // Binds the six start tiles and their titles before the request is queued; the response
        // and error listeners write into those fields, so the fields have to hold views by then.
        app_ads();
        // 3 is the only value webservise acts on; it queues the start-screen ad request, whose
        // answer arrives only after onCreate returns, since Volley delivers it on this same main
        // thread.
        webservise(3);
        start = (ImageView) findViewById(R.id.start_btn);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start screen is not finished here, so it stays beneath MainActivity on the
                // back stack.
                Intent i = new Intent(Start_Activity.this, MainActivity.class);
                startActivity(i);
            }
        });
        // Loaded after app_ads, so the tiles keep their back_anim instance while this field and
        // the start button get startbtn_anim.
        clockTurn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.startbtn_anim);
        start.startAnimation(clockTurn);
    }


    /**
     * Sends the start-screen ad request when method is 3 and does nothing for any other value. On
     * success the first six list entries fill tiles 1 to 6 with title, store path and image; on
     * failure the tiles get bundled icons and titles and adsbool switches their clicks to bundled
     * paths.
     */
    private void webservise(int method) {

        if (method == 3) {
            StringRequest postRequest = new StringRequest(Request.Method.POST, getString(R.string.baseUrl),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                // Throws JSONException when the body is not a JSON array, for
                                // example an HTML page; the catch below then only logs it, with no
                                // toast, and the tiles keep their layout defaults.
                                JSONArray jsonArray = new JSONArray(response);
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // getJSONObject and getString throw when an element is not
                                        // an object or lacks one of the four keys. Maps added
                                        // before that element stay in favourite_list, but the
                                        // display step below is skipped for this response.
                                        JSONObject obj = jsonArray.getJSONObject(i);

                                        HashMap<String, String> map = new HashMap<String, String>();

                                        map.put("id", obj.getString("id"));
                                        map.put("image_title", obj.getString("image_title"));
                                        map.put("url", obj.getString("url"));
                                        map.put("image_path", obj.getString("image_path"));

                                        favourite_list.add(map);


                                    }

                                    // Indices 0 to 5 are read, so the list must hold at least six
                                    // entries; with fewer the tiles keep their layout defaults.
                                    if (favourite_list.size() > 5) {
                                        // Titles go to the tiles in list order, entry 0 to tile 1
                                        // up to entry 5 to tile 6; any entries past index 5 are
                                        // not shown on this screen.
                                        adtxt1.setText(favourite_list.get(0).get("image_title"));
                                        adtxt2.setText(favourite_list.get(1).get("image_title"));
                                        adtxt3.setText(favourite_list.get(2).get("image_title"));
                                        adtxt4.setText(favourite_list.get(3).get("image_title"));
                                        adtxt5.setText(favourite_list.get(4).get("image_title"));
                                        adtxt6.setText(favourite_list.get(5).get("image_title"));

                                        // From here on the start tiles' clicks open these server
                                        // paths, because adsbool is only set by this request's
                                        // error listener and stays false on success.
                                        addurl1 = favourite_list.get(0).get("url");
                                        addurl2 = favourite_list.get(1).get("url");
                                        addurl3 = favourite_list.get(2).get("url");
                                        addurl4 = favourite_list.get(3).get("url");
                                        addurl5 = favourite_list.get(4).get("url");
                                        addurl6 = favourite_list.get(5).get("url");

                                        String url1 = favourite_list.get(0).get("image_path");
                                        // fit() waits until the tile has been measured and scales
                                        // the downloaded image to its bounds; the load runs in the
                                        // background and the image is set when it arrives.
                                        Picasso.with(getApplicationContext())
                                                .load(url1)
                                                .fit()
                                                .into(adbtn1);

                                        String url2 = favourite_list.get(1).get("image_path");
                                        Picasso.with(getApplicationContext())
                                                .load(url2)
                                                .fit()
                                                .into(adbtn2);
                                        String url3 = favourite_list.get(2).get("image_path");
                                        Picasso.with(getApplicationContext())
                                                .load(url3)
                                                .fit()
                                                .into(adbtn3);
                                        String url4 = favourite_list.get(3).get("image_path");
                                        Picasso.with(getApplicationContext())
                                                .load(url4)
                                                .fit()
                                                .into(adbtn4);

                                        String url5 = favourite_list.get(4).get("image_path");
                                        Picasso.with(getApplicationContext())
                                                .load(url5)
                                                .fit()
                                                .into(adbtn5);
                                        String url6 = favourite_list.get(5).get("image_path");
                                        Picasso.with(getApplicationContext())
                                                .load(url6)
                                                .fit()
                                                .into(adbtn6);

                                    } else {
                                        // Reached when the list holds one to five entries; they
                                        // remain in favourite_list and count toward the nine the
                                        // exit dialog needs.
                                        Toast.makeText(getApplicationContext(), "Ads List Not Founds", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // An empty array adds nothing to the list.
                                    Toast.makeText(getApplicationContext(), "Ads List Not Founds", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // After this the six start tiles open bundled links.
                            adsbool = true;
                            adbtn1.setImageResource(R.drawable.ic_bike);
                            adbtn2.setImageResource(R.drawable.ic_double);
                            adbtn3.setImageResource(R.drawable.ic_bloodpressure);
                            adbtn4.setImageResource(R.drawable.ic_carphoto);
                            adbtn5.setImageResource(R.drawable.ic_bfftest);
                            adbtn6.setImageResource(R.drawable.ic_fakecallpolice);


                            // These titles match the bundled icons just set, and the tiles' clicks
                            // now go to strUriApp01 to 06 in the same order.
                            adtxt1.setText("Bike Photo Frames");
                            adtxt2.setText("Double Exposure Photo Editor");
                            adtxt3.setText("Blood Pressure Checker Prank");
                            adtxt4.setText("Car Photo Frames");
                            adtxt5.setText("BFF Friendship Test");
                            adtxt6.setText("Fake Call Police");
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return null;
                }
            };

            // One request queue serves both of this screen's requests.
            if (queue == null) {
                queue = Volley.newRequestQueue(this);
            }
            queue.add(postRequest);
        }


    }


    /**
     * Binds the six start tiles, their titles and the about-ads label, starts the tiles' animation
     * and installs the click handlers. It only wires views; the content comes later from
     * webservise's listeners or stays as the layout defines it.
     */
    private void app_ads() {
        adbtn1 = (ImageView) findViewById(R.id.app01);
        adbtn2 = (ImageView) findViewById(R.id.app02);
        adbtn3 = (ImageView) findViewById(R.id.app03);
        adbtn4 = (ImageView) findViewById(R.id.app04);
        adbtn5 = (ImageView) findViewById(R.id.app05);
        adbtn6 = (ImageView) findViewById(R.id.app06);

        adtxt1 = (TextView) findViewById(R.id.txt1);
        adtxt2 = (TextView) findViewById(R.id.txt2);
        adtxt3 = (TextView) findViewById(R.id.txt3);
        adtxt4 = (TextView) findViewById(R.id.txt4);
        adtxt5 = (TextView) findViewById(R.id.txt5);
        adtxt6 = (TextView) findViewById(R.id.txt6);

        about_ads2 = (TextView) findViewById(R.id.aboutads2);

        // One back_anim instance is started on all six tiles.
        clockTurn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.back_anim);
        adbtn1.startAnimation(clockTurn);
        adbtn2.startAnimation(clockTurn);
        adbtn3.startAnimation(clockTurn);
        adbtn4.startAnimation(clockTurn);
        adbtn5.startAnimation(clockTurn);
        adbtn6.startAnimation(clockTurn);


        // Each start tile's handler checks adsbool and its addurlN at click time, so it follows
        // the latest state rather than the state when the handler was installed.
        adbtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the request has answered addurl1 is null, and the bundled link is opened.
                if (adsbool || addurl1 == null) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + getResources().getString(R.string.strUriApp01)));
                        startActivity(i);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + getResources().getString(R.string.strUriApp01)));
                        startActivity(i);
                    }
                } else {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + addurl1));
                        startActivity(i);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + addurl1));
                        startActivity(i);
                    }
                }
            }
        });

        // Same logic as tile 1, using addurl2 and strUriApp02.
        adbtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adsbool || addurl2 == null) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + getResources().getString(R.string.strUriApp02)));
                        startActivity(i);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + getResources().getString(R.string.strUriApp02)));
                        startActivity(i);
                    }
                } else {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + addurl2));
                        startActivity(i);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + addurl2));
                        startActivity(i);
                    }
                }
            }
        });

        // Same logic as tile 1, using addurl3 and strUriApp03.
        adbtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adsbool || addurl3 == null) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + getResources().getString(R.string.strUriApp03)));
                        startActivity(i);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + getResources().getString(R.string.strUriApp03)));
                        startActivity(i);
                    }
                } else {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + addurl3));
                        startActivity(i);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + addurl3));
                        startActivity(i);
                    }
                }
            }
        });

        // Same logic as tile 1, using addurl4 and strUriApp04.
        adbtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adsbool || addurl4 == null) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + getResources().getString(R.string.strUriApp04)));
                        startActivity(i);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + getResources().getString(R.string.strUriApp04)));
                        startActivity(i);
                    }
                } else {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + addurl4));
                        startActivity(i);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + addurl4));
                        startActivity(i);
                    }
                }
            }
        });

        // Same logic as tile 1, using addurl5 and strUriApp05.
        adbtn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adsbool || addurl5 == null) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + getResources().getString(R.string.strUriApp05)));
                        startActivity(i);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + getResources().getString(R.string.strUriApp05)));
                        startActivity(i);
                    }
                } else {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + addurl5));
                        startActivity(i);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + addurl5));
                        startActivity(i);
                    }
                }
            }
        });

        // Same logic as tile 1, using addurl6 and strUriApp06.
        adbtn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adsbool || addurl6 == null) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + getResources().getString(R.string.strUriApp06)));
                        startActivity(i);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + getResources().getString(R.string.strUriApp06)));
                        startActivity(i);
                    }
                } else {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + addurl6));
                        startActivity(i);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + addurl6));
                        startActivity(i);
                    }
                }
            }
        });



        // Opens the fixed about-ads page through ACTION_VIEW, without the store fallback the tiles
        // use.
        about_ads2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps-studio.example/2017/05/about-ad.html"));
                startActivity(i);
            }
        });

    }

    /**
     * Builds and shows a fresh exit dialog on every call, rebinds tiles 7 to 12 to it and queues
     * another ad request. A success fills the dialog tiles from list entries 6 to 8 and 0 to 2; a
     * failure switches them to bundled icons and, through dialogadsbool, to strUriApp07 to 12.
     * Only the dialog's exit button finishes the activity.
     */
    private void discarddialog() {
        dialogadsbool = false;
        // Each call creates a new Dialog instead of reusing the previous one, so its views and
        // listeners are new every time.
        dialog = new Dialog(Start_Activity.this);
        // Back dismisses the dialog and leaves the activity open, as the cancel button does.
        dialog.setCancelable(true);
        // Must come before setContentView, because the window rejects feature requests once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves visible only what the popup layout itself draws.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.exit_popupmenu);
        TextView discard_cancelbtn = (TextView) dialog.findViewById(R.id.exit_cancelbtn);
        TextView discard_yesbtn = (TextView) dialog.findViewById(R.id.exit_btn);
        // These calls use the generic findViewById, so the results are assigned without casts.
        adbtn7 = dialog.findViewById(R.id.app07);
        adbtn8 = dialog.findViewById(R.id.app08);
        adbtn9 = dialog.findViewById(R.id.app09);
        adbtn10 = dialog.findViewById(R.id.app10);
        adbtn11 = dialog.findViewById(R.id.app11);
        adbtn12 = dialog.findViewById(R.id.app12);

        adtxt7 = dialog.findViewById(R.id.txt7);
        adtxt8 = dialog.findViewById(R.id.txt8);
        adtxt9 = dialog.findViewById(R.id.txt9);
        adtxt10 = dialog.findViewById(R.id.txt10);
        adtxt11 = dialog.findViewById(R.id.txt11);
        adtxt12 = dialog.findViewById(R.id.txt12);

        adsshow = dialog.findViewById(R.id.pop_aboutads);

        clockTurn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.back_anim);
        adbtn7.startAnimation(clockTurn);
        adbtn8.startAnimation(clockTurn);
        adbtn9.startAnimation(clockTurn);
        adbtn10.startAnimation(clockTurn);
        adbtn11.startAnimation(clockTurn);
        adbtn12.startAnimation(clockTurn);

        /**************** * Webservices - for ads ************ */
        StringRequest postRequest = new StringRequest(Request.Method.POST, getString(R.string.baseUrl),
                new Response.Listener<String>() {
                    // Same parsing as the start request, appending to the same favourite_list, so
                    // this response's entries follow whatever earlier responses left there.
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject obj = jsonArray.getJSONObject(i);

                                    HashMap<String, String> map = new HashMap<String, String>();

                                    map.put("id", obj.getString("id"));
                                    map.put("image_title", obj.getString("image_title"));
                                    map.put("url", obj.getString("url"));
                                    map.put("image_path", obj.getString("image_path"));

                                    favourite_list.add(map);


                                }
                                // Reads indices 6 to 8 and 0 to 2, so at least nine entries are
                                // needed; with fewer the tiles keep their layout defaults. If two
                                // six-entry responses arrive, the list holds 12 entries: 6 to 8 are
                                // the first three of this response and 0 to 2 the first three of
                                // the start-screen one.
                                if (favourite_list.size() > 8) {
                                    // Tiles 7 to 9 take entries 6 to 8, and tiles 10 to 12 take
                                    // entries 0 to 2, the same entries that fill start tiles 1 to
                                    // 3 whenever the start request succeeded.
                                    adtxt7.setText(favourite_list.get(6).get("image_title"));
                                    adtxt8.setText(favourite_list.get(7).get("image_title"));
                                    adtxt9.setText(favourite_list.get(8).get("image_title"));
                                    adtxt10.setText(favourite_list.get(0).get("image_title"));
                                    adtxt11.setText(favourite_list.get(1).get("image_title"));
                                    adtxt12.setText(favourite_list.get(2).get("image_title"));

                                    // These stay assigned after the dialog closes, so in the next
                                    // dialog the tiles open these paths until that dialog's own
                                    // request answers or fails.
                                    addurl7 = favourite_list.get(6).get("url");
                                    addurl8 = favourite_list.get(7).get("url");
                                    addurl9 = favourite_list.get(8).get("url");
                                    addurl10 = favourite_list.get(0).get("url");
                                    addurl11 = favourite_list.get(1).get("url");
                                    addurl12 = favourite_list.get(2).get("url");

                                    String url1 = favourite_list.get(6).get("image_path");
                                    Picasso.with(getApplicationContext())
                                            .load(url1)
                                            .fit()
                                            .into(adbtn7);

                                    String url2 = favourite_list.get(7).get("image_path");
                                    Picasso.with(getApplicationContext())
                                            .load(url2)
                                            .fit()
                                            .into(adbtn8);
                                    String url3 = favourite_list.get(8).get("image_path");
                                    Picasso.with(getApplicationContext())
                                            .load(url3)
                                            .fit()
                                            .into(adbtn9);
                                    String url4 = favourite_list.get(0).get("image_path");
                                    Picasso.with(getApplicationContext())
                                            .load(url4)
                                            .fit()
                                            .into(adbtn10);

                                    String url5 = favourite_list.get(1).get("image_path");
                                    Picasso.with(getApplicationContext())
                                            .load(url5)
                                            .fit()
                                            .into(adbtn11);
                                    String url6 = favourite_list.get(2).get("image_path");
                                    Picasso.with(getApplicationContext())
                                            .load(url6)
                                            .fit()
                                            .into(adbtn12);

                                } else {
                                    // Reached with one to eight entries in the whole list,
                                    // counting earlier responses, not only this one.
                                    Toast.makeText(getApplicationContext(), "Ads List Not Founds", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // An empty response array shows the toast even when the list
                                // already holds nine or more entries from earlier responses.
                                Toast.makeText(getApplicationContext(), "Ads List Not Founds", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A parse failure is only logged; the dialog tiles keep their layout
                            // defaults, and their clicks use bundled paths while addurl7 to 12 are
                            // still null.
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the dialog tiles switch to bundled links; the start tiles keep
                        // theirs.
                        dialogadsbool = true;
                        adbtn7.setImageResource(R.drawable.ic_gardenphoto);
                        adbtn8.setImageResource(R.drawable.ic_bfftest);
                        adbtn9.setImageResource(R.drawable.ic_lovetest);
                        adbtn10.setImageResource(R.drawable.ic_blend);
                        adbtn11.setImageResource(R.drawable.ic_bloodpressure);
                        adbtn12.setImageResource(R.drawable.ic_carphoto);

                        // Fallback titles come from the str_app1 to str_app6 string resources, in
                        // the same tile order as the icons above.
                        adtxt7.setText(getString(R.string.str_app1));
                        adtxt8.setText(getString(R.string.str_app2));
                        adtxt9.setText(getString(R.string.str_app3));
                        adtxt10.setText(getString(R.string.str_app4));
                        adtxt11.setText(getString(R.string.str_app5));
                        adtxt12.setText(getString(R.string.str_app6));
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return null;
            }
        };

        // Each back press sends another request on the screen's one queue.
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        queue.add(postRequest);


        // The only path that closes the start screen after a back press.
        discard_yesbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismissing before finish removes the dialog window while its activity is still
                // alive; a dialog still showing when its activity is destroyed leaks its window.
                dialog.dismiss();
                finish();


            }
        });


        // Opens the same fixed page as the start screen's about label.
        adsshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps-studio.example/2017/05/about-ad.html"));
                startActivity(i);
            }
        });
        // Closes only the dialog; the activity and any pending request stay, and the listeners may
        // still write into this dismissed dialog's views.
        discard_cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        adbtn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // addurl7 is null until a dialog request has succeeded; until then the bundled
                // link is opened.
                if (dialogadsbool || addurl7 == null) {
                    try {
                        // The dialog's bundled paths are strUriApp07 to 12, a separate set from
                        // the start tiles' 01 to 06.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + getResources().getString(R.string.strUriApp07)));
                        startActivity(i);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + getResources().getString(R.string.strUriApp07)));
                        startActivity(i);
                    }
                } else {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + addurl7));
                        startActivity(i);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + addurl7));
                        startActivity(i);
                    }
                }
            }
        });

        // Same logic as tile 7, using addurl8 and strUriApp08.
        adbtn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogadsbool || addurl8 == null) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + getResources().getString(R.string.strUriApp08)));
                        startActivity(i);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + getResources().getString(R.string.strUriApp08)));
                        startActivity(i);
                    }
                } else {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + addurl8));
                        startActivity(i);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + addurl8));
                        startActivity(i);
                    }
                }
            }
        });

        // Same logic as tile 7, using addurl9 and strUriApp09.
        adbtn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogadsbool || addurl9 == null) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + getResources().getString(R.string.strUriApp09)));
                        startActivity(i);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + getResources().getString(R.string.strUriApp09)));
                        startActivity(i);
                    }
                } else {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + addurl9));
                        startActivity(i);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + addurl9));
                        startActivity(i);
                    }
                }
            }
        });

        // Same logic as tile 7, using addurl10 and strUriApp10.
        adbtn10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogadsbool || addurl10 == null) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + getResources().getString(R.string.strUriApp10)));
                        startActivity(i);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + getResources().getString(R.string.strUriApp10)));
                        startActivity(i);
                    }
                } else {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + addurl10));
                        startActivity(i);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + addurl10));
                        startActivity(i);
                    }
                }
            }
        });

        // Same logic as tile 7, using addurl11 and strUriApp11.
        adbtn11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogadsbool || addurl11 == null) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + getResources().getString(R.string.strUriApp11)));
                        startActivity(i);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + getResources().getString(R.string.strUriApp11)));
                        startActivity(i);
                    }
                } else {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + addurl11));
                        startActivity(i);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + addurl11));
                        startActivity(i);
                    }
                }
            }
        });

        // Same logic as tile 7, using addurl12 and strUriApp12.
        adbtn12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogadsbool || addurl12 == null) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + getResources().getString(R.string.strUriApp12)));
                        startActivity(i);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + getResources().getString(R.string.strUriApp12)));
                        startActivity(i);
                    }
                } else {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + addurl12));
                        startActivity(i);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + addurl12));
                        startActivity(i);
                    }
                }
            }
        });

        // The request's answer cannot arrive before this runs, because Volley posts it to the main
        // thread, which is still busy in this method.
        dialog.show();
    }

    /**
     * Does not call super, so back never finishes the activity by itself; each press builds a new
     * dialog and sends a new request.
     */
    @Override
    public void onBackPressed() {
        discarddialog();

    }
}
