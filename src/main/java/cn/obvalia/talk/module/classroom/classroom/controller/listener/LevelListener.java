package cn.obvalia.talk.module.classroom.classroom.controller.listener;

import cn.obvalia.talk.module.course.model.CourseLevel;

/** The teacher chooses a student's level. */
public interface LevelListener {
    void showLevelSelector(long studentId, CourseLevel selectedItem);
}
