package com.obvalia.talk.baseservice.service;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider ("/junior_afterclass/service/hightlight") that shows a lesson's highlight after
 * class.
 */
public interface HighLightService extends IProvider {
    void showHighLight(Activity activity, long roomId, long lessonId, long orderId, long stuId);
}
