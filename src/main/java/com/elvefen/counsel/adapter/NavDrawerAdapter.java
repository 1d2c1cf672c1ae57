/*
 * Builds navigation drawer rows from NavDrawerItem objects, each with a title and an icon
 * resource. Rows are recycled through a Holder stored as the view's tag. The Holder class is
 * public and static, so code outside the adapter can cast a row's tag to it and reach the title
 * and icon views.
 */
package com.elvefen.counsel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.counsel.R;
import com.elvefen.counsel.models.NavDrawerItem;

import java.util.ArrayList;

/**
 * Rows of the navigation drawer: an icon and a title. Every row carries its Holder as its tag,
 * which the drawer animation reads back.
 */
public class NavDrawerAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NavDrawerItem> navDrawerItems;

    public NavDrawerAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, which stay stable only while the drawer's item list keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.inflate_nav_drawer_item, parent, false);
            holder = new Holder();
            holder.title = (TextView) convertView.findViewById(R.id.txt_nav_title);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_nav_icon);
            // The tag must remain a Holder: getView casts it back on recycling, and other code
            // reads it too.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        NavDrawerItem item = navDrawerItems.get(position);
        holder.title.setText(item.getTitle());
        // getIcon is a drawable resource id, passed straight to setImageResource, so it must name
        // an existing drawable.
        holder.iv_icon.setImageResource(item.getIcon());
        return convertView;
    }

    /**
     * Static and public, so it can be used without an adapter instance wherever a row's tag is
     * read.
     */
    public static class Holder {
        public TextView title;
        public ImageView iv_icon;
    }
}
