/*
 * Opens the permission tip page by its ARouter route under different app types. It checks which
 * rows and texts show and that confirming returns RESULT_OK. AppInfo.appType is a static shared by
 * every test, so each test sets it before opening the page and tearDown resets it to K_CUSTOMER.
 */
package cn.obvalia.talk.module.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.obvalia.app.R;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.utils.app.AppInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionTipActivityTest {

    @After
    public void tearDown() {
        // Without this reset, a later test would run under the app type set here.
        AppInfo.appType = AppInfo.K_CUSTOMER;
    }

    /** Opens the page by its ARouter path, as ARouter builds its intent. */
    private static PermissionTipActivity open() {
        Postcard postcard = ARouter.getInstance().build("/talk/homepage/activity/permission/tip");
        LogisticsCenter.completion(postcard);
        // Only the destination class goes into the intent, since this route adds no extras.
        Intent intent = new Intent(BaseApp.instance(), postcard.getDestination());
        return Robolectric.buildActivity(PermissionTipActivity.class, intent).setup().get();
    }

    @Test
    public void confirmReturnsOkToTheCaller() {
        AppInfo.appType = AppInfo.K_JUNIOR;
        PermissionTipActivity page = open();
        // Under the junior type, the camera permission row is shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlCameraPermission).getVisibility());

        page.findViewById(R.id.tvConfirm).performClick();
        // Confirming sets RESULT_OK for the caller and finishes the page.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(true, page.isFinishing());
    }

    @Test
    public void theParentBuildShowsItsOwnTextWithoutTheCameraRow() {
        AppInfo.appType = AppInfo.typeOf("parent");
        PermissionTipActivity page = open();
        // The type built from typeOf("parent") shows the parent tip string in the first tip and
        // hides the camera row.
        assertEquals(page.getString(R.string.parent_permission_tip_tip),
                ((TextView) page.findViewById(R.id.tvTip1)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.rlCameraPermission).getVisibility());
    }
}
