/*
 * Builds the Dashboard activity's home screen as a three-row grid of tiles. Each tile's view id
 * encodes its grid position, and one shared click listener routes that id either to a fragment
 * swap in the host or to the video list. Every fragment route first sets application.position and
 * adjusts the host's toolbar image, back state and drawer swap, then calls replaceFragment.
 * onCreate must run before onCreateView because the grid and all listeners use the host reference
 * it stores. Two full-screen dialogs offer further routes, a confirmation pauses playing audio
 * before videos open, and a login prompt checks connectivity first.
 */
package com.elvefen.counsel.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.AudioNotification.Controls;
import com.elvefen.counsel.AudioNotification.PlayerConstants;
import com.elvefen.counsel.AudioNotification.SongService;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.BaseActivity;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.activity.LoginActivity;
import com.elvefen.counsel.activity.VideoListActivity;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

public class DashboardFragment extends BaseFragment implements View.OnClickListener {

    public Dashboard activity;
    private BaseActivity baseActivity;
    private Dialog dialog;
    private Context context;
    private RelativeLayout RL_dasboard_bookmarks;
    private ArrayList<DataSet> dashBoradTitleLIst = new ArrayList<>();
    private LinearLayout ll_dashboard_first, ll_dashboard_second, ll_dashboard_third, counsel_conn, linCounsel_news,
            videos, linVideo, lin_caseoftheweek, lin_audio, audios, lin_ask_queries;
    /**
     * Row containers in top-to-bottom order; addChildinContainer reads index i as grid row i, so
     * the order they are added in matters.
     */
    private ArrayList<LinearLayout> listLinear = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    /**
     * Shared application object whose position and inner fields are set here and by every
     * navigation route below.
     */
    private ApplicationElvefenCounsel application;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (ApplicationElvefenCounsel) getActivity().getApplication();
        // Position 0 marks the dashboard; the routes below write 11, 5, 7, 2, 4, 13 or 15 before
        // swapping fragments.
        application.position = 0;
        activity = (Dashboard) getActivity();
        baseActivity = ((BaseActivity) getActivity());
        activity.setOtherImage(true);
        activity.setOtherImageDrawable(R.drawable.ic_icon_white);
        application.inner = false;
        activity.setTitle(getActivity().getString(R.string.dashboard_title));
        // Drawer swap stays enabled on the dashboard; most routes below turn it off before
        // leaving.
        activity.isDrawerSwap(true);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View vi = inflater.inflate(R.layout.fragment_dashboard, container, false);
        initialize(vi);
        return vi;
    }


    /**
     * Collects the three rows, then fills them with tiles; the inflater must be set before
     * addChildinContainer, which uses it for every tile.
     */
    public void initialize(View view) {
        listLinear.add((LinearLayout) view.findViewById(R.id.ll_dashboard_first));
        listLinear.add((LinearLayout) view.findViewById(R.id.ll_dashboard_second));
        listLinear.add((LinearLayout) view.findViewById(R.id.ll_dashboard_third));
        mLayoutInflater = LayoutInflater.from(getActivity());
        addChildinContainer();
        // Replaces any listener an earlier screen put on the host's toolbar image, so tapping that
        // image on the dashboard has no effect.
        activity.getOtherImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the dashboard, undoing the back arrow that each route enables
        // and restoring the search icon.
        activity.isBack(false);
        activity.setSecondImage(true);
        activity.setSecondImageDrawable(R.drawable.ic_search_icon);

    }

    @Override
    public void onClick(View v) {


    }

    /**
     * Shows a full-screen dialog with two choices, ask a query or FAQ, each of which swaps the
     * host's fragment and closes the dialog.
     */
    public void counsel_connect_dialog() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.counsel_connect_dialog);
        // A transparent window background with MATCH_PARENT width and height lets the layout's own
        // shapes fill the screen without the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.setCanceledOnTouchOutside(true);
        TextView faq = (TextView) dialog.findViewById(R.id.tv_faq);
        TextView ask = (TextView) dialog.findViewById(R.id.tv_ask);

        // The listener dismisses whatever dialog the shared field holds when tapped, which is the
        // one created here unless must_to_know_dialog has run since.
        ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same route as tile 1003 in dashItemClick, plus closing the dialog.
                application.position = 5;
                activity.setOtherImage(false);
                activity.setOtherImageDrawable(0);
                activity.isBack(true);
                activity.isDrawerSwap(false);
                activity.replaceFragment(new AskYourFragmentQuery());
                dialog.dismiss();

            }
        });

        faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                application.position = 4;
                // Unlike the other routes, FAQ leaves the toolbar image visible, but with drawable
                // 0.
                activity.setOtherImage(true);
                activity.setOtherImageDrawable(0);
                activity.isBack(true);
                activity.isDrawerSwap(false);
                activity.replaceFragment(new FAQFragment());
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Confirms before opening videos while audio plays: "yes" pauses the song service if it is
     * running, then opens VideoListActivity with a slide transition; "no" only closes the alert
     * and stays here.
     */
    public void showAlertForAudioPause() {
        new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.app_name))
                .setMessage("Do you want stop the audio?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The service is looked up by class name, and Controls.pauseControl is
                        // only called when it is found running.
                        boolean isServiceRunning = AndroidUtility.isServiceRunning(SongService.class.getName(),
                                getActivity().getApplicationContext());
                        if (isServiceRunning) {
                            Controls.pauseControl(getActivity().getApplicationContext());
                        }
                        Intent intent = new Intent(getActivity(), VideoListActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();

    }

    /**
     * Fills rows with tiles at position = i * 2 + j, giving 0 to 5. Position 3 is skipped, so row
     * 1 holds only the big ask-queries tile at position 2. Each tile's id is position + 1001,
     * which gives 0→1001 news, 1→1002 video, 2→1003 ask, 4→1005 case of the week and 5→1006 audio.
     * No tile gets id 1004.
     */
    private void addChildinContainer() {
        int widthPixels = AndroidUtility.getScreenDimention(getActivity()).widthPixels;
        for (int i = 0; i < 3; i++) {
            LinearLayout parent = listLinear.get(i);
            for (int j = 0; j < 2; j++) {
                int currentPosition = i * 2 + j;
                System.out.println(currentPosition);
                // Skipping position 3 leaves the middle row with one tile, which the big layout
                // fills.
                if (currentPosition == 3)
                    continue;
                if (currentPosition == 2) {
                    LinearLayout.LayoutParams pramChild = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Inflating with a null parent drops the layout's root layout_ attributes, so
                    // explicit LayoutParams are set before the view is added.
                    View mView = mLayoutInflater.inflate(R.layout.inflate_dashboard_item_big, null);
                    ((ImageView) mView.findViewById(R.id.iv_dashboard)).setImageResource(R.drawable.ic_ask_your_queries);
                    // The big tile gets a 10sdp margin on both sides to set it in from the row
                    // edges.
                    pramChild.setMargins(getResources().getDimensionPixelOffset(R.dimen._10sdp), 0,
                            getResources().getDimensionPixelOffset(R.dimen._10sdp), 0);
                    mView.setLayoutParams(pramChild);
                    // This id is the only link to dashItemClick's switch; changing the formula or
                    // the case values breaks routing.
                    mView.setId((currentPosition + 1000) + 1);
                    mView.setOnClickListener(dashItemClick);
                    parent.addView(mView);
                } else {
                    LinearLayout.LayoutParams pramChild = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    View mView = mLayoutInflater.inflate(R.layout.inflate_dashboard_item, null);

                    LinearLayout ll_container = (LinearLayout) mView.findViewById(R.id.ll_container);
                    // The left tile of a row (0 or 4) gets a right margin and the right tile (1 or
                    // 5) a left margin, so two 7sdp margins form the gap between them.
                    if (currentPosition == 0) {
                        ll_container.setBackground(getResources().getDrawable(R.drawable.ic_dashboard_counsel_news));
                        pramChild.setMargins(0, 0,
                                getResources().getDimensionPixelOffset(R.dimen._7sdp), 0);
                    } else if (currentPosition == 1) {
                        ll_container.setBackground(getResources().getDrawable(R.drawable.ic_dashboard_video));
                        pramChild.setMargins(getResources().getDimensionPixelOffset(R.dimen._7sdp), 0,
                                0, 0);
                    } else if (currentPosition == 4) {
                        ll_container.setBackground(getResources().getDrawable(R.drawable.ic_dashboard_caseof_the_week));
                        pramChild.setMargins(0, 0,
                                getResources().getDimensionPixelOffset(R.dimen._7sdp), 0);
                    } else if (currentPosition == 5) {
                        ll_container.setBackground(getResources().getDrawable(R.drawable.ic_dashboard_audio));
                        pramChild.setMargins(getResources().getDimensionPixelOffset(R.dimen._7sdp), 0,
                                0, 0);
                    }
                    mView.setLayoutParams(pramChild);
                    // Same id formula as the big tile, for example position 4 gives 1005.
                    mView.setId((currentPosition + 1000) + 1);
                    mView.setOnClickListener(dashItemClick);
                    parent.addView(mView);
                }
            }
        }
    }


    /**
     * Holds an icon resource id with a title and a second title.
     */
    private class DataSet {
        int ICon = 0;
        String Title = "";
        String TITLE2 = "";

        public DataSet(int ICon, String Title, String title_second) {
            this.ICon = ICon;
            this.Title = Title;
            this.TITLE2 = title_second;
        }
    }

    /**
     * Routes tile taps by the ids assigned in addChildinContainer; an id with no case does
     * nothing.
     */
    private View.OnClickListener dashItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case 1001:
                    // The news route keeps drawer swap on, unlike the ask, case of the week and
                    // audio routes.
                    application.position = 11;
                    activity.setOtherImage(false);
                    activity.setOtherImageDrawable(0);
                    activity.isBack(true);
                    activity.isDrawerSwap(true);
                    activity.replaceFragment(new CounselNewsFragment());
                    break;
                case 1002:
                    // While PlayerConstants.SONG_PAUSED is false, audio is taken as playing and
                    // the user is asked first; otherwise videos open directly with the same slide
                    // transition.
                    if (!PlayerConstants.SONG_PAUSED)
                        showAlertForAudioPause();
                    else {
                        Intent intent = new Intent(getActivity(), VideoListActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                    break;
                case 1003:
                    application.position = 5;
                    activity.setOtherImage(false);
                    activity.setOtherImageDrawable(0);
                    activity.isBack(true);
                    activity.isDrawerSwap(false);
                    activity.replaceFragment(new AskYourFragmentQuery());
                    break;
                case 1005:
                    application.position = 7;
                    activity.setOtherImage(false);
                    activity.setOtherImageDrawable(0);
                    activity.isBack(true);
                    activity.isDrawerSwap(false);
                    activity.replaceFragment(new CaseOfWeekFragment());
                    break;
                case 1006:
                    application.position = 2;
                    activity.setOtherImage(false);
                    activity.setOtherImageDrawable(0);
                    activity.isBack(true);
                    activity.isDrawerSwap(false);
                    activity.replaceFragment(new AudioListFragment());
                    break;
            }

        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the context passed at attach time.
        this.context = context;
    }

    /**
     * Asks whether to log in. "Yes" with a connection opens LoginActivity and finishes the host,
     * so back does not return to it. "Yes" without a connection shows a toast and stays. "No" only
     * closes the alert.
     */
    public void Alert() {
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.app_name))
                .setMessage("Do you want to login?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Connection.checkConnection(getActivity())) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        } else
                            AndroidUtility.showToast(getActivity(), getString(R.string.network_connection));

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();

    }

    /**
     * Reuses the full-screen dialog style of counsel_connect_dialog with three choices (FAQ, dos
     * and don'ts, important terminology). Each choice sets its own position, swaps the fragment
     * and dismisses the dialog held in the shared field.
     */
    public void must_to_know_dialog() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_must_to_know);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.setCanceledOnTouchOutside(true);
        TextView faq = (TextView) dialog.findViewById(R.id.tv_faq);
        TextView dos = (TextView) dialog.findViewById(R.id.tv_dos);
        TextView tv_important = (TextView) dialog.findViewById(R.id.tv_important);
        // The label is set in code, so it overrides whatever text the layout gives this view.
        dos.setText("DO'S & DONT'S");

        faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                application.position = 4;
                activity.setOtherImage(true);
                activity.setOtherImageDrawable(0);
                activity.isBack(true);
                activity.isDrawerSwap(false);
                activity.replaceFragment(new FAQFragment());
                dialog.dismiss();

            }
        });
        dos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                application.position = 13;
                activity.setOtherImage(false);
                activity.setOtherImageDrawable(0);
                activity.isBack(true);
                activity.isDrawerSwap(false);
                activity.replaceFragment(new DosDontsFragment());
                dialog.dismiss();

            }
        });
        tv_important.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                application.position = 15;
                activity.setOtherImage(false);
                activity.setOtherImageDrawable(0);
                activity.isBack(true);
                activity.isDrawerSwap(false);
                activity.replaceFragment(new ImportantTerminologyFragment());
                dialog.dismiss();

            }
        });

        dialog.show();
    }
}
