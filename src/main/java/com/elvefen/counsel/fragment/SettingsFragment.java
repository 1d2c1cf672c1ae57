/*
 * Edits three stored preferences: the network choice, the day or night theme, and a from/to time
 * window. initialize fills the widgets from shared preferences and writes defaults of wifi and day
 * mode when the stored value is neither 0 nor 1. Through onClick the checkboxes behave as two
 * exclusive pairs, and the two time rows open pickers that only accept a from time earlier than
 * the to time. Nothing is saved until the host's other image is tapped. That handler writes every
 * setting, including 24-hour copies of both times, switches the theme if needed and returns to the
 * dashboard.
 */
package com.elvefen.counsel.fragment;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asha.nightowllib.NightOwl;
import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.custom.InterfaceTimepicker;
import com.elvefen.counsel.custom.TimePicker;
import com.elvefen.counsel.utility.AndroidUtility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * contains setting
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static and shared by all instances. It is set in onCreate and used for the toast shown after
     * saving.
     */
    private static Context context;
    private Dashboard acitivity;
    private CheckBox checkDayMode, checkNightMode, checkwifi, checkthreeg;
    private ApplicationElvefenCounsel application;
    private TextView tv_from, tv_to;

    private LinearLayout ll_from_time, ll_to_time;
    /**
     * Any key event on an open time dialog sets this to true, and each dialog opening resets it to
     * false. While it is true, the picked time is ignored.
     */
    private boolean bool_keychange_date_timepicker;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // NightOwl's before-create call comes before super.onCreate, and its after-create call
        // follows inflation in onCreateView, so the two theme hooks bracket view creation.
        NightOwl.owlBeforeCreate(getActivity());
        super.onCreate(savedInstanceState);
        acitivity = (Dashboard) getActivity();
        acitivity.setTitle(getActivity().getString(R.string.settings));
        context = getActivity();
        application = (ApplicationElvefenCounsel) getActivity().getApplication();
        application.position = 14;
        acitivity.setInstance(new DashboardFragment());


    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {

        View vi = inflater.inflate(R.layout.fragment_settings, container, false);
        initialize(vi);
        NightOwl.owlAfterCreate(getActivity());
        return vi;
    }

    public void initialize(View v) {
        acitivity.setSecondImage(false);
        acitivity.setSecondImageVisibility();
        tv_to = (TextView) v.findViewById(R.id.tv_to);
        tv_from = (TextView) v.findViewById(R.id.tv_from);
        checkwifi = (CheckBox) v.findViewById(R.id.wifi);
        checkthreeg = (CheckBox) v.findViewById(R.id.threeg);
        checkDayMode = (CheckBox) v.findViewById(R.id.day_mode);
        checkNightMode = (CheckBox) v.findViewById(R.id.night_mode);
        ll_from_time = (LinearLayout) v.findViewById(R.id.ll_from_time);
        ll_to_time = (LinearLayout) v.findViewById(R.id.ll_to_time);
        checkwifi.setOnClickListener(this);
        checkthreeg.setOnClickListener(this);
        checkNightMode.setOnClickListener(this);
        checkDayMode.setOnClickListener(this);

        ll_from_time.setOnClickListener(this);
        ll_to_time.setOnClickListener(this);


        tv_from.setText(AndroidUtility.retrieveFromSharedPref(getActivity(), "FROMTIME"));
        tv_to.setText(AndroidUtility.retrieveFromSharedPref(getActivity(), "TOTIME"));
        // INTERNETSTATE holds 0 for wifi and 1 for the mobile option, and any other stored value
        // is replaced by 0. The same fallback applies to mode, where 1 means night and 0 means
        // day.
        if (AndroidUtility.retrieveFromSharedPref(getActivity(), "INTERNETSTATE").equals("0")) {
            checkwifi.setChecked(true);
        } else if (AndroidUtility.retrieveFromSharedPref(getActivity(), "INTERNETSTATE").equals("1")) {
            checkthreeg.setChecked(true);
        } else {
            AndroidUtility.saveInSharedPref(getActivity(), "0", "INTERNETSTATE");
            checkwifi.setChecked(true);
        }
        if (AndroidUtility.retrieveFromSharedPref(getActivity(), "mode").equals("1")) {
            checkNightMode.setChecked(true);
        } else if (AndroidUtility.retrieveFromSharedPref(getActivity(), "mode").equals("0")) {
            checkDayMode.setChecked(true);
        } else {

            AndroidUtility.saveInSharedPref(getActivity(), "0", "mode");
            checkDayMode.setChecked(true);
        }

        acitivity.getOtherImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If neither network box is checked, 1 is stored, the same as choosing the mobile
                // option.
                if (checkwifi.isChecked()) {
                    AndroidUtility.saveInSharedPref(getActivity(), "0", "INTERNETSTATE");
                } else if (checkthreeg.isChecked()) {
                    AndroidUtility.saveInSharedPref(getActivity(), "1", "INTERNETSTATE");
                } else {
                    AndroidUtility.saveInSharedPref(getActivity(), "1", "INTERNETSTATE");

                }
                // owlNewDress toggles, so it runs only when the chosen mode differs from the current one.
                if (checkNightMode.isChecked() != (NightOwl.owlCurrentMode() == 1)) {
                    NightOwl.owlNewDress(getActivity());
                }
                // Both the display times and the 24-hour times are saved. If a time string fails
                // to parse, its 24-hour key gets an empty string.
                AndroidUtility.saveInSharedPref(getActivity(), tv_from.getText().toString(), "FROMTIME");
                AndroidUtility.saveInSharedPref(getActivity(), tv_to.getText().toString(), "TOTIME");
                AndroidUtility.saveInSharedPref(getActivity(), twentyfourHrsFormat(tv_from.getText().toString()), "24FROMTIME");
                AndroidUtility.saveInSharedPref(getActivity(), twentyfourHrsFormat(tv_to.getText().toString()), "24TOTIME");

                AndroidUtility.showToast(context, "The changes have been saved successfully.");
                acitivity.replaceFragment(new DashboardFragment());
            }
        });

    }


    @Override
    public void onClick(View v) {

        // The calendar gives each dialog the current hour and minute as its starting time, not the
        // stored from or to value.
        final Calendar c = Calendar.getInstance();

        switch (v.getId()) {

            case R.id.ll_from_time:
                bool_keychange_date_timepicker = false;
                final SimpleDateFormat sdffrom = new SimpleDateFormat("hh:mm aa");

                TimePickerDialog fromTimeDialog = new TimePickerDialog(getActivity(), new TimePicker(new InterfaceTimepicker() {
                    @Override
                    public void onTimeClick(String time, int id) {
                        try {
                            if (!bool_keychange_date_timepicker) {
                                // The strings are compared first, then the parsed times. For
                                // example, with To at 05:00 PM, picking 06:00 PM parses as later
                                // and is rejected, while 08:30 AM is accepted. If the To text
                                // fails to parse, the exception is caught and From stays
                                // unchanged.
                                if (tv_to.getText().toString().equals(time)) {
                                    AndroidUtility.showToast(getActivity(), "Same time can not be set");
                                } else if (sdffrom.parse(time).after(sdffrom.parse(tv_to.getText().toString()))) {
                                    AndroidUtility.showToast(getActivity(), "From Time should not be greater than To Time");
                                } else {
                                    tv_from.setText(time);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, v.getId()), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
                fromTimeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        bool_keychange_date_timepicker = true;
                        return false;
                    }
                });
                fromTimeDialog.show();
                break;
            case R.id.ll_to_time:


                bool_keychange_date_timepicker = false;
                final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");

                TimePickerDialog toTimeDialog = new TimePickerDialog(getActivity(),
                        new TimePicker(new InterfaceTimepicker() {
                            @Override
                            public void onTimeClick(String time, int id) {
                                try {
                                    if (!bool_keychange_date_timepicker) {

                                        if (tv_from.getText().toString().equals(time)) {
                                            AndroidUtility.showToast(getActivity(), "Same time can not be set");

                                        } else if (sdf.parse(time).before(sdf.parse(tv_from.getText().toString()))) {
                                            AndroidUtility.showToast(getActivity(), "To Time should not be less than From Time");

                                        } else {
                                            tv_to.setText(time);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, v.getId()), c.get(Calendar.HOUR_OF_DAY),
                        c.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
                toTimeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        bool_keychange_date_timepicker = true;
                        return false;
                    }
                });
                toTimeDialog.setCanceledOnTouchOutside(false);
                toTimeDialog.show();
                break;
            case R.id.wifi:
                // Checking one network box clears the other, but unchecking leaves both clear, and
                // the save handler then stores 1.
                if (checkwifi.isChecked()) {
                    checkthreeg.setChecked(false);

                }

                break;
            case R.id.threeg:
                if (checkthreeg.isChecked()) {
                    checkwifi.setChecked(false);

                }

                break;

            case R.id.day_mode:

                // Unlike the network pair, the theme pair always ends with exactly the clicked box
                // checked, so clicking a checked box cannot clear it.
                checkDayMode.setChecked(true);
                checkNightMode.setChecked(false);
                break;
            case R.id.night_mode:
                checkDayMode.setChecked(false);

                checkNightMode.setChecked(true);
                break;

        }

    }


    /**
     * Converts a 12-hour time such as 02:30 PM to 14:30 by parsing with the hh:mm a pattern and
     * reformatting as HH:mm. An input that cannot be parsed is logged and yields an empty string.
     */
    public String twentyfourHrsFormat(String time) {
        String timeget = "";
        try {
            final SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");
            final SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a");
            final Date date = parseFormat.parse(time);
            System.out.println(parseFormat.format(date) + " = " + displayFormat.format(date));
            return displayFormat.format(date);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return timeget;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
