/*
 * Formats the hour and minute from a TimePickerDialog as 12-hour text and passes it, with this
 * picker's id, to the listener. The id lets one listener tell several time fields apart.
 */
package com.elvefen.counsel.custom;

import android.app.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Listener for a TimePickerDialog that hands the chosen time, as "hh:mm aa" text (for example
 * "09:30 PM"), and the id it was made with to an InterfaceTimepicker.
 */
public class TimePicker implements TimePickerDialog.OnTimeSetListener {

    private final InterfaceTimepicker listener;
    private final int id;

    public TimePicker(InterfaceTimepicker listener, int id) {
        this.listener = listener;
        this.id = id;
    }

    @Override
    public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
        // Starts from the current date and time, so only hour and minute change, and the format
        // shows nothing else.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        // hh is the 12-hour clock. For example, hourOfDay 0 and minute 5 give "12:05 AM". The
        // AM/PM text follows the device's default locale.
        listener.onTimeClick(new SimpleDateFormat("hh:mm aa").format(calendar.getTime()), id);
    }
}
