/*
 * Binds the same kind of per-app string maps to RecyclerView cards built from appmarket_recy_item.
 * onCreateViewHolder inflates a card and caches its three views in a ViewHolder. onBindViewHolder
 * fills those views for one position and fetches both pictures with Picasso. getItemCount sets the
 * range of positions.
 */
package com.altelor.dont.suit.scanner.kidspolice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One card per trending app or game: its picture, title and rating picture.
 */
public class Appmarket_recy_adapter extends RecyclerView.Adapter<Appmarket_recy_adapter.ViewHolder> {

    private Context context;
    /**
     * Read by the keys image_title, image_path and rate_image; any tagline key is ignored here.
     */
    private ArrayList<HashMap<String, String>> app_list;

    public Appmarket_recy_adapter(Context context, ArrayList<HashMap<String, String>> app_list) {
        this.context = context;
        this.app_list = app_list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.appmarket_recy_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HashMap<String, String> app = app_list.get(position);
        holder.title.setText(app.get("image_title"));
        // Picasso cancels any load still pending on a reused holder's view before starting this
        // one.
        Picasso.with(context).load(app.get("image_path")).into(holder.image);
        Picasso.with(context).load(app.get("rate_image")).into(holder.rate);
    }

    @Override
    public int getItemCount() {
        return app_list.size();
    }

    /**
     * Looks each child up once when the card is made, so binding needs no findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image, rate;
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.app_image);
            title = (TextView) itemView.findViewById(R.id.app_title);
            rate = (ImageView) itemView.findViewById(R.id.app_rate);
        }
    }
}
