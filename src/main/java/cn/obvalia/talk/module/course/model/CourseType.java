package cn.obvalia.talk.module.course.model;

/**
 * The kind of a course: ordinary (a teacher's own), official, their small-class forms, the
 * one-to-one class and the voice course. The server sends it as "ctype".
 */
public enum CourseType {
    kOrdinary(1), kOfficial(2), kOrdinaryClass(3), kOfficialClass(4), kSingleClass(5), kVoiceCourse(6);

    private final int value;

    CourseType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The type of a value; kOrdinary for a value that none has. */
    public static CourseType fromValue(int value) {
        for (CourseType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return kOrdinary;
    }
}
