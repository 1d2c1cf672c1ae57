/*
 * Backs a list of filter options with the model list it was given, reading that list on every
 * call, so changes to it appear after notifyDataSetChanged. Rows are inflated once and reused
 * through a ViewHolder kept in each row's tag. Every bind writes the option's name and a fresh
 * click listener that reports the option's tid.
 */
package com.elvefen.counsel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvefen.counsel.R;
import com.elvefen.counsel.models.CounselNewsFloatingOptionModel;

import java.util.ArrayList;

/**
 * Rows of the news filter menu. A tap on a row hands the chosen option's id (its category tid) to
 * the OnItemClick.
 */
public class AdapterMenuItem extends BaseAdapter {

    /**
     * Callback for a row tap; it receives the option's tid, not its position.
     */
    public interface OnItemClick {
        void onClick(String id);
    }

    private Context context;
    private ArrayList<CounselNewsFloatingOptionModel> model;
    private OnItemClick onItemClick;

    public AdapterMenuItem(Context context, ArrayList<CounselNewsFloatingOptionModel> model, OnItemClick onItemClick) {
        this.context = context;
        this.model = model;
        this.onItemClick = onItemClick;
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
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // First use of a row: it is inflated without being attached, since the ListView adds it
        // itself, and its text view is cached.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.inflate_menu_item, parent, false);
            holder = new ViewHolder();
            holder.txt_menu_name = (TextView) convertView.findViewById(R.id.txt_menu_name);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the holder set at inflation, which avoids another
            // findViewById.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txt_menu_name.setText(model.get(position).getName());
        // Set on every bind, so a recycled row reports the option it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.onClick(model.get(position).getTid());
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView txt_menu_name;
    }
}
