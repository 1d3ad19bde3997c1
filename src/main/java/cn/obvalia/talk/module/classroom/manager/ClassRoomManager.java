package cn.obvalia.talk.module.classroom.manager;

import java.util.ArrayList;

import cn.obvalia.talk.module.course.model.CourseLevel;

/**
 * What the classrooms share: the course levels that a teacher may set for a student.
 */
public class ClassRoomManager {
    private static final ClassRoomManager INSTANCE = new ClassRoomManager();
    private final ArrayList<CourseLevel> levels = new ArrayList<>();

    public static ClassRoomManager getInstance() {
        return INSTANCE;
    }

    public ArrayList<CourseLevel> getLevels() {
        return levels;
    }

    public void setLevels(ArrayList<CourseLevel> levels) {
        this.levels.clear();
        this.levels.addAll(levels);
    }

    /** The level of an id, or null when it is not known. */
    public CourseLevel getLevel(long id) {
        for (CourseLevel level : levels) {
            if (level.getId() == id) {
                return level;
            }
        }
        return null;
    }
}
