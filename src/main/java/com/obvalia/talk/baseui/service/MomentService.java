/*
 * Service contract, found through ARouter as an IProvider, for building a moment list view with
 * display and cache options, and for reading or updating a single moment by id.
 */
package com.obvalia.talk.baseui.service;

import android.content.Context;

import cn.htjyb.data.list.MomentFilter;
import cn.obvalia.moments.model.Podcast;
import cn.htjyb.ui.MomentView;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface MomentService extends IProvider {
    MomentView createMomentView(Context context,
                                boolean showTalkList,
                                MomentFilter filter,
                                boolean needCache,
                                boolean showMomentAdmire);
    Podcast getMoment(long id);
    void updateMoment(Podcast momentItem, Object obj);
}
