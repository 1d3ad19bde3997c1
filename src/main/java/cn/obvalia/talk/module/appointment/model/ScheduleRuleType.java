package cn.obvalia.talk.module.appointment.model;

/**
 * Who may book a timetable slot (its "rtype"): 0 anyone, 1 official courses only.
 */
public enum ScheduleRuleType {
    kAll, kOfficialOnly;

    public static ScheduleRuleType fromValue(int value) {
        return value == 1 ? kOfficialOnly : kAll;
    }
}
