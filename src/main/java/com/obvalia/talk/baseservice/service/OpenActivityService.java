package com.obvalia.talk.baseservice.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider ("/talk/service/open/activity") that opens a screen from outside any screen
 * (an incoming call). No file holds its implementation: callers go on without it.
 */
public interface OpenActivityService extends IProvider {
    void openActivity(Context context, Intent intent);
}
