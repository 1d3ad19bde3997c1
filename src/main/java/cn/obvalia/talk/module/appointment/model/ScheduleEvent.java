package cn.obvalia.talk.module.appointment.model;

/**
 * What the teacher's open times screen posts when the times change: a week applied, one day or
 * all days cleared.
 */
public enum ScheduleEvent {
    kScheduleApplySuccess, kClearCurrentDay, kClearAllDays
}
