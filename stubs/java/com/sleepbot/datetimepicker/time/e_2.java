// Stand-in for the date-time-picker library's time-set listener, under the short name the code
// uses. TaskActivity implements it and picks no time, so it declares nothing.
package com.sleepbot.datetimepicker.time;

public interface e_2 {
}
