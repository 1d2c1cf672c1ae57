/*
 * Shows one terminology entry's title and body, both rendered from HTML, and lets the user share
 * them as plain text. setInstance packs the title and body from a NewsletterModel into the
 * arguments Bundle, and initialize reads them back when the view is built. onCreate sets the
 * Dashboard title, passes a new ImportantTerminologyFragment to setInstance and sets the
 * application's inner flag, which ImportantTerminologyFragment reads to decide whether to reuse
 * its cached list.
 */
package com.elvefen.counsel.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.models.NewsletterModel;

/**
 * Terminology detail fragment for showing detail data
 */
public class ImportantTerminologyDetailsFragment extends BaseFragment {

    private TextView txt_Share;
    private Dashboard acitivity;
    private ApplicationElvefenCounsel application;
    /**
     * Static, so it holds whichever activity created the latest instance. The share click starts
     * its chooser from this context.
     */
    private static Context context;

    public ImportantTerminologyDetailsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        acitivity = (Dashboard) getActivity();
        acitivity.setTitle(getActivity().getString(R.string.importent_terminology_heading));
        context = getActivity();
        application = (ApplicationElvefenCounsel) getActivity().getApplication();
        application.position = 16;
        acitivity.setInstance(new ImportantTerminologyFragment());
        // With inner set to true, ImportantTerminologyFragment shows its cached list instead of
        // calling the server, as long as that list is non-empty.
        application.inner = true;

    }

    /**
     * Factory that keeps the title and body in the fragment's arguments, which outlive the process.
     */
    public static ImportantTerminologyDetailsFragment setInstance(NewsletterModel _model) {
        Bundle args = new Bundle();
        args.putString("node_title", _model.getNode_title());
        args.putString("body", _model.getBody());
        ImportantTerminologyDetailsFragment fragment = new ImportantTerminologyDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_important_terminology_details, container, false);
        initialize(vi);
        return vi;
    }

    public void initialize(View v) {
        TextView txt_name = v.findViewById(R.id.txt_name);
        TextView txt_description = v.findViewById(R.id.txt_description);
        txt_Share = v.findViewById(R.id.txt_mlc_share);
        // The arguments must have been set through setInstance; a fragment built with the bare
        // constructor gets null from getArguments.
        final String title = getArguments().getString("node_title"), body = getArguments().getString("body");
        txt_name.setText(Html.fromHtml(title));
        txt_description.setText(Html.fromHtml(body));

        txt_Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Shares the raw title and body strings, markup included, separated by a blank
                // line.
                sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + body);
                sendIntent.setType("text/plain");
                // createChooser makes the system show the app picker on every share.
                context.startActivity(Intent.createChooser(sendIntent, "Share to"));
            }
        });
    }
}
