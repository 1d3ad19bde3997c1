package com.obvalia.talk.baseui.utils;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The junior app's home screen: a plain host of the kid's home fragment
 * ("/junior/fragment/singaporehome"). The junior build's main screen ("/junior/main/home") is in
 * no file of the first commit; this host only shows its home fragment.
 */
public class JuniorHomeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment home = (Fragment) ARouter.getInstance().build("/junior/fragment/singaporehome").navigation();
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, home).commitNow();
        }
    }
}
