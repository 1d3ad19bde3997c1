package cn.obvalia.talk.module.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import cn.obvalia.talk.common.AppContext;

import com.obvalia.account.AccountState;
import com.obvalia.talk.baseui.dialog.BaseDialog;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.event.EventSubscriber;

import de.greenrobot.event.EventBus;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * The base of the screens: initData decides whether the screen opens at all (false closes it);
 * then the layout is set and getViews, initViews and registerListeners run, in that order. A
 * screen that needs a login closes when the user signs out; back closes an overlay dialog first.
 */
public abstract class BaseActivity extends AppCompatActivity implements EventSubscriber {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!showBlackStatusBar()) {
            com.obvalia.talk.baseui.utils.ScreenUtils.StatusBarState.applyFullScreen(this);
        }
        if (supportDataBinding()) {
            mBindingView = DataBindingUtil.inflate(getLayoutInflater(), getLayoutResId(), null, false);
            initObserver();
        }
        if (!initData()) {
            finish();
            return;
        }
        if (mBindingView != null) {
            setContentView(mBindingView.getRoot());
        } else {
            setContentView(getLayoutResId());
        }
        getViews();
        initViews();
        registerListeners();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected abstract int getLayoutResId();

    protected boolean initData() {
        return true;
    }

    protected void getViews() {
    }

    protected abstract void initViews();

    protected void registerListeners() {
    }

    protected boolean needLogin() {
        return true;
    }

    protected void checkLoggingStatus() {
        if (needLogin() && !AppContext.account().isLogin()) {
            finish();
        }
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        if (AccountState.kLoggedOut == event.getType()) {
            checkLoggingStatus();
        }
    }

    /**
     * An overlay dialog on the screen closes first.
     */
    @Override
    public void onBackPressed() {
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof BaseDialog && ((BaseDialog) decor.getChildAt(i)).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** The screen's navigation bar (id navBar in its layout); null when it has none. */
    public com.obvalia.talk.baseui.widgets.NavigationBar getMNavBar() {
        android.view.View view = findViewById(com.obvalia.talk.baseui.R.id.navBar);
        return view instanceof com.obvalia.talk.baseui.widgets.NavigationBar ? (com.obvalia.talk.baseui.widgets.NavigationBar) view : null;
    }

    /** True while the screen is shown in landscape. */
    public boolean isScreenLandscape() {
        return getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The bound layout's binding, made before initData when supportDataBinding is true. */
    protected ViewDataBinding mBindingView;

    /** Whether the layout is a bound layout. */
    protected boolean supportDataBinding() {
        return false;
    }

    /** Runs once the binding is made, before initData. */
    protected void initObserver() {
    }

    /** This screen, as the screens written in Kotlin read it ({@code activity}). */
    public android.app.Activity getActivity() {
        return this;
    }

    /** Whether the screen keeps the status bar; a full-screen screen (false) hides it. */
    protected boolean showBlackStatusBar() {
        return true;
    }

    /**
     * The nav bar's right view (id tvNavBarRight) comes here, unless the screen sets its own
     * click on it.
     */
    protected void onNavBarRightViewClick() {
    }

    /** Whether the screen hears the soft keyboard show and hide (onKeyboardStateChange). */
    protected boolean needMonitorKeyboard() {
        return false;
    }

    /** The soft keyboard was shown (true) or hidden. */
    public void onKeyboardStateChange(boolean visible) {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        android.view.View right = findViewById(com.obvalia.talk.baseui.R.id.tvNavBarRight);
        if (right != null && !right.hasOnClickListeners()) {
            right.setOnClickListener(view -> onNavBarRightViewClick());
        }
        // The right icon (a screen's "+") leads to the same click as the right text.
        android.view.View rightIcon = findViewById(com.obvalia.talk.baseui.R.id.ivRight);
        if (rightIcon != null && !rightIcon.hasOnClickListeners()) {
            rightIcon.setOnClickListener(view -> onNavBarRightViewClick());
        }
        if (needMonitorKeyboard()) {
            cn.htjyb.helper.KeyboardUtils.watch(this, this::onKeyboardStateChange);
        }
    }

    /** True once the screen is finishing or destroyed. */
    public boolean isDestroy() {
        return isActivityInvalid(this);
    }

    private boolean bIsForeGround;

    @Override
    protected void onResume() {
        super.onResume();
        bIsForeGround = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        bIsForeGround = false;
    }

    /** Whether the screen is in front (between onResume and onPause). */
    public boolean getBIsForeGround() {
        return bIsForeGround;
    }

    /**
     * After delayMs, asks the user to rate the app in the store of its channel; a yes opens the
     * store's page of the app; onDone, if any, runs after the answer.
     */
    protected void showOpenMarketDialog(int delayMs, String channel, Runnable onDone) {
        getWindow().getDecorView().postDelayed(() -> {
            if (isDestroy()) {
                return;
            }
            cn.htjyb.ui.widget.WidgetUtils.showAlert(getString(cn.obvalia.talk.R.string.open_market_prompt), this, confirm -> {
                if (confirm) {
                    android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                            android.net.Uri.parse("market://details?id=" + getPackageName()));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
                if (onDone != null) {
                    onDone.run();
                }
            });
        }, delayMs);
    }

    /** The screen's root view (its content). */
    public android.view.View getMRootView() {
        return findViewById(android.R.id.content);
    }
}
