/*
 * Callback contract that hands back a chosen time string with an integer flag.
 */
package com.elvefen.counsel.custom;

/**
 * Intereface for timepicker
 */
public interface InterfaceTimepicker {
    public void onTimeClick(String time, int flag);
}
