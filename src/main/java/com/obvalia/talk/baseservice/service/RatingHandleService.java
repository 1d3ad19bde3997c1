package com.obvalia.talk.baseservice.service;

import cn.obvalia.talk.module.course.model.CourseType;

import com.alibaba.android.arouter.facade.template.IProvider;

import org.json.JSONObject;

/**
 * ARouter provider ("/rating/service/start") that shows the rating of a lesson or call once it
 * has ended; RatingHandleServiceImpl opens the rating screen.
 */
public interface RatingHandleService extends IProvider {
    /** The student's rating of a call that the student made, with its order. */
    void showCallerRating(JSONObject order, boolean hasPurchase, long classLength, CourseType courseType, String courseTitle);

    /** The rating of a call, with its order. */
    void showCallRating(JSONObject order, boolean hasPurchase, long classLength, CourseType courseType, String courseTitle);

    /** The rating of a class after its teacher left, with its order, course and lesson. */
    void showRating(JSONObject order, boolean hasPurchase, long courseId, CourseType courseType, String courseTitle,
                    long lessonId, int classType);
}
