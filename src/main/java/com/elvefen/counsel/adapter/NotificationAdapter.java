/*
 * Builds one row per stored NotificationModel, showing its title and its type as plain text.
 * Recycled rows keep a ViewHolder in their tag, so the two text views are looked up only once per
 * inflated row. The list is the one passed to the constructor and is read directly on each call.
 */
package com.elvefen.counsel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvefen.counsel.R;
import com.elvefen.counsel.models.NotificationModel;

import java.util.ArrayList;

/**
 * Rows of the stored notifications: the title and the type of each.
 */
public class NotificationAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NotificationModel> model;

    public NotificationAdapter(Context context, ArrayList<NotificationModel> model) {
        this.context = context;
        this.model = model;
    }

    @Override
    public int getCount() {
        return model.size();
    }

    @Override
    public Object getItem(int position) {
        return model.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when notifications before them are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the row layout's own size
            // attributes are honoured inside the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.inflate_notification_item, parent, false);
            holder = new ViewHolder();
            holder.txt_title = (TextView) convertView.findViewById(R.id.txt_notification_title);
            holder.txt_type = (TextView) convertView.findViewById(R.id.txt_notification_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set as plain text; unlike the comment rows, no HTML is parsed here.
        holder.txt_title.setText(model.get(position).getTitle());
        holder.txt_type.setText(model.get(position).getType());
        return convertView;
    }

    class ViewHolder {
        TextView txt_title;
        TextView txt_type;
    }
}
