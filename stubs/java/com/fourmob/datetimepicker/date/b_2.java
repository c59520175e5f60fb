// Stand-in for the date-time-picker library's DatePickerDialog (served only for the old support
// library), under the short names the code uses. An androidx DialogFragment that hands the picking
// to the platform's DatePicker and reports the date through c_2.a(...).
// b(listener, year, month, day, vibrate) creates it; b(vibrate), a(minYear, maxYear) and
// a(closeOnSingleTapDay) set it up.
package com.fourmob.datetimepicker.date;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class b_2 extends DialogFragment {

    /** OnDateSetListener: the month is zero-based, as in Calendar. */
    public interface c_2 {
        void a(b_2 dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private c_2 listener;
    private int year, month, day;
    private int minYear = 1900, maxYear = 2100;

    public static b_2 b(c_2 listener, int year, int month, int day, boolean vibrate) {
        b_2 dialog = new b_2();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = month;
        dialog.day = day;
        return dialog;
    }

    /** Vibration on selection: nothing to do with the platform picker. */
    public void b(boolean vibrate) {
    }

    public void a(int minYear, int maxYear) {
        this.minYear = minYear;
        this.maxYear = maxYear;
    }

    /** The platform picker reports on its OK button, whatever this says. */
    public void a(boolean closeOnSingleTapDay) {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePickerDialog dialog = new DatePickerDialog(requireContext(),
                (picker, y, m, d) -> listener.a(this, y, m, d), year, month, day);
        Calendar bound = Calendar.getInstance();
        bound.set(minYear, Calendar.JANUARY, 1);
        dialog.getDatePicker().setMinDate(bound.getTimeInMillis());
        bound.set(maxYear, Calendar.DECEMBER, 31);
        dialog.getDatePicker().setMaxDate(bound.getTimeInMillis());
        return dialog;
    }
}
