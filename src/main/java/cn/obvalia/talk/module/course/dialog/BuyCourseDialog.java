/*
 * Shows a full-screen purchase confirmation overlay for a course inside the activity's rootView.
 * It prices the course against the account balance and an optional coupon, and reports the user's
 * choice through PurchaseListener. show() detaches any earlier instance, builds a new one and
 * attaches it. The constructor registers with EventBus and starts a CouponList query, whose first
 * coupon onListUpdate preselects. refreshPriceText recomputes the amount due, the prompt and
 * topUpAmount, and runs again whenever the coupon changes. Confirm, cancel, an outside touch and
 * dismissCurrent() each detach the view first and then call at most one listener method, chosen by
 * topUpAmount.
 */
package cn.obvalia.talk.module.course.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.data.list.MomentFilter;
import cn.htjyb.ui.ActivityUtils;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.utils.analytics.Analytics;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.pay.coupon.model.Coupon;
import com.obvalia.pay.coupon.model.CouponEvent;
import com.obvalia.pay.coupon.model.CouponList;
import com.obvalia.talk.baseui.dialog.BaseDialog;
import com.obvalia.talk.baseui.utils.text.TextSpanUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.TimeFormat;
import com.obvalia.utils.Logger;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

import org.jetbrains.annotations.Nullable;

public class BuyCourseDialog extends BaseDialog implements View.OnClickListener,
        MomentFilter.OnListUpdateListener {
    /**
     * Read only in onTouchEvent; while true, a press outside dialogFrame closes the dialog as a
     * cancel.
     */
    private boolean cancelOnTouchOutside = true;
    private TextView messageView;
    private TextView couponView;
    private TextView titleView;
    private CheckBox checkBox;
    private ViewGroup rootContainer;
    private View dialogFrame;
    private PurchaseListener listener;
    /**
     * Shortfall between the amount due and the balance, set by refreshPriceText. Above zero,
     * confirm becomes a top-up request and cancel becomes onTopUpRequired instead of
     * onBuyResult(false, ...).
     */
    private double topUpAmount = 0.0;
    /**
     * Null until onListUpdate picks the first available coupon or a selection event arrives. It is
     * passed back to the listener on confirm, cancel and outside touch.
     */
    private Coupon selectedCoupon;
    /**
     * Course price in display units; multiplied by 100 wherever cents are needed, matching coupon
     * amounts, which are in cents.
     */
    private float price;
    private boolean showExpireTime;
    private boolean isGroupBuy;
    private CouponList couponList;

    /**
     * Inflates nothing and sets none of the view fields; show() uses the full constructor below.
     */
    public BuyCourseDialog(Context context) {
        super(context);
    }


    /**
     * Building an instance already registers with EventBus and starts the coupon query, before
     * attachToRoot() is called. The view starts GONE so that attachToRoot() will add it.
     */
    public BuyCourseDialog(String title, float price, long faqId, boolean showExpireTime,
                            boolean isGroupBuy, Activity activity, PurchaseListener listener) {
        super(activity);
        this.price = price;
        this.showExpireTime = showExpireTime;
        LayoutInflater.from(activity).inflate(R.layout.view_buy_course_dlg, this);
        this.setId(R.id.view_buy_course_dialog);
        this.setVisibility(View.GONE);
        this.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.isGroupBuy = isGroupBuy;
        // The price goes in as cents: 19.9 becomes Math.round(1990.0) = 1990. faqId is passed
        // along with it.
        couponList = new CouponList(CouponList.TradeType.kBuyCourseOrder, Math.round(100 * price), faqId);
        couponList.setQueryType(1);

        // Looked up once and reused by attachToRoot() and detachFromRoot(), tying the dialog to
        // this activity's rootView.
        rootContainer = findRootView(activity);
        dialogFrame = findViewById(R.id.alertDlgFrame);

        couponView = (TextView) findViewById(R.id.tvCoupon);
        couponView.setVisibility(View.GONE);
        couponView.setOnClickListener(this);

        titleView = ((TextView) findViewById(R.id.title));

        messageView = ((TextView) findViewById(R.id.textMessage));
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        checkBox.setVisibility(View.GONE);
        // Lets link spans in the text later given to showCheckBox respond to taps.
        checkBox.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.bnConfirm).setOnClickListener(this);
        findViewById(R.id.bnCancel).setOnClickListener(this);


        // This is undone in detachFromRoot() while the dialog is VISIBLE, or when the view leaves
        // its window while still VISIBLE.
        // attachToRoot() does not register again.
        EventBus.getDefault().register(this);

        this.listener = listener;
        // Runs before any coupon is loaded, so the first prompt shows the full price.
        refreshPriceText();

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText(this.getResources().getString(R.string.alert_dlg_default_title));
        }

        // Registered before refresh() so the first result reaches onListUpdate.
        couponList.registerOnListUpdateListener(this);
        couponList.refresh();
    }

    /**
     * Returns null when the activity has no root view. Otherwise a dialog already in the root is
     * detached without notifying its listener, and a new one replaces it.
     */
    public static BuyCourseDialog show(String title, float price, long faqId, boolean showExpireTime,
                                       boolean isGroupBuy, Activity activity, PurchaseListener listener) {
        BuyCourseDialog dialog = null;
        activity = ActivityUtils.resolveActivity(activity);
        if (null == ActivityUtils.getRootView(activity)) {
            Logger.error("getRootView failed: " + activity.getLocalClassName());
            return null;
        }
        BuyCourseDialog existingDialog = BuyCourseDialog.findExisting(activity);
        if (null != existingDialog) {
            existingDialog.detachFromRoot();
        }

        dialog = new BuyCourseDialog(title, price, faqId, showExpireTime, isGroupBuy, activity, listener);
        dialog.attachToRoot();

        return dialog;
    }

    /**
     * Closes a visible dialog as a cancel and returns true; returns false when none is found or it
     * is hidden. Unlike the cancel button, this path gives onBuyResult a null coupon.
     */
    public static boolean dismissCurrent(Activity activity) {
        boolean dismissed = false;
        activity = ActivityUtils.resolveActivity(activity);
        BuyCourseDialog dialog = findExisting(activity);
        if (null != dialog && dialog.isShowing()) {
            dialog.detachFromRoot();
            if (null != dialog.listener) {
                if (dialog.topUpAmount > 0) {
                    dialog.listener.onTopUpRequired();
                } else {
                    dialog.listener.onBuyResult(false, null);
                }
            }
            dismissed = true;
        }
        return dismissed;
    }

    public boolean isShowing() {
        return View.VISIBLE == this.getVisibility();
    }

    private static BuyCourseDialog findExisting(Activity activity) {
        BuyCourseDialog dialog = null;
        activity = ActivityUtils.resolveActivity(activity);
        ViewGroup rootViewGroup = findRootView(activity);
        if (null != rootViewGroup) {
            dialog = (BuyCourseDialog) rootViewGroup.findViewById(R.id.view_buy_course_dialog);
        }
        return dialog;
    }

    private static ViewGroup findRootView(Activity activity) {
        return (ViewGroup) activity.findViewById(R.id.rootView);
    }

    /**
     * Sets the state and text, shows the box, and returns this for chaining. With triggerListener
     * false, the installed listener re-applies isChecked after every change.
     */
    public BuyCourseDialog showCheckBox(boolean isChecked, boolean triggerListener, CharSequence checkBoxText) {
        checkBox.setChecked(isChecked);
        if (!triggerListener) {
            // Keeps the check box at its initial state
            checkBox.setOnCheckedChangeListener((compoundButton, checked) ->
                    restoreChecked(isChecked, compoundButton, checked));
        }
        checkBox.setText(checkBoxText);
        checkBox.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Ignores the new state passed in and re-applies the value captured in showCheckBox.
     */
    final void restoreChecked(boolean isChecked, CompoundButton compoundButton, boolean setByUser) {
        checkBox.setChecked(isChecked);
    }

    @Override
    @Nullable
    public View getDialogContainer() {
        return null;
    }

    @Override
    public void getViews() {

    }

    /**
     * Colors the inner alertDlgRoot view rather than this full-screen container.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        findViewById(R.id.alertDlgRoot).setBackgroundColor(backgroundColor);
    }

    /**
     * Rewrites the coupon label, message and confirm button from the amount due. Example: price
     * 30.00 with a 500-cent coupon gives deduction 5.0, and Math.round((30 - 5) * 100) = 2500
     * cents is handed to TimeFormat.centsToAmount.
     */
    private void refreshPriceText() {
        double price2Pay = price;
        if (selectedCoupon == null) {
            couponView.setText(getContext().getString(R.string.coupon_has_available));
        } else {
            float deduction = selectedCoupon.getAmount() / 100.0f;
            price2Pay = TimeFormat.centsToAmount((long) Math.round((price - deduction) * 100));
            // When price2Pay is zero or below, the displayed saving is the course price instead of
            // the coupon's face value.
            String deductionStr = new DecimalFormat("##0.00").format(price2Pay <= 0 ? price : selectedCoupon.getAmount() / 100.0f);
            String text = getContext().getString(R.string.buy_course_discount, deductionStr);
            // Colors only the amount inside the formatted text, found with indexOf.
            Spannable spannable = TextSpanUtils.setColorSpan(text.indexOf(deductionStr), deductionStr.length(),
                    text, getResources().getColor(R.color.main_yellow));
            couponView.setText(spannable);
        }
        // The group-buy prompt takes precedence over showExpireTime; with neither, an empty string
        // fills the message slot.
        String expirePrompt = "";
        if (isGroupBuy) {
            expirePrompt = getContext().getString(R.string.group_buy_course_expire_time_prompt);
        } else if (showExpireTime) {
            expirePrompt = getContext().getString(R.string.buy_course_expire_time_prompt);
        }
        String content;
        // When AppController.isServicer() is true, the balance check is skipped. The 0.0001 margin
        // lets a balance equal to the price pass despite floating-point rounding, and negative
        // totals are shown as 0.00.
        if (AppController.isServicer() || price2Pay <= AppContext.account().getBalance() + 0.0001) {
            content = isGroupBuy ?
                    getContext().getString(R.string.group_buy_course_fee_confirm_prompt,
                            price2Pay <= 0 ? 0.00 : price2Pay, expirePrompt) :
                    getContext().getString(R.string.buy_course_fee_confirm_prompt,
                            price2Pay <= 0 ? 0.00 : price2Pay, expirePrompt);
            topUpAmount = 0.0;
            setConfirmText(isGroupBuy ? getContext().getString(R.string.direct_broadcasting_buy_confirm_btn) :
                    getContext().getString(R.string.buy_course_confirm));
        } else {
            // Example: 25.00 due with a balance of 10.00 gives topUpAmount 15.00, and the button
            // becomes a top-up.
            topUpAmount = price2Pay - AppContext.account().getBalance();
            // A balance at or below 0.001 counts as empty and uses the prompt showing only the
            // shortfall; otherwise both the balance and the shortfall are shown.
            content = AppContext.account().getBalance() <= 0.001 ?
                    (isGroupBuy ? getContext().getString(R.string.group_buy_course_fee_confirm_prompt3, topUpAmount, expirePrompt) :
                            getContext().getString(R.string.buy_course_fee_confirm_prompt3, topUpAmount, expirePrompt)) :
                    (isGroupBuy ? getContext().getString(R.string.group_buy_course_fee_confirm_prompt2, AppContext.account().getBalance(), topUpAmount, expirePrompt) :
                            getContext().getString(R.string.buy_course_fee_confirm_prompt2, AppContext.account().getBalance(), topUpAmount, expirePrompt));
            setConfirmText(getContext().getString(R.string.top_up));
        }
        messageView.setText(content);
    }


    private BuyCourseDialog setConfirmText(String text) {
        ((TextView) findViewById(R.id.bnConfirm)).setText(text);
        return this;
    }

    public BuyCourseDialog setConfirmTextColor(int colorId) {
        ((TextView)findViewById(R.id.bnConfirm)).setTextColor(
                getContext().getResources().getColor(colorId));
        return this;
    }

    public BuyCourseDialog setCancelTextColor(int colorId) {
        ((TextView)findViewById(R.id.bnCancel)).setTextColor(
                getContext().getResources().getColor(colorId));
        return this;
    }

    /**
     * Acts only while GONE, so a repeated call does not add the view to its parent twice. EventBus
     * is not registered again here.
     */
    public void attachToRoot() {
        if (View.GONE == this.getVisibility()) {
            this.setVisibility(View.VISIBLE);
            rootContainer.addView(this);
        }
    }

    /**
     * Acts only while VISIBLE, so repeated calls unregister only once. GONE is set before
     * removeView, so onDetachedFromWindow sees isShowing() false and skips its own unregistering.
     */
    public void detachFromRoot() {
        if (this.getVisibility() == View.VISIBLE) {
            this.setVisibility(View.GONE);

            EventBus.getDefault().unregister(this);
            couponList.unregisterOnListUpdateListener(this);


            rootContainer.removeView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Covers the window going away while the dialog is still showing, without detachFromRoot()
        // having run.
        if (isShowing()) {
            EventBus.getDefault().unregister(this);
            couponList.unregisterOnListUpdateListener(this);
        }
    }

    /**
     * Returning true makes the overlay consume every touch, so nothing beneath it reacts. A press
     * outside dialogFrame's on-screen rectangle acts as cancel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            dialogFrame.getGlobalVisibleRect(rect);
            if (!rect.contains(x, y)) {
                if (cancelOnTouchOutside) {
                    detachFromRoot();
                    if (null != listener) {
                        if (topUpAmount > 0) {
                            listener.onTopUpRequired();
                        } else {
                            listener.onBuyResult(false, selectedCoupon);
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * The coupon label opens the picker and keeps the dialog open; the choice returns through
     * onEventMainThread. Other clicks detach first, so findExisting no longer sees this view while
     * the listener runs.
     */
    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        int id = v.getId();
        if (R.id.tvCoupon == id) {
            Analytics.event(getContext(), "lesson_detail", "切换优惠券按钮点击");
            ARouter.getInstance().build("/pay/coupon/select")
                    .withInt("trade_type", couponList.getTradeType().value())
                    .withInt("available", 0)
                    .withFloat("price", price)
                    .withSerializable("coupon", selectedCoupon)
                    .withLong("course_owner", couponList.getOwnerId())
                    .navigation();
            return;
        }
        if (R.id.bnConfirm == id) {
            detachFromRoot();
            if (null != listener) {
                // With a shortfall, confirm asks for a top-up of that amount; otherwise it is a
                // purchase with the current coupon.
                if (topUpAmount > 0) {
                    listener.onTopUpConfirmed(topUpAmount);
                } else {
                    listener.onBuyResult(true, selectedCoupon);
                }
            }
        } else {
            detachFromRoot();
            if (null != listener) {
                if (topUpAmount > 0) {
                    listener.onTopUpRequired();
                } else {
                    listener.onBuyResult(false, selectedCoupon);
                }
            }
        }
    }

    /**
     * Preselects the first coupon in the list and reprices. An empty list only hides the label and
     * leaves selectedCoupon as it was.
     */
    @Override
    public void onListUpdate() {
        if (couponList.itemCount() > 0) {
            selectedCoupon = (Coupon) couponList.itemAt(0);
            couponView.setVisibility(View.VISIBLE);
            refreshPriceText();
        } else {
            couponView.setVisibility(View.GONE);
        }
    }

    /**
     * Delivered by EventBus on the main thread. Only coupon-selection messages are handled: they
     * replace selectedCoupon with the message data and reprice.
     */
    public void onEventMainThread(EventMessage msg) {
        if (CouponEvent.kEventSelectCoupon.equals(msg.getType())) {
            selectedCoupon = (Coupon) msg.getData();
            refreshPriceText();
        }
    }
    /**
     * On cancel, onTopUpRequired fires when the balance is short. On confirm, onTopUpConfirmed
     * fires with the shortfall. onBuyResult is used otherwise.
     */
    public interface PurchaseListener {
        void onTopUpRequired();
        void onTopUpConfirmed(double amount);
        void onBuyResult(boolean success, Coupon coupon);
    }
}
