/*
 * Shows a confirmation overlay with the user's installment name, phone and, for INSTALLMENT_HAIMI
 * orders, address. The overlay is attached directly to the activity's decor view instead of
 * opening a Dialog window. show reuses an overlay found by R.id.viewInstalmentInfo or inflates and
 * adds one, then fills in the texts. The confirm button reports true to the CheckInfoClickListener
 * and a touch outside alertFrame reports false; in both cases the overlay removes itself from its
 * parent.
 */
package cn.obvalia.talk.module.trade.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.trade.order.model.Order;

import com.obvalia.talk.baseui.dialog.BaseDialog;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public class InstallmentInfoCheckDlg extends BaseDialog implements View.OnClickListener {
    private TextView nameView;
    private TextView phoneView;
    private TextView addressView;
    private View alertFrame;
    /**
     * Starts true and nothing in this class changes it, so touches outside the card always dismiss
     * the overlay.
     */
    private boolean cancelable = true;
    private CheckInfoClickListener checkInfoClickListener;

    public InstallmentInfoCheckDlg(Context context) {
        this(context, null);
    }

    public InstallmentInfoCheckDlg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InstallmentInfoCheckDlg(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
    }

    public static InstallmentInfoCheckDlg show(Activity activity, Order.OrderType type, String name,
                                               String phone, String address, CheckInfoClickListener
                                                       onCheckInfoClick) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // The cast relies on the decor view being a FrameLayout, as Android's DecorView is.
        FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView();
        InstallmentInfoCheckDlg dlg =
                (InstallmentInfoCheckDlg) rootView.findViewById(R.id.viewInstalmentInfo);
        // Looking up the id first stops repeated calls from stacking overlays; an existing overlay
        // is simply refilled with the new listener and texts.
        if (dlg == null) {
            dlg = (InstallmentInfoCheckDlg) layoutInflater.inflate(
                    R.layout.dlg_installment_info_check, rootView, false);
            rootView.addView(dlg);
        }

        dlg.setOnCheckInfoClick(onCheckInfoClick);
        dlg.setName(name);
        dlg.setPhone(phone);
        dlg.setAddress(type, address);

        return dlg;
    }

    @Nullable
    @Override
    public View getDialogContainer() {
        return null;
    }

    @Override
    public void getViews() {
        alertFrame = findViewById(R.id.alertDlgFrame);
        nameView = (TextView) findViewById(R.id.tvName);
        phoneView = (TextView) findViewById(R.id.tvPhone);
        addressView = (TextView) findViewById(R.id.tvAddress);
        findViewById(R.id.btnConfirm).setOnClickListener(this);
    }

    /**
     * Dismissing removes the overlay from its parent instead of hiding it, so the next show finds
     * no overlay by id and inflates a fresh one.
     */
    public void hide() {
        if (this.getVisibility() == View.VISIBLE) {
            ViewGroup parent = (ViewGroup) this.getParent();
            if (parent != null) {
                parent.removeView(this);
            }
        }
    }

    public void setOnCheckInfoClick(CheckInfoClickListener onToFillInPhoneInfo) {
        this.checkInfoClickListener = onToFillInPhoneInfo;
    }

    private void setName(String name) {
        if (nameView != null) {
            // The text reads "title : value". If getViews has not bound the views yet, the fields
            // are skipped.
            nameView.setText(String.format(Locale.getDefault(),"%s : %s", getContext().getText(R.string.installment_info_input_name_title), name));
        }
    }

    private void setPhone(String phone) {
        if (phoneView != null) {
            phoneView.setText(String.format(Locale.getDefault(),"%s : %s",
                    getContext().getText(R.string.installment_info_input_phone_title),
                    phone));
        }
    }

    private void setAddress(Order.OrderType type, String address) {
        // For other order types, the address view keeps whatever the layout or an earlier call put
        // there.
        if (addressView != null && type == Order.OrderType.INSTALLMENT_HAIMI) {
            addressView.setText(String.format(Locale.getDefault(),"%s : %s",
                    getContext().getText(R.string.installment_info_input_address_title),
                    address));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect touchFrame = new Rect();
            // Raw screen coordinates are compared with alertFrame's global visible rectangle to
            // decide whether the press landed outside the card.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            alertFrame.getGlobalVisibleRect(touchFrame);
            if (!touchFrame.contains(x, y)) {
                if (cancelable) {
                    hide();
                    if (checkInfoClickListener != null) {
                        checkInfoClickListener.onResult(false);
                    }
                }
            }
        }
        // Returning true consumes every touch, so views beneath the overlay never receive them
        // while it is shown.
        return true;
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        int id = v.getId();
        // The overlay is hidden before the callback, so the listener sees it already detached.
        if (R.id.btnConfirm == id) {
            hide();
            if (checkInfoClickListener != null) {
                checkInfoClickListener.onResult(true);
            }
        }
    }

    public interface CheckInfoClickListener {
        void onResult(boolean confirm);
    }
}
