package com.xcjk.baselogic.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The signed-in user's profile provider ("/talk/service/profile").
 */
public interface ProfileService extends IProvider {
    /** Loads the signed-in user's profile again. */
    void refreshProfile();
}
