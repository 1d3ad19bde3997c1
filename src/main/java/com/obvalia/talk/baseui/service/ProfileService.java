/*
 * ARouter provider contract to open a teacher's profile, clear it and read the profile info.
 */
package com.obvalia.talk.baseui.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.obvalia.callback.Teacher;

public interface ProfileService extends IProvider {
    void openProfile(Context context, Teacher teacher);
    void clearProfile();
    Object getProfileInfo();
}
