package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

/**
 * Stand-in for SlideDateTimePicker's listener (minified name; the library is not served): hears
 * the date and time that the user set, or that the picker was cancelled.
 */
public interface d_2 {
    void a(Date date, String text);

    void a();
}
