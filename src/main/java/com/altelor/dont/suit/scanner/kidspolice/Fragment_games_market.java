/*
 * Builds a games page from two POST calls to the server at baseUrl: trending games go into a
 * horizontal RecyclerView and new games into a ListView. onCreateView binds the views in init,
 * creates utils, then calls webservise(2) and webservise(1). Each call queues a request on one
 * shared Volley queue. Its response handler parses a JSON array into HashMaps kept in a field,
 * sets a fresh adapter and registers a click handler that opens the row's url.
 * RecyclerItemClickListener turns single taps on RecyclerView rows into position callbacks.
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

public class Fragment_games_market extends Fragment  implements SwipeRefreshLayout.OnRefreshListener {
	
	public static String str_sub_category_name;
	public Fragment_games_market() {
		// empty constructor
	}

	private View rootView;
	
	/**
	 * Rows from getallnewgames.php, each a map with keys id, image_title, url, image_path,
	 * rate_image and tagline. It is cleared and refilled on each non-empty response, and the
	 * ListView click handler reads it by position.
	 */
	private ArrayList<HashMap<String, String>> gamemarket_list = new ArrayList<HashMap<String, String>>();
	/**
	 * Rows from gettrendinggame.php, with the same keys but no tagline. The RecyclerView tap
	 * callback indexes it by adapter position.
	 */
	private ArrayList<HashMap<String, String>> recycle_app__list = new ArrayList<HashMap<String, String>>();
	RecyclerView prof_recyclerView;
	TextView recoom_text,may_like_text;
	private ListView myadd_product_listview;
	TextView text_nointernet;
	ProjectUtils utils;
	/**
	 * Null until the first webservise call with check 1 or 2 creates it; later requests reuse it.
	 */
	RequestQueue queue;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_games_market, container,
				false);
		
		init();
		// utils must exist before either request is queued, since every response and error handler
		// calls showtoast on it.
		utils = new ProjectUtils(getActivity());

		// The connection is tested twice, and the trending request is queued first. When offline,
		// neither request is queued and the toast appears twice: once here and once in the branch
		// below, which also shows the no-internet text and hides both headings.
		if(utils.haveNetworkConnection()){
			webservise(2);
		}else{
			utils.showtoast("Please Check Internet Connection");
		}

		if(utils.haveNetworkConnection()){
			text_nointernet.setVisibility(View.GONE);
			webservise(1);
		}else{
			text_nointernet.setVisibility(View.VISIBLE);
			recoom_text.setVisibility(View.GONE);
			may_like_text.setVisibility(View.GONE);
			utils.showtoast("Please Check Internet Connection");
		}
		return rootView;
	}
	private void init() {
		
		prof_recyclerView = (RecyclerView) rootView
				.findViewById(R.id.app_market_recycle);
		myadd_product_listview      = (ListView) rootView.findViewById(R.id.gamemarket_listview_product);
		text_nointernet =(TextView) rootView.findViewById(R.id.nointernet_text);

		recoom_text      = (TextView) rootView.findViewById(R.id.recommad1);
		may_like_text    = (TextView)  rootView.findViewById(R.id.may_like1);
		
	}
	
	@Override
	public void onRefresh() {
		
	}
	
	/**
	 * check 1 loads new games into the ListView, 2 loads trending games into the RecyclerView, and
	 * any other value does nothing. The method returns as soon as the request is queued. Volley
	 * delivers the response later on the main thread, and the two requests may complete in either
	 * order.
	 */
	public void webservise(int check){
		if(check==1){
			StringRequest my_req = new StringRequest(Request.Method.POST,
					getString(R.string.baseUrl) +
							"getallnewgames.php",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String resp) {
							Log.e("all Games listing", resp);

							JSONArray jsonArray = null;
							try {
								// A body that is not a JSON array, or any object missing one of
								// the six keys, throws a JSONException that is only printed. In
								// the second case gamemarket_list has already been cleared and is
								// left partly filled, with no new adapter set.
								jsonArray = new JSONArray(resp);

								// An empty array only shows a toast; the previous rows and adapter
								// stay in place.
								if (jsonArray.length()>0) {
									JSONObject jsonObj = null;
									gamemarket_list.clear();
									for (int i = 0; i < jsonArray.length(); i++) {
										jsonObj=jsonArray.getJSONObject(i);
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("id",jsonObj.getString("id"));
										map.put("image_title",jsonObj.getString("image_title"));
										map.put("url",jsonObj.getString("url"));
										map.put("image_path", jsonObj.getString("image_path"));
										map.put("rate_image", jsonObj.getString("rate_image"));
										map.put("tagline",jsonObj.getString("tagline"));
										gamemarket_list.add(map);
									}

									if (gamemarket_list.size() > 0) {

										// A new adapter is built on every successful response
										// instead of updating the old one.
										Appmarket_list_adapter adapter = new Appmarket_list_adapter(getActivity(), gamemarket_list);
										adapter.notifyDataSetChanged();
										myadd_product_listview.setAdapter(adapter);

										Fragment_app_market.expandListViewHeight(myadd_product_listview);

										// setOnItemClickListener replaces any earlier handler.
										// Position i indexes gamemarket_list directly, so tapping
										// the third row reads gamemarket_list.get(2).
										myadd_product_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
												String actualURL = gamemarket_list.get(i).get("url");

												// Try the store app first, fall back to the store's web page
												try {
													// The stored url goes after the store scheme; if no
													// app handles that scheme, startActivity throws and
													// the same url is opened on the store's web page.
													Intent i2 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + actualURL));
													startActivity(i2);
												}
												catch (android.content.ActivityNotFoundException anfe) {
													Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + actualURL));
													startActivity(intent);
												}
											}
										});
									} else {
										utils.hideDialog();
										utils.showtoast("Games List Not Founds");
									}
								} else {
									utils.showtoast("Games List Not Founds");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}, new Response.ErrorListener() {

						// Network and server errors get the empty-list toast; the views keep
						// whatever they showed.
						@Override
						public void onErrorResponse(VolleyError error) {
							utils.showtoast("Games List Not Founds");
						}
					}){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Returning null means the POST supplies no form parameters.
					return null;
				}
			};
			// Both lists share this page's one request queue.
			if (queue == null) {
				queue = Volley.newRequestQueue(getActivity());
			}
			queue.add(my_req);
		}
		// Not an else-if, but since check holds one value at most one branch runs.
		if(check==2){

			StringRequest my_req = new StringRequest(Request.Method.POST,
					getString(R.string.baseUrl)+"gettrendinggame.php",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String resp) {
							Log.e("all Product listing",resp);
							JSONArray jsonArray=null;
							try {

								jsonArray=new JSONArray(resp);
								// As in the new-games branch, an empty array keeps the old rows
								// and only shows a toast.
								if (jsonArray.length()>0) {
									recycle_app__list.clear();
									JSONObject jsonObj=null;
									for (int i = 0; i < jsonArray.length(); i++) {
										jsonObj=jsonArray.getJSONObject(i);
										HashMap<String, String> map=new HashMap<String, String>();
										map.put("id",jsonObj.getString("id"));
										map.put("image_title", jsonObj.getString("image_title"));
										map.put("url", jsonObj.getString("url"));
										map.put("image_path", jsonObj.getString("image_path"));
										map.put("rate_image", jsonObj.getString("rate_image"));
										recycle_app__list.add(map);
									}
									if (recycle_app__list.size()>0) {

										Appmarket_recy_adapter recy_adapter = new Appmarket_recy_adapter(
												Fragment_games_market.this.getActivity(), recycle_app__list);
										recy_adapter.notifyDataSetChanged();
										prof_recyclerView.setAdapter(recy_adapter);
										// A horizontal, non-reversed layout, so trending cards
										// scroll sideways.
										LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false);
										prof_recyclerView.setLayoutManager(manager);

										// Unlike the ListView's setOnItemClickListener,
										// addOnItemTouchListener adds a listener each time rather
										// than replacing one. Every non-empty trending response on
										// the same view therefore adds another tap callback.
										prof_recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
											@Override
											public void onItemClick(View view, int position) {

												String actualURL = recycle_app__list.get(position).get("url");

												// Try the store app first, fall back to the store's web page
												try {
													// Same fallback as the new-games list: store scheme
													// first, then the web page.
													Intent i2 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + actualURL));
													startActivity(i2);
												}
												catch (android.content.ActivityNotFoundException anfe) {
													Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + actualURL));
													startActivity(intent);
												}
											}
										}));

									} else {
										utils.hideDialog();
										utils.showtoast("Product List Not Founds");
									}

								}else {
									utils.showtoast("Product List Not Founds");
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					utils.showtoast("Product List Not Founds");
				}
			}){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					return null;
				}
			};
			if (queue == null) {
				queue = Volley.newRequestQueue(getActivity());
			}
			queue.add(my_req);
		}



	}


	/**
	 * Sees every touch on the RecyclerView before it scrolls. It reports a row when a tap lands on
	 * a child view, and never consumes the touch stream.
	 */
	public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
		private RecyclerItemClickListener.OnItemClickListener mListener;

		public interface OnItemClickListener {
			public void onItemClick(View view, int position);
		}
		/**
		 * Created once per listener and fed each intercepted event, so it can track a gesture from
		 * down to up.
		 */
		GestureDetector mGestureDetector;

		public RecyclerItemClickListener(Context context, RecyclerItemClickListener.OnItemClickListener listener) {
			mListener = listener;
			// Only onSingleTapUp returns true. onTouchEvent is therefore true only for the up
			// event that ends a tap, and false for downs, moves and flings.
			mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override public boolean onSingleTapUp(MotionEvent e) {
					return true;
				}
			});
		}

		@Override
		public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
			// findChildViewUnder returns null for touches in gaps between cards or past the last
			// one, so those taps are ignored.
			View childView = view.findChildViewUnder(e.getX(), e.getY());
			// A click fires only when the detector reports a completed single tap, so drags and
			// flings over a card never open a link.
			// Taps during layout, at RecyclerView.NO_POSITION, are skipped: they index no row.
			if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)
					&& view.getChildAdapterPosition(childView) != RecyclerView.NO_POSITION) {
				mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
			}
			// Returning false leaves scrolling to the RecyclerView. Because interception is never
			// claimed, RecyclerView never routes events to onTouchEvent below.
			return false;
		}

		@Override public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) { }

		@Override
		public void onRequestDisallowInterceptTouchEvent(boolean b) {}
	}

}
