// Stand-in for the date-time-picker library's TimePickerDialog. TaskActivity implements its
// time-set listener and picks no time, so the listener declares nothing.
package com.sleepbot.datetimepicker.time;

public class TimePickerDialog {

    public interface OnTimeSetListener {
    }
}
