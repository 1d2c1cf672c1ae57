/*
 * Supplies rows for a paging list of forum topics, each showing the topic name and a discussion
 * count. The list given at construction is read directly, and rows are recycled through a
 * ViewHolder kept in each view's tag.
 */
package com.elvefen.counsel.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvefen.counsel.R;
import com.elvefen.counsel.models.CounselForumModel;
import com.elvefen.counsel.paginglistview.PagingBaseAdapter;

import java.util.ArrayList;

public class CouncelForumAdapter extends PagingBaseAdapter<String> {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<CounselForumModel> forumModelArrayList;

    public CouncelForumAdapter(Context context, ArrayList<CounselForumModel> forumModelslist) {
        this.context = context;
        this.forumModelArrayList = forumModelslist;
    }

    @Override
    public int getCount() {
        // A null list is reported as empty instead of failing.
        return forumModelArrayList != null ? forumModelArrayList.size(): 0;
    }

    @Override
    public Object getItem(int position) {
        return forumModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on first use and kept for later rows.
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle; otherwise its holder is
        // read back from the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.inflate_councel_forum, null);
            holder.forum_name = (TextView) convertView.findViewById(R.id.txt_tecnology_name);
            holder.discussion_count = (TextView) convertView.findViewById(R.id.txt_comment_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The name goes through Html.fromHtml, so any markup in the term name is interpreted.
        if( !TextUtils.isEmpty(forumModelArrayList.get(
                position).getTaxonomy_term_data_name())){
            holder.forum_name.setText(Html.fromHtml(
                    forumModelArrayList.get(position).getTaxonomy_term_data_name()));
        }
        // The count is a string: "0" shows "No discussion", "1" shows "1 discussion", and any
        // other value such as "12" shows "12 discussions".
        if (forumModelArrayList.get(position).getCount().equalsIgnoreCase("0")) {
            holder.discussion_count.setText("No discussion");
        } else if(forumModelArrayList.get(position).getCount().equalsIgnoreCase("1")) {
            holder.discussion_count.setText(
                    forumModelArrayList.get(position).getCount() + " discussion");
        } else {
            holder.discussion_count.setText(
                    forumModelArrayList.get(position).getCount() + " discussions");
        }

        return convertView;
    }

    /**
     * Caches the two text views of a row.
     */
    class ViewHolder {
        TextView forum_name;
        TextView discussion_count;
    }
}
