package cn.obvalia.talk.module.course.model;

/**
 * Where a course request comes from (its "channel"); the server tells the lists and pages apart
 * by it.
 */
public enum CourseCategory {
    kUnKnown(0), kAppLogic(1), kCourseCategory(2), kCourseList(3), kSpec(4);

    private final int value;

    CourseCategory(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The category of a value; kUnKnown for a value that none has. */
    public static CourseCategory fromValue(int value) {
        for (CourseCategory category : values()) {
            if (category.value == value) {
                return category;
            }
        }
        return kUnKnown;
    }
}
