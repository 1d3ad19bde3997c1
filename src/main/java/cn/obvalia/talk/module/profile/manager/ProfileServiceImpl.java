package cn.obvalia.talk.module.profile.manager;

import android.content.Context;

import cn.obvalia.talk.common.AppContext;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.callback.Teacher;
import com.obvalia.utils.Logger;
import com.xcjk.baselogic.service.ProfileService;

/**
 * The profile provider ("/talk/service/profile"), under both of its contracts: loads the signed-in
 * user's profile again (its balance, stars, call time, podcasts), as the call's end, a call's stars
 * and a new podcast ask, and gives it to the screens that read it.
 */
@Route(path = "/talk/service/profile")
public class ProfileServiceImpl implements ProfileService, com.obvalia.talk.baseui.service.ProfileService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void refreshProfile() {
        AppContext.profileManager().refresh();
    }

    /** The kept profile is stale: it is loaded again. */
    @Override
    public void clearProfile() {
        refreshProfile();
    }

    /** The signed-in user's profile as the server gave it. */
    @Override
    public Object getProfileInfo() {
        return AppContext.profile();
    }

    /** A user's profile page is in no file of this program: the request is only logged. */
    @Override
    public void openProfile(Context context, Teacher teacher) {
        Logger.log("profile page of user " + teacher.id() + ": no such screen here");
    }
}
