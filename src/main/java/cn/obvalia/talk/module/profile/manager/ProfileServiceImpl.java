package cn.obvalia.talk.module.profile.manager;

import android.content.Context;

import cn.obvalia.talk.common.AppContext;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.xcjk.baselogic.service.ProfileService;

/**
 * The profile provider ("/talk/service/profile"): loads the signed-in user's profile again (its
 * balance, stars and call time), as the call's end and a call's stars ask.
 */
@Route(path = "/talk/service/profile")
public class ProfileServiceImpl implements ProfileService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void refreshProfile() {
        AppContext.profileManager().refresh();
    }
}
