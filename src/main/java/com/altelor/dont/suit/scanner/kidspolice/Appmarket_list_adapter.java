/*
 * Binds a list of string maps, one per app, to rows inflated from appmarket_list_item. Each row
 * gets two texts and two pictures that Picasso fetches. Rows are reused, so every field is set
 * again on each bind.
 */
package com.altelor.dont.suit.scanner.kidspolice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per app or game: its picture, title, tagline and rating picture.
 */
public class Appmarket_list_adapter extends BaseAdapter {

    private Context context;
    /**
     * Each map is read by the keys image_title, tagline, image_path and rate_image; a missing key
     * gives null.
     */
    private ArrayList<HashMap<String, String>> app_list;

    public Appmarket_list_adapter(Context context, ArrayList<HashMap<String, String>> app_list) {
        this.context = context;
        this.app_list = app_list;
    }

    @Override
    public int getCount() {
        return app_list.size();
    }

    @Override
    public Object getItem(int position) {
        return app_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the list view adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.appmarket_list_item, parent, false);
        }
        HashMap<String, String> app = app_list.get(position);
        ((TextView) convertView.findViewById(R.id.app_title)).setText(app.get("image_title"));
        ((TextView) convertView.findViewById(R.id.app_tagline)).setText(app.get("tagline"));
        // Picasso's into cancels an earlier load still pending for the same ImageView, so a reused
        // row doesn't end up with the previous app's picture.
        Picasso.with(context).load(app.get("image_path")).into((ImageView) convertView.findViewById(R.id.app_image));
        Picasso.with(context).load(app.get("rate_image")).into((ImageView) convertView.findViewById(R.id.app_rate));
        return convertView;
    }
}
