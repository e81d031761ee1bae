/*
 * Shows two app lists fetched from the server: a horizontal recycler of trending apps and a
 * vertical list of all new apps, where each item opens its store page. onCreateView checks
 * connectivity and calls webservise(2) and then webservise(1). Each call sends a Volley POST,
 * parses the JSON array reply into string maps, and installs a fresh adapter and click handler on
 * the matching view. A pull to refresh reloads only the all-apps list. Both requests go through
 * one request queue, created on first use.
 */
package com.altelor.dont.suit.scanner.kidspolice;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_app_market extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private ListView myadd_product_listview;
    public static String str_sub_category_name;
    RecyclerView prof_recyclerView;
    ProjectUtils utils;
    RequestQueue queue;
    TextView text_nointernet, recoom_text, may_like_text;


    /**
     * Backs the vertical list. The item listener reads it by position, so it is cleared and
     * refilled in place and the listener always sees the latest reply.
     */
    private ArrayList<HashMap<String, String>> allproduct_list = new ArrayList<HashMap<String, String>>();
    /**
     * Backs the trending recycler in the same way, indexed by adapter position.
     */
    private ArrayList<HashMap<String, String>> recycle_app__list = new ArrayList<HashMap<String, String>>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_app_market, container, false);
        // init must come first, because text_nointernet is used two lines below.
        init();
        ((SwipeRefreshLayout) rootView).setOnRefreshListener(this);
        utils = new ProjectUtils(getActivity());
        text_nointernet.setVisibility(View.GONE);
        // Connectivity is checked separately for each request. With no network the toast appears
        // twice and the two headings are hidden.
        if (utils.haveNetworkConnection()) {
            webservise(2);
        } else {
            utils.showtoast("Please Check Internet Connection");
        }
        if (utils.haveNetworkConnection()) {
            text_nointernet.setVisibility(View.GONE);
            webservise(1);
        } else {
            text_nointernet.setVisibility(View.VISIBLE);
            recoom_text.setVisibility(View.GONE);
            may_like_text.setVisibility(View.GONE);
            utils.showtoast("Please Check Internet Connection");
        }


        return rootView;
    }

    /**
     * Sizes the list to show every row without its own scrolling. It measures the list once,
     * multiplies that height by the item count, and adds the dividers between rows.
     */
    public static void expandListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        int totalHeight = 0;
        // Passing 0 for both specs means MeasureSpec.UNSPECIFIED with size 0, so the list reports
        // its natural height.
        listView.measure(0, 0);
        totalHeight += listView.getMeasuredHeight();
        totalHeight *= listAdapter.getCount();
        // Example: a measured height of 120, 5 items and a divider of 2 give 600 + 4 × 2 = 608
        // pixels. Here it is only called after a non-empty list has been set.
        par.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(par);
    }


    private void init() {
        prof_recyclerView = (RecyclerView) rootView.findViewById(R.id.app_market_recycle);
        myadd_product_listview = (ListView) rootView.findViewById(R.id.appmarket_listview_product);
        text_nointernet = (TextView) rootView.findViewById(R.id.nointernet_text);
        recoom_text = (TextView) rootView.findViewById(R.id.recommad);
        may_like_text = (TextView) rootView.findViewById(R.id.may_like);
    }


    /**
     * Any type other than 1 or 2 sends no request.
     */
    public void webservise(final int type) {

        //Type 1 for all apps , 2 for top apps
        if (type == 1) {

            // getParams below returns null, so the POST carries no form fields.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.baseUrl) + "getallnewapps.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("all apps listing", response);
                            HashMap<String, String> map;
                            try {

                                // The reply must be a top-level JSON array. If an element lacks a
                                // key, JSONException is only printed, and the list keeps just the
                                // elements added before it.
                                JSONArray jsonArray = new JSONArray(response);
                                // An empty array leaves the previous list and adapter as they were
                                // and shows a toast.
                                if (jsonArray.length() > 0) {
                                    allproduct_list.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject job = jsonArray.getJSONObject(i);
                                        map = new HashMap<String, String>();
                                        map.put("id", job.getString("id"));
                                        map.put("image_title", job.getString("image_title"));
                                        map.put("url", job.getString("url"));
                                        map.put("image_path", job.getString("image_path"));
                                        map.put("rate_image", job.getString("rate_image"));
                                        map.put("tagline", job.getString("tagline"));
                                        allproduct_list.add(map);
                                    }
                                    if (allproduct_list.size() > 0) {
                                        // A new adapter is built for each reply. The height is
                                        // expanded after setAdapter so the count includes the new
                                        // rows.
                                        Appmarket_list_adapter adapter_cate = new Appmarket_list_adapter(getActivity(), allproduct_list);
                                        adapter_cate.notifyDataSetChanged();
                                        myadd_product_listview.setAdapter(adapter_cate);
                                        Fragment_app_market.expandListViewHeight(myadd_product_listview);

                                        // Re-registering on each reply replaces the previous
                                        // listener, since a ListView holds only one item-click
                                        // listener.
                                        myadd_product_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                String app_pkg_name = allproduct_list.get(position).get("url");

                                                try {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + app_pkg_name));
                                                    startActivity(intent);
                                                } catch (ActivityNotFoundException anfe) {

                                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + app_pkg_name));
                                                    startActivity(intent);

                                                }

                                            }

                                        });
                                    } else {
                                        utils.showtoast("All Apps List Not Founds");
                                    }


                                } else {
                                    utils.showtoast("All Apps Not Founds");
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    },
                    new Response.ErrorListener() {

                        // Network errors get the empty-list toast; the list keeps whatever it
                        // showed before.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network and server errors are reported with the same toast as an
                            // empty reply.
                            utils.showtoast("All Apps Not Founds");
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return null;
                }
            };
            // One request queue serves every call of this page.
            if (queue == null) {
                queue = Volley.newRequestQueue(getActivity());
            }
            queue.add(stringRequest);


        }


        if (type == 2) {

            // Same flow as type 1, for the trending recycler, without the tagline field.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.baseUrl) + "gettrendingapps.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("topapps listing", response);
                            HashMap<String, String> map;
                            try {


                                JSONArray jsonArray = new JSONArray(response);
                                if (jsonArray.length() > 0) {
                                    // Cleared only when the new reply has elements, so an empty
                                    // reply keeps the old row visible.
                                    recycle_app__list.clear();


                                    for (int i = 0; i < jsonArray.length(); i++) {


                                        JSONObject job = jsonArray.getJSONObject(i);
                                        Log.e("jsonobject listing", "" + job);
                                        map = new HashMap<String, String>();
                                        map.put("id", job.getString("id"));
                                        map.put("image_title", job.getString("image_title"));
                                        map.put("url", job.getString("url"));
                                        map.put("image_path", job.getString("image_path"));
                                        map.put("rate_image", job.getString("rate_image"));
                                        recycle_app__list.add(map);
                                    }
                                    if (recycle_app__list.size() > 0) {
                                        // Besides the adapter, the recycler gets a horizontal
                                        // LinearLayoutManager, which makes the row scroll
                                        // sideways.
                                        Appmarket_recy_adapter appmarket_recy_adapter = new Appmarket_recy_adapter(getActivity(), recycle_app__list);
                                        prof_recyclerView.setAdapter(appmarket_recy_adapter);
                                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                                        prof_recyclerView.setLayoutManager(mLayoutManager);
                                        // addOnItemTouchListener adds to the listeners already
                                        // attached rather than replacing them.
                                        prof_recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(View view, int position) {
                                                String app_pkg_name = recycle_app__list.get(position).get("url");

                                                try {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + app_pkg_name));
                                                    startActivity(intent);
                                                } catch (ActivityNotFoundException anfe) {

                                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + app_pkg_name));
                                                    startActivity(intent);

                                                }
                                            }
                                        }));

                                    } else {
                                        utils.hideDialog();
                                        utils.showtoast("topapps List Not Founds");
                                    }

                                } else {
                                    utils.showtoast("topapps List Not Founds");
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any Volley error gives the same toast as an empty reply, and the row
                            // keeps what it showed.
                            utils.showtoast("topapps List Not Founds");
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return null;
                }
            };

            if (queue == null) {
                queue = Volley.newRequestQueue(getActivity());
            }
            queue.add(stringRequest);


        }
    }

    @Override
    public void onRefresh() {
        // Only the all-apps list reloads; the trending row keeps its earlier data.
        if (utils.haveNetworkConnection()) {
            webservise(1);
        } else {
            utils.showtoast("Please Check Internet Connection");
        }
        ((SwipeRefreshLayout) rootView).setRefreshing(false);
    }

    /**
     * Turns single taps on RecyclerView children into position callbacks. It watches touches
     * before the children handle them and never consumes them.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private OnItemClickListener mListener;

        public interface OnItemClickListener {
            public void onItemClick(View view, int position);
        }

        GestureDetector mGestureDetector;

        public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
            mListener = listener;
            // With onSingleTapUp returning true, the detector reports true for the up event of a
            // single tap, so a drag or fling does not count as a click.
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            // findChildViewUnder returns null when the touch falls between or outside items, and
            // such touches are skipped.
            View childView = view.findChildViewUnder(e.getX(), e.getY());
            // The position is RecyclerView.NO_POSITION (-1) while items are being laid out or
            // removed; such taps are skipped, since the callers index their lists with it.
            if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)
                    && view.getChildAdapterPosition(childView) != RecyclerView.NO_POSITION) {
                mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
            }
            // Returning false never intercepts, so the children and scrolling still receive every
            // touch.
            return false;
        }

        /**
         * Empty because onInterceptTouchEvent never claims a gesture, so no events are routed
         * here.
         */
        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        }

        /**
         * Nothing is intercepted, so a child's request to block interception needs no handling.
         */
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }


}
