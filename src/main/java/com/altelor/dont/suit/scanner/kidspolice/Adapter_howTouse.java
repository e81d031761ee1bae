/*
 * Shows a list of help images, one full-width image per drawable resource id in the given list.
 * Recycled rows are reused as ImageViews. The caller owns the list, and getCount reads its size on
 * every call, so changes to the list appear after notifyDataSetChanged.
 */
package com.altelor.dont.suit.scanner.kidspolice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One row per help screen, showing its drawable.
 */
public class Adapter_howTouse extends BaseAdapter {

    private Context context;
    /**
     * Drawable resource ids in display order; getItem returns the boxed id.
     */
    private ArrayList<Integer> help_list;

    public Adapter_howTouse(Context context, ArrayList<Integer> help_list) {
        this.context = context;
        this.help_list = help_list;
    }

    @Override
    public int getCount() {
        return help_list.size();
    }

    @Override
    public Object getItem(int position) {
        return help_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows come from this adapter, so they are ImageViews; null means a new row must
        // be built.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
        }
        imageView.setImageResource(help_list.get(position));
        return imageView;
    }
}
