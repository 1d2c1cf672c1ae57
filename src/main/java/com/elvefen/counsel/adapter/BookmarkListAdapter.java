/*
 * Builds list rows for bookmarked news items and reuses recycled rows through a ViewHolder kept in
 * each row's tag. The adapter reads the list it was given on every call, and refreshData swaps in
 * a new list and redraws. Each bind attaches a fresh click listener to the row's bookmark icon.
 * That listener reports the row's current item and position to the SetBookmark callback.
 */
package com.elvefen.counsel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.counsel.R;
import com.elvefen.counsel.models.CounselNewsModel;

import java.util.ArrayList;

/**
 * Rows of the bookmarked news, in the order of the given list. A tap on a row's bookmark icon
 * hands that item and its position to SetBookmark.
 */
public class BookmarkListAdapter extends BaseAdapter {

    public interface SetBookmark {
        void onBookmark(CounselNewsModel model, int position);
    }

    private Context context;
    /**
     * Read directly by getCount and getView. Changes to it appear only after notifyDataSetChanged,
     * which refreshData calls.
     */
    private ArrayList<CounselNewsModel> model;
    private SetBookmark setBookmark;

    public BookmarkListAdapter(Context context, ArrayList<CounselNewsModel> model, SetBookmark setBookmark) {
        this.context = context;
        this.model = model;
        this.setBookmark = setBookmark;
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
        // Ids are plain positions, so an item's id changes when items before it are removed or the
        // list is reordered.
        return position;
    }

    /**
     * Shows the given list in place of the current one.
     */
    public void refreshData(ArrayList<CounselNewsModel> model) {
        // The reference is replaced and the items are not copied, so later changes to the caller's
        // list appear on the next redraw.
        this.model = model;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.inflate_bookmark_item, parent, false);
            holder = new ViewHolder();
            holder.txt_title = (TextView) convertView.findViewById(R.id.txt_bookmark_title);
            holder.txt_author = (TextView) convertView.findViewById(R.id.txt_bookmark_author);
            holder.txt_type = (TextView) convertView.findViewById(R.id.txt_bookmark_type);
            holder.txt_date = (TextView) convertView.findViewById(R.id.txt_bookmark_date);
            holder.txt_views = (TextView) convertView.findViewById(R.id.txt_bookmark_views);
            holder.img_bookmark = (ImageView) convertView.findViewById(R.id.img_bookmark);
            // Set once when the row is inflated, because every row in this list is bookmarked. A
            // recycled row keeps the selected icon.
            holder.img_bookmark.setImageResource(R.drawable.ic_bookmark_icon_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CounselNewsModel item = model.get(position);
        holder.txt_title.setText(Html.fromHtml(item.getNode_title()));
        holder.txt_author.setText(item.getAuthor());
        holder.txt_type.setText(item.getType());
        holder.txt_date.setText(item.getLast_post());
        // For example, 120 views with rating 4 shows "Views: 120  Rating: 4", with two spaces
        // before Rating.
        holder.txt_views.setText("Views: " + item.getNode_views() + "  Rating: " + item.getRating());
        // Replaced on every bind, so a recycled row reports the item and position it now shows,
        // not the ones it was first made for.
        holder.img_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBookmark.onBookmark(item, position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView txt_title;
        TextView txt_author;
        TextView txt_type;
        TextView txt_date;
        TextView txt_views;
        ImageView img_bookmark;
    }
}
