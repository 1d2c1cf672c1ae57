/*
 * Builds one row per CommentListModel: the comment text rendered from HTML and the post date as
 * plain text. Recycled rows reuse the ViewHolder kept in their tag, so each view is looked up only
 * once per inflated row. There is no method here to replace the list, so the adapter always shows
 * the list object it was constructed with.
 */
package com.elvefen.counsel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvefen.counsel.R;
import com.elvefen.counsel.models.CommentListModel;

import java.util.ArrayList;

/**
 * Rows of a forum topic's comments: the comment text and the date it was posted.
 */
public class CouncelForumCommentsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CommentListModel> model;

    public CouncelForumCommentsAdapter(Context context, ArrayList<CommentListModel> model) {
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
        // Ids are positions, so they shift when comments before them are removed or inserted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when the list view has none to recycle. Otherwise the holder
        // stored as its tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.inflate_forum_comment_item, parent, false);
            holder = new ViewHolder();
            holder.txt_comment = (TextView) convertView.findViewById(R.id.txt_comment);
            holder.txt_comment_date = (TextView) convertView.findViewById(R.id.txt_comment_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The title field holds the comment text and is parsed as HTML, so markup in it is
        // rendered instead of being shown as tags.
        holder.txt_comment.setText(Html.fromHtml(model.get(position).getTitle()));
        holder.txt_comment_date.setText(model.get(position).getPost_date());
        return convertView;
    }

    class ViewHolder {
        TextView txt_comment;
        TextView txt_comment_date;
    }
}
