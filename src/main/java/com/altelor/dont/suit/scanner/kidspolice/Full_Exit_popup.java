/*
 * Shows a full-screen exit dialog holding six promoted-app icons, a banner ad, an interstitial ad,
 * and cancel and exit buttons. showDialog builds the views, starts both ad loads, wires every
 * click handler, and calls webservise(1) to fetch the icon list by POST. A successful response
 * fills addurl1 to addurl6 and loads each icon image with Picasso. A failed request sets a
 * fallback image on all six icons instead. The click handlers read those addurl fields later, so
 * each icon opens whatever store path the response supplied, or a fixed string resource if none
 * arrived. The Volley queue is static and shared by all instances.
 */
package com.altelor.dont.suit.scanner.kidspolice;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Full_Exit_popup {
    /**
     * A single Animation loaded from R.anim.back_anim in showDialog, and the same object is
     * started on all six icons.
     */
    public Animation clockTurn;
    Dialog dialog;
    Activity activity1;
    TextView about_ads;

    /**
     * Store path for icon 1, taken from the "link" field of JSON entry 0. It stays null until a
     * response parses that far, and while it is null a click opens R.string.strUriApp01 instead.
     * Fields addurl2 to addurl6 follow the same rule for entries 1 to 5.
     */
    String addurl1;
    ImageView adbtn1;
    String addurl2;
    ImageView adbtn2;
    String addurl3;
    ImageView adbtn3;
    String addurl4;
    ImageView adbtn4;
    String addurl5;
    ImageView adbtn5;
    String addurl6;
    ImageView adbtn6;
    TextView adtxt1;
    TextView adtxt2;
    TextView adtxt3;
    TextView adtxt4;
    TextView adtxt5;
    TextView adtxt6;

    TextView cancel_btn;
    TextView exit_btn;
    /**
     * Set to true only in the error listener of the icon request.
     */
    boolean adsbool = false;
    AdRequest adRequest;
    private InterstitialAd mInterstitialAd;
    private AdView adView;
    /**
     * Static, so it is created on the first webservise call from any instance and reused by every
     * later one.
     */
    static RequestQueue queue;

    public Full_Exit_popup() {
    }

    /**
     * The order of steps matters here. Views are looked up after setContentView, and the icons
     * exist before webservise(1) is called so its callbacks can write into them. Volley delivers
     * responses on the main thread, so no callback can run before this method returns and the
     * dialog is shown.
     */
    public void showDialog(Activity activity) {
        activity1 = activity;
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.exit_full_popup);
        // The interstitial starts loading as soon as the dialog opens, so it may be ready by the
        // time cancel is tapped.
        mInterstitialAd = new InterstitialAd(activity1);
        mInterstitialAd.setAdUnitId(activity1.getString(R.string.interstitial_full_screen));
        // One AdRequest is reused for both the interstitial and the banner.
        adRequest = new AdRequest.Builder().build();
        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }
        });

        adView = (AdView) dialog.findViewById(R.id.adView1);

        adView.loadAd(adRequest);
        adbtn1 = (ImageView) dialog.findViewById(R.id.icon1);
        adbtn2 = (ImageView) dialog.findViewById(R.id.icon2);
        adbtn3 = (ImageView) dialog.findViewById(R.id.icon3);
        adbtn4 = (ImageView) dialog.findViewById(R.id.icon4);
        adbtn5 = (ImageView) dialog.findViewById(R.id.icon5);
        adbtn6 = (ImageView) dialog.findViewById(R.id.icon6);
        cancel_btn = (TextView) dialog.findViewById(R.id.textView_cancel);
        exit_btn = (TextView) dialog.findViewById(R.id.textview_ok);
        // Cancel closes the dialog and then shows the interstitial only if it has finished
        // loading. Otherwise it only logs, and no retry is made.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.e("TAG", "The interstitial wasn't loaded yet.");
                }
            }
        });
        exit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog, then finishes the activity passed to showDialog.
                dialog.dismiss();
                activity.finish();
            }
        });
        // Loaded before the icons start animating below.
        clockTurn = AnimationUtils.loadAnimation(activity, R.anim.back_anim);
        // Sends the icon request asynchronously. The image and link fields it fills are read by
        // the click listeners registered next.
        webservise(1);
        adbtn1.startAnimation(clockTurn);
        adbtn2.startAnimation(clockTurn);
        adbtn3.startAnimation(clockTurn);
        adbtn4.startAnimation(clockTurn);
        adbtn5.startAnimation(clockTurn);
        adbtn6.startAnimation(clockTurn);
        adbtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addurl1 == null) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + activity1.getResources().getString(R.string.strUriApp01)));
                        activity1.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + activity1.getResources().getString(R.string.strUriApp01)));
                        activity1.startActivity(intent);
                    }

                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + addurl1));
                        activity1.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + addurl1));
                        activity1.startActivity(intent);
                    }
                }
            }
        });
        // Same behaviour as icon 1, using addurl2.
        adbtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addurl2 == null) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + activity1.getResources().getString(R.string.strUriApp01)));
                        activity1.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + activity1.getResources().getString(R.string.strUriApp01)));
                        activity1.startActivity(intent);
                    }
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + addurl2));
                        activity1.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + addurl2));
                        activity1.startActivity(intent);
                    }
                }
            }
        });
        // Same behaviour as icon 1, using addurl3.
        adbtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addurl3 == null) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + activity1.getResources().getString(R.string.strUriApp01)));
                        activity1.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + activity1.getResources().getString(R.string.strUriApp01)));
                        activity1.startActivity(intent);
                    }
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + addurl3));
                        activity1.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + addurl3));
                        activity1.startActivity(intent);
                    }

                }
            }
        });
        // Same behaviour as icon 1, using addurl4.
        adbtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addurl4 == null) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + activity1.getResources().getString(R.string.strUriApp01)));
                        activity1.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + activity1.getResources().getString(R.string.strUriApp01)));
                        activity1.startActivity(intent);
                    }
                } else {

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + addurl4));
                        activity1.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + addurl4));
                        activity1.startActivity(intent);
                    }
                }
            }
        });
        // Same behaviour as icon 1, using addurl5.
        adbtn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addurl5 == null) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + activity1.getResources().getString(R.string.strUriApp01)));
                        activity1.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + activity1.getResources().getString(R.string.strUriApp01)));
                        activity1.startActivity(intent);
                    }
                } else {

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + addurl5));
                        activity1.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + addurl5));
                        activity1.startActivity(intent);
                    }
                }
            }
        });
        // Same behaviour as icon 1, using addurl6.
        adbtn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addurl6 == null) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + activity1.getResources().getString(R.string.strUriApp01)));
                        activity1.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + activity1.getResources().getString(R.string.strUriApp01)));
                        activity1.startActivity(intent);
                    }
                } else {

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + addurl6));
                        activity1.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + addurl6));
                        activity1.startActivity(intent);
                    }

                }

            }
        });
        // Shown only after every view has been bound and every listener set.
        dialog.show();
    }

    private void more_apps_call() {

    }


    /**
     * Only an argument of 1 sends a request, and any other value returns without doing anything.
     */
    private void webservise(final int i) {
        if (i == 1) {


            // POSTs to R.string.baseUrl and receives the raw body as a string. The body is
            // expected to be a JSON array of objects, each with "link" and "icon" fields.
            StringRequest request = new StringRequest(Request.Method.POST, activity1.getString(R.string.baseUrl), new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.e("Share Ads listing", response);


                    try {
                        JSONArray jsondata = new JSONArray(response);

                        // An empty array leaves every addurl field null and every icon showing its
                        // layout image.
                        if (jsondata.length() > 0) {


                            JSONObject data = jsondata.getJSONObject(0);
                            addurl1 = data.getString("link");
                            // fit() scales the downloaded image to the ImageView's measured
                            // bounds.
                            Picasso.with(activity1).load(data.getString("icon")).fit().into(adbtn1);

                            // Indices 1 to 5 are read without a length check. With a three-entry
                            // array, for example, icons 1 to 3 get set and then getJSONObject(3)
                            // throws. Icons 4 to 6 then keep their layout images and null links.
                            data = jsondata.getJSONObject(1);
                            addurl2 = data.getString("link");
                            Picasso.with(activity1).load(data.getString("icon")).fit().into(adbtn2);
                            data = jsondata.getJSONObject(2);
                            addurl3 = data.getString("link");
                            Picasso.with(activity1).load(data.getString("icon")).fit().into(adbtn3);
                            data = jsondata.getJSONObject(3);
                            addurl4 = data.getString("link");
                            Picasso.with(activity1).load(data.getString("icon")).fit().into(adbtn4);
                            data = jsondata.getJSONObject(4);
                            addurl5 = data.getString("link");
                            Picasso.with(activity1).load(data.getString("icon")).fit().into(adbtn5);
                            data = jsondata.getJSONObject(5);
                            addurl6 = data.getString("link");
                            Picasso.with(activity1).load(data.getString("icon")).fit().into(adbtn6);

                        }


                    } catch (JSONException e) {
                        // Any parse failure is only printed, and whatever icons were already set
                        // before it stay in place.
                        e.printStackTrace();
                    }


                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error all six icons show R.drawable.rp_logo. The
                    // addurl fields stay null, so every click opens R.string.strUriApp01.
                    adsbool = true;
                    adbtn1.setImageResource(R.drawable.rp_logo);
                    adbtn2.setImageResource(R.drawable.rp_logo);
                    adbtn3.setImageResource(R.drawable.rp_logo);
                    adbtn4.setImageResource(R.drawable.rp_logo);
                    adbtn5.setImageResource(R.drawable.rp_logo);
                    adbtn6.setImageResource(R.drawable.rp_logo);

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return null;
                }
            };
            // One request queue, on the application context, serves every exit popup.
            if (queue == null) {
                queue = Volley.newRequestQueue(activity1.getApplicationContext());
            }
            // Enqueued requests run off the main thread, and their listeners are called back on
            // the main thread.
            queue.add(request);
        }
    }

}
