package com.xcjk.baselogic.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider ("/talk/service/profile") that loads the user's profile again (balance, call
 * time). No file holds its implementation: callers go on without it.
 */
public interface ProfileService extends IProvider {
    void refreshProfile();
}
