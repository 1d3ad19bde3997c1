package com.obvalia.course.base;

import cn.obvalia.talk.module.course.model.Course;
import cn.obvalia.talk.module.course.model.CourseType;

import java.io.Serializable;

/**
 * A purchase that a call or class is taken on: the bought course and, where the server names one,
 * the type that the lesson counts as (else the course's own).
 */
public class CoursePurchase implements Serializable {
    private final Course course;
    private final CourseType courseType;

    public CoursePurchase(Course course, CourseType courseType) {
        this.course = course;
        this.courseType = courseType;
    }

    public Course getCourse() {
        return course;
    }

    /** The lesson's type, or null when the course's own applies. */
    public CourseType getCourseType() {
        return courseType;
    }
}
