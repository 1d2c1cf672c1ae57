/*
 * Backs an auto-complete text field with a list of strings that narrows as the user types. The
 * constructor keeps the caller's list as the adapter's live contents and a shallow clone as the
 * full set. Each filtering pass matches the typed text against that full set, then clears and
 * refills the live list, so getView shows only the matches.
 */
package com.elvefen.counsel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.elvefen.counsel.R;

import java.util.ArrayList;

public class AdapterAutoSuggestion extends ArrayAdapter<String> {

    private int viewResourceId;
    private ArrayList<String> items;
    private ArrayList<String> suggestions;
    /**
     * Snapshot of every entry taken at construction; filtering always searches it, so an earlier
     * narrowing never loses entries.
     */
    private ArrayList<String> itemsAll;

    public AdapterAutoSuggestion(Context context, int viewResourceId, ArrayList<String> items) {

        super(context, viewResourceId, items);
        this.items = items;
        this.itemsAll = (ArrayList<String>) items.clone();
        this.suggestions = new ArrayList<>();
        this.viewResourceId = viewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(viewResourceId, null);
        }

        // items is the same list that ArrayAdapter clears and adds to, so position indexes the
        // current matches.
        String item = items.get(position);

        if (item != null) {

            TextView suggestionLabel = (TextView) v.findViewById(R.id.auto_text);

            if (suggestionLabel != null) {
                suggestionLabel.setText(item);
            }
        }
        return v;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            // Entries are plain strings, so a chosen suggestion goes into the text field
            // unchanged.
            return (String) resultValue;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults;

            if (constraint != null) {

                // A fresh list on each run, so the list handed to publishResults is not changed by
                // a later filtering pass.
                suggestions = new ArrayList<>();

                for (String item : itemsAll) {
                    // Case-insensitive substring test: typing "an" matches both "Anna" and
                    // "Diane".
                    if (item.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(item);
                    }
                }
                filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();

            } else {
                // With no text, values stays null and count stays 0, so publishResults leaves the
                // current list as it is.
                filterResults = new FilterResults();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            try {
                ArrayList<String> filteredList = (ArrayList<String>) results.values;

                // A count of 0 also keeps the previous list on screen.
                if (results != null && results.count > 0) {
                    clear();
                    for (String filter : filteredList) {
                        add(filter);
                    }
                    notifyDataSetChanged();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
