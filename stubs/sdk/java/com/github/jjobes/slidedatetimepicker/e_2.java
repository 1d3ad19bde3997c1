package com.github.jjobes.slidedatetimepicker;

import android.support.v4.app.FragmentManager;

import java.util.Date;

/**
 * Stand-in for SlideDateTimePicker (minified names; the library is not served), a date and time
 * picker dialog built by its {@link a_2 builder}. No dialog shows here: {@link #a()} answers at
 * once with the date that a test set ({@link #setNextDate}), else as cancelled.
 */
public class e_2 {
    private static Date nextDate;
    private final d_2 listener;

    private e_2(d_2 listener) {
        this.listener = listener;
    }

    /** The date that the next picker answers with (once); null answers as cancelled. */
    public static void setNextDate(Date date) {
        nextDate = date;
    }

    /** Shows the picker: answers the listener at once. */
    public void a() {
        Date date = nextDate;
        nextDate = null;
        if (listener == null) {
            return;
        }
        if (date != null) {
            listener.a(date, null);
        } else {
            listener.a();
        }
    }

    /** The picker's builder: fragment manager and format, listener, colours, initial and least date. */
    public static class a_2 {
        private d_2 listener;

        public a_2(FragmentManager manager, String format) {
        }

        public a_2 a(d_2 listener) {
            this.listener = listener;
            return this;
        }

        public a_2 b(boolean is24HourTime) {
            return this;
        }

        public a_2 a(int indicatorColor) {
            return this;
        }

        public a_2 b(Date minDate) {
            return this;
        }

        public a_2 a(Date initialDate) {
            return this;
        }

        public e_2 a() {
            return new e_2(listener);
        }
    }
}
