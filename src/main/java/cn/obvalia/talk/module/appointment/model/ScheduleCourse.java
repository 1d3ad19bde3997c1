package cn.obvalia.talk.module.appointment.model;

import java.io.Serializable;

/**
 * The course that a timetable slot is booked for, as the slot shows it: its title.
 */
public class ScheduleCourse implements Serializable {
    private final String title;

    public ScheduleCourse(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
