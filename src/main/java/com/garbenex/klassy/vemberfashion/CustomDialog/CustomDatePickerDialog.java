/*
 * Wraps the platform date picker in a DialogFragment that opens on a preset or current date,
 * blocks dates after now and passes the picked date to a single registered listener. getInstance
 * hands out one shared object, and getNewInstance builds a fresh one seeded with today. The class
 * also stores a date string for API use and turns a year-month-day string into a readable date.
 */
package com.garbenex.klassy.vemberfashion.CustomDialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.garbenex.klassy.vemberfashion.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class CustomDatePickerDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Static and shared by every caller of getInstance, so the listener, date fields and API
     * string carry over between uses.
     */
    private static CustomDatePickerDialog baseInstance;
    private int year;
    private int month;
    private int day;
    private EventListener listener;
    private String dateForApi;

    public static CustomDatePickerDialog getInstance() {
        if (baseInstance == null) {
            baseInstance = new CustomDatePickerDialog();
        }
        return baseInstance;
    }


    public static CustomDatePickerDialog getNewInstance() {
        CustomDatePickerDialog customDatePickerDialog = new CustomDatePickerDialog();
        Calendar calendar = Calendar.getInstance();
        customDatePickerDialog.year = calendar.get(Calendar.YEAR);
        customDatePickerDialog.month = calendar.get(Calendar.MONTH);
        customDatePickerDialog.day = calendar.get(Calendar.DAY_OF_MONTH);
        return customDatePickerDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        // An int field defaults to 0, so year <= 0 means no date was preset; getNewInstance avoids
        // this branch by filling in today.
        if (year <= 0) {
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.AppTheme_Dialog, this, year, month, day);
        // The upper limit is the current moment, so a future date cannot be picked; month stays
        // zero-based here, as in Calendar.
        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        return datePickerDialog;
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // With no listener registered, the picked date is simply dropped.
        if (listener != null) {
            listener.onDateSet(view, year, month, day);
        }
    }
    public void setOnSelectDateListener(CustomDatePickerDialog.EventListener listener) {
        this.listener = listener;
    }

    public void setDateOfBirthForApi(String dateForAPI) {
        dateForApi = dateForAPI;
    }


    public String getDateDateOfForApi() {
        return dateForApi;
    }

    public String formatDateOfBirth(String date) {
        String strInput = date;
        // The literal text "null", as a JSON field may hold, is treated like a missing value and
        // becomes an empty string.
        if (strInput == null || strInput.equals("null")) {
            strInput = "";
        }
        String[] separated = strInput.split("-");

        // Fewer than three parts, such as an empty input, returns the string unchanged.
        if (separated.length > 2) {
            String strYear = separated[0];
            String strMonth = separated[1];
            String strDay = separated[2];
            DateFormatSymbols dfs = new DateFormatSymbols();
            String[] months = dfs.getMonths();
            // The month must parse as an integer, and 1 maps to index 0; for example, "1990-03-05"
            // gives months[2], so the result is "March 05, 1990" in the default locale.
            strMonth = months[Integer.valueOf(strMonth) - 1];
            strInput = strMonth + " " + strDay + ", " + strYear;
        }

        return strInput;

    }

    /**
     * Event Listener
     */
    public interface EventListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

}
