/*
 * Shows the user's current unpaid course order and lets them pay it with wallet balance, an in-app
 * payment method, a QR code, or one of three installment flows, with a countdown to the payment
 * deadline. Data flows from the order list model: on each update, the first order is stored in the
 * order field and the whole screen is rebuilt in a fixed sequence (pay stub, banner, contract,
 * static views, amounts, installment state, duration). The order, selected coupon, wallet balance
 * and the derived payAmount are shared state; every amount recomputation goes through
 * updateAmountViews, and both coupon events and balance reloads in onResume trigger it. Payment
 * completion can arrive from a push message, the pay status listener or a balance payment
 * callback, and each path refreshes the order manager, sets RESULT_OK and finishes.
 */
package cn.obvalia.talk.module.trade.order

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.obvalia.utils.DisplayUtils
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.htjyb.data.list.MomentFilter
import cn.htjyb.image.ImageLoaders as ImageLoader
import cn.htjyb.ui.widget.XCProgressHUD as LoadingDialog
import cn.htjyb.ui.widget.WidgetUtils
import cn.ipalfish.push.message.PushMessageManager as PushManager
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppController
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.my.wallet.model.AccountInfo
import cn.obvalia.talk.module.my.wallet.operation.WalletRepo
import cn.obvalia.talk.module.trade.course.CourseRequest
import cn.obvalia.talk.module.trade.order.model.Order
import cn.obvalia.talk.module.trade.order.model.OrderListModel
import cn.obvalia.talk.module.trade.order.api.InstallmentOrderRepo
import cn.obvalia.talk.module.trade.order.operation.OrderRequest
import cn.obvalia.talk.module.web.WebViewActivity
import cn.obvalia.talk.module.web.WebViewOption
import cn.obvalia.talk.utils.analytics.Analytics
import cn.obvalia.talk.utils.app.AppUpdateManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.obvalia.pay.coupon.model.Coupon
import com.obvalia.pay.coupon.model.CouponEvent
import com.obvalia.pay.coupon.model.CouponList
import com.obvalia.pay.pay.model.PayEventType as PayEvent
import com.obvalia.pay.pay.model.PayResultModel
import com.obvalia.pay.pay.helper.PayHandler
import com.obvalia.pay.pay.helper.PayHelper as PayManager
import com.obvalia.pay.pay.helper.WeChatPayResult as WeChatPayHelper
import com.obvalia.talk.baseservice.route.RouterConstants
import com.xcjk.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.talk.baseui.utils.text.TextSpanUtils
import com.obvalia.talk.baseui.widgets.NavigationBar as NavigationBarNew
import com.obvalia.utils.EventMessage
import com.obvalia.utils.TimeFormat
import com.obvalia.utils.TimeFormatter
import com.obvalia.utils.event.EventSubscriber as MessageListener
import com.obvalia.utils.toast.ToastUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * Registered with ARouter under this path, and listening for push messages, pay sheet status
 * results and event bus messages through the three implemented interfaces.
 */
@Route(path = "/talk/trade/official/order", name = "官方课订单")
class CurrentOrderActivity : BaseActivity(), PushManager.OnMessageListener, PayManager.OnPayStatusListener, MessageListener {

    override fun getLayoutResId(): Int {
        return R.layout.activity_current_order
    }

    private lateinit var payDivider: View
    private lateinit var couponAccountDivider: View
    private lateinit var payOrderButton: Button
    private lateinit var inviteDiscountText: TextView
    private lateinit var inviteDiscountDivider: View
    private lateinit var deadlineLayout: View
    private lateinit var deadlineText: TextView
    private lateinit var deadlinePromptText: TextView
    /**
     * Payment deadline in epoch seconds; it is multiplied by 1000 before being compared with
     * System.currentTimeMillis(). Zero means no deadline, which hides the countdown row and lets
     * the back key leave without a prompt.
     */
    private var deadline: Long = 0
    /**
     * Created in initData with query type 1; only its first item is used as the order.
     */
    private var orderListModel: OrderListModel? = null
    /**
     * Built once in initViews with the order's payPrice; later order updates reuse it rather than
     * rebuilding it.
     */
    private var couponList: CouponList? = null
    private var courseAdapter: OrderCourseAdapter? = null
    /**
     * Null until the list model reports at least one item; nearly every view update reads it and
     * falls back to 0 or skips when it is null.
     */
    private var order: Order? = null
    /**
     * The selected coupon, or null for none. It defaults to the first coupon in couponList and is
     * replaced by the coupon selection event; its id (or 0) goes into buildOrderJson.
     */
    private var coupon: Coupon? = null
    private lateinit var courseListView: ListView
    /**
     * Amount in hundredths still to be paid outside the wallet, after coupon and balance, as
     * computed by updateAmountViews. A value below 1 makes pay() settle the order with balance
     * only, and it also hides the payment method area.
     */
    private var payAmount: Int = 0
    private lateinit var freeCancelLayout: RelativeLayout
    private lateinit var freeCancelCountText: TextView
    private lateinit var pearsonBookLayout: RelativeLayout
    private lateinit var pearsonBookPriceText: TextView
    private lateinit var officialContractLayout: LinearLayout
    private lateinit var checkOfficialCourseContract: CheckBox
    private lateinit var officialCourseContractText: TextView
    private lateinit var govBackupText: TextView
    private lateinit var courseTeacherTypeText: TextView

    /**
     * Version returned by loadContract, sent when the contract checkbox is ticked.
     */
    private var contractVersion = ""
    private var activityBanner: ImageView? = null

    /**
     * Result of the last pay sheet request. Its orderId is read lazily by payHandler and used for
     * status queries in onResume and after the WeChat return; it is cleared when the user switches
     * away from the QR code option.
     */
    private var payResult: PayResultModel? = null
    /**
     * 1 for the AliPay radio button and 2 for the WeChat one, passed back to queryPayStatus.
     */
    private var payType: Int = 0
    private lateinit var payHandler: Handler

    /**
     * Wallet balance in the same hundredths unit as order prices: it is compared with payPrice
     * directly and divided by 100 only for display. It stays 0 until WalletRepo answers in
     * onResume.
     */
    private var balance: Double = 0.toDouble()
    private lateinit var navBarNew: NavigationBarNew
    private var accountTypeGroup: RadioGroup? = null

    private lateinit var amountLayout: View
    private var qrCodeImage: ImageView? = null
    private var qrCodeText: TextView? = null

    private lateinit var priceText: TextView
    private lateinit var effectiveDurationText: TextView
    private lateinit var originalPriceText: TextView
    private lateinit var couponText: TextView
    private lateinit var accountText: TextView
    private lateinit var needRechargeText: TextView
    private var totalDiscountLayout: LinearLayout? = null
    private var totalDiscountText: TextView? = null
    private lateinit var scoreContainer: View
    private lateinit var scoreDaysText: TextView

    /**
     * Exists only after the DEFAULT order stub is inflated; for other order types it stays null
     * and its visibility calls are skipped.
     */
    private var defaultPayLayout: View? = null

    /**
     * The installment views below are set only for the three installment order types.
     */
    private var installmentLayout: View? = null
    private var installmentIcon: ImageView? = null
    private var installmentTipText: TextView? = null
    private var installmentStatusText: TextView? = null
    private var installmentHintText: TextView? = null

    /**
     * Period count and per-period amount come only from the Haimi query; the amount is in
     * hundredths and is divided by 100 when passed to the info input screen.
     */
    private var installmentPeriod: Int = 0
    private var installmentAmount: Int = 0
    /**
     * Drives updateInstallmentStatus; null means no installment answer yet, which leaves the
     * installment views unchanged.
     */
    private var installmentStatus: Order.InstallmentStatus? = null
    /**
     * Server message shown as the tip when a KU or LE installment fails.
     */
    private var payMessage: String = ""
    /**
     * Installment page URL opened by the pay button for installment orders.
     */
    private var payUrl: String = ""

    /**
     * Creates the order list model with query type 1; onCreate refreshes it, and the listener
     * added in registerListeners consumes the result.
     */
    override fun initData(): Boolean {
        orderListModel = OrderListModel().apply {
            setQueryType(1)
        }

        return true
    }

    /**
     * If orderListModel is still null here, the ?. call skips the refresh and the screen never
     * receives an order.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        orderListModel?.refresh()
    }

    /**
     * Binds the lateinit views; it has to run before initViews, registerListeners or any update
     * method touches them, or those fields throw as uninitialised.
     */
    override fun getViews() {
        navBarNew = findViewById(R.id.cl_nav_bar)
        courseListView = findViewById(R.id.lvCourse)

        scoreContainer = findViewById(R.id.vgOrderScoreContainer)
        scoreDaysText = findViewById(R.id.tvReadingDuration)
        needRechargeText = findViewById(R.id.tvNeed)
        totalDiscountLayout = findViewById(R.id.llTotalDiscount)
        totalDiscountText = findViewById(R.id.tvTotalDiscount)
        priceText = findViewById(R.id.tvPrice)
        originalPriceText = findViewById(R.id.tvOriginalPrice)
        couponText = findViewById(R.id.tvCoupon)
        accountText = findViewById(R.id.tvAccount)
        effectiveDurationText = findViewById(R.id.text_effective_duration)
        amountLayout = findViewById(R.id.vgAmount)
        payDivider = findViewById(R.id.payDivider)
        couponAccountDivider = findViewById(R.id.couponAccountDivider)
        inviteDiscountText = findViewById(R.id.text_invite_discount)
        inviteDiscountDivider = findViewById(R.id.view_invite_discount_divider)
        payOrderButton = findViewById(R.id.btn_pay_order)
        deadlineLayout = findViewById(R.id.vgDeadline)
        deadlineText = findViewById(R.id.tvDeadline)
        deadlinePromptText = findViewById(R.id.text_deadline_prompt)
        freeCancelLayout = findViewById(R.id.rl_free_cancel_chances)
        freeCancelCountText = findViewById(R.id.text_free_cancel_count)
        checkOfficialCourseContract = findViewById(R.id.check_official_course_contract)
        officialCourseContractText = findViewById(R.id.text_official_course_contract)
        govBackupText = findViewById(R.id.tvGovBackup)
        officialContractLayout = findViewById(R.id.ll_official_course_contract)
        pearsonBookLayout = findViewById(R.id.rl_pearson_book)
        pearsonBookPriceText = findViewById(R.id.text_pearson_book_price)
        courseTeacherTypeText = findViewById(R.id.text_course_teacher_type)
    }


    /**
     * Inflates exactly one ViewStub, chosen by order type, and looks up the views inside it. A
     * ViewStub replaces itself on inflate, so the fields below can be found only after that call.
     * Unknown or null types get the non-support stub and an update-app button.
     */
    private fun setupPayView() {
        val orderType = order?.type
        when {
            orderType == Order.OrderType.DEFAULT -> {
                val vsDefaultPay = findViewById<ViewStub>(R.id.vsDefaultPay)
                vsDefaultPay.inflate()
                defaultPayLayout = findViewById(R.id.vgDefaultPay)
                accountTypeGroup = findViewById(R.id.rgAccountType)
                qrCodeImage = findViewById(R.id.imvQrCode)
                qrCodeText = findViewById(R.id.tvQrCode)
                activityBanner = findViewById(R.id.img_activity_banner)
                payOrderButton.setText(R.string.current_order_pay)
                // Choosing the QR code option hides the pay button and fetches a QR code for the
                // order (id 0 when there is no order). Any other option clears payResult, so
                // onResume will not query a pay order that was abandoned, and restores the button.
                accountTypeGroup?.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                        if (checkedId == R.id.rbTypeWeChatQrCode) {
                            payOrderButton.visibility = View.GONE
                            OrderRequest.getQrCode(order?.id ?: 0L,
                                object : OrderRequest.QrCodeCallback {
                                    override fun onSuccess(url: String?) {
                                        // An empty URL hides the QR image and caption instead of
                                        // showing a blank image.
                                        if (!TextUtils.isEmpty(url)) {
                                            qrCodeImage?.visibility = View.VISIBLE
                                            qrCodeText?.visibility = View.VISIBLE
                                            ImageLoader.instance().display(url, qrCodeImage)
                                        } else {
                                            qrCodeImage?.visibility = View.GONE
                                            qrCodeText?.visibility = View.GONE
                                        }
                                    }

                                    // Failure also dismisses the loading dialog, since no pay
                                    // sheet will follow.
                                    override fun onFailed(error: String?) {
                                        qrCodeImage?.visibility = View.GONE
                                        qrCodeText?.visibility = View.GONE
                                        ToastUtil.show(error)
                                        LoadingDialog.dismiss(this@CurrentOrderActivity)
                                    }
                                })
                        } else {
                            payResult = null
                            payOrderButton.visibility = View.VISIBLE
                            qrCodeImage?.visibility = View.GONE
                            qrCodeText?.visibility = View.GONE
                        }
                    }
                })
            }
            // The Haimi type is the only installment type that changes the pay button text; KU and
            // LE keep the layout's text and use the second tip string.
            orderType == Order.OrderType.INSTALLMENT_HAIMI -> {
                (findViewById(R.id.vsInstallment) as ViewStub).inflate()
                installmentLayout = findViewById(R.id.vgInstallment)
                installmentIcon = findViewById(R.id.imvInstallmentIcon)
                installmentTipText = findViewById(R.id.tvInstallmentTip)
                installmentStatusText = findViewById(R.id.tvInstallmentStatus)
                activityBanner = findViewById(R.id.img_activity_banner)
                installmentHintText = findViewById(R.id.text_installment_tip)
                payOrderButton.setText(R.string.current_order_pay_installment_button)
                installmentHintText?.setText(R.string.current_order_pay_installment_tip)
            }
            orderType == Order.OrderType.INSTALLMENT_KU -> {
                (findViewById(R.id.vsInstallment) as ViewStub).inflate()
                installmentLayout = findViewById(R.id.vgInstallment)
                installmentIcon = findViewById(R.id.imvInstallmentIcon)
                installmentTipText = findViewById(R.id.tvInstallmentTip)
                installmentStatusText = findViewById(R.id.tvInstallmentStatus)
                activityBanner = findViewById(R.id.img_activity_banner)
                installmentHintText = findViewById(R.id.text_installment_tip)
                installmentHintText?.setText(R.string.current_order_pay_installment_tip2)
            }
            orderType == Order.OrderType.INSTALLMENT_LE -> {
                (findViewById(R.id.vsInstallment) as ViewStub).inflate()
                installmentLayout = findViewById(R.id.vgInstallment)
                installmentIcon = findViewById(R.id.imvInstallmentIcon)
                installmentTipText = findViewById(R.id.tvInstallmentTip)
                installmentStatusText = findViewById(R.id.tvInstallmentStatus)
                activityBanner = findViewById(R.id.img_activity_banner)
                installmentHintText = findViewById(R.id.text_installment_tip)
                installmentHintText?.setText(R.string.current_order_pay_installment_tip2)
            }
            else -> {
                (findViewById(R.id.vsNonSupportTip) as ViewStub).inflate()
                activityBanner = findViewById(R.id.img_activity_banner)
                payOrderButton.setText(R.string.update_app)
            }
        }
    }

    /**
     * Starts or refreshes the installment state for installment orders; DEFAULT and other types do
     * nothing. It runs on every list update and again on every onResume, so each return to the
     * screen queries Haimi status or creates a KU/LE installment again. The order!! calls are
     * reached only when the type was read from a non-null order.
     */
    private fun requestInstallment() {
        val orderType = order?.type
        when {
            // Haimi only queries the existing state; the answer also supplies the period count,
            // per-period amount and page URL.
            orderType == Order.OrderType.INSTALLMENT_HAIMI -> InstallmentOrderRepo.queryHaimiInstallment(
                order!!.id, order!!.type, object : InstallmentOrderRepo.HaimiCallback {
                    override fun onSuccess(status: Order.InstallmentStatus, periods: Int, needPayAmount: Int, url: String) {
                        // Results that arrive after the activity is destroyed are dropped here;
                        // the other callbacks have no such check.
                        if (!isDestroy) {
                            payUrl = url
                            installmentAmount = needPayAmount
                            installmentPeriod = periods
                            installmentStatus = status
                            updateInstallmentStatus()
                        }
                    }

                    override fun onFailed(error: String) {
                        ToastUtil.show(error)
                    }
                }
            )

            // KU and LE create the installment one second later, on the pay button's message
            // queue. They send payAmount and the coupon JSON as they stand when the runnable runs,
            // not when it was posted.
            orderType == Order.OrderType.INSTALLMENT_KU -> payOrderButton.postDelayed({
                InstallmentOrderRepo.createKuInstallment(order!!.id, payAmount, buildOrderJson(),
                    object : InstallmentOrderRepo.InstallmentCallback {
                        override fun onSuccess(url: String, message: String, status: Order.InstallmentStatus) {
                            payUrl = url
                            installmentStatus = status
                            payMessage = message
                            updateInstallmentStatus()
                        }

                        // For KU a failure only shows the message; for LE the previous status is
                        // also redrawn.
                        override fun onFailed(message: String?) {
                            ToastUtil.show(message)
                        }
                    })
            }, 1000)
            orderType == Order.OrderType.INSTALLMENT_LE -> payOrderButton.postDelayed({
                InstallmentOrderRepo.createLeInstallment(order!!.id, payAmount, buildOrderJson(),
                    object : InstallmentOrderRepo.InstallmentCallback {
                        override fun onSuccess(url: String, message: String, status: Order.InstallmentStatus) {
                            payUrl = url
                            installmentStatus = status
                            payMessage = message
                            updateInstallmentStatus()
                        }

                        override fun onFailed(message: String?) {
                            ToastUtil.show(message)
                            updateInstallmentStatus()
                        }
                    })
            }, 1000)
        }
    }

    /**
     * Maps the installment status to icon, texts, colour and pay button visibility. IDLE and
     * DATA_PADDING differ only in the status text; PADDING and SUCCESS hide the button. FAILED
     * lets KU and LE retry with the server message as tip, while Haimi shows a fixed tip and hides
     * the button.
     */
    private fun updateInstallmentStatus() {
        when (installmentStatus) {
            Order.InstallmentStatus.IDLE -> {
                installmentIcon?.setImageResource(R.drawable.installment_idle)
                installmentStatusText?.setText(R.string.current_order_pay_installment_status_idle)
                installmentStatusText?.setTextColor(DisplayUtils.getColor(this, R.color.main_yellow))
                val orderType = order?.type
                if (orderType == Order.OrderType.INSTALLMENT_KU || orderType == Order.OrderType.INSTALLMENT_LE) {
                    installmentTipText?.setText(R.string.current_order_pay_installment_idle_tip2)
                } else {
                    installmentTipText?.setText(R.string.current_order_pay_installment_idle_tip)
                }
                payOrderButton.visibility = View.VISIBLE
            }
            Order.InstallmentStatus.DATA_PADDING -> {
                installmentIcon?.setImageResource(R.drawable.installment_idle)
                installmentStatusText?.setText(R.string.current_order_pay_installment_status_data_padding)
                installmentStatusText?.setTextColor(DisplayUtils.getColor(this, R.color.main_yellow))
                val orderType = order?.type
                if (orderType == Order.OrderType.INSTALLMENT_KU || orderType == Order.OrderType.INSTALLMENT_LE) {
                    installmentTipText?.setText(R.string.current_order_pay_installment_idle_tip2)
                } else {
                    installmentTipText?.setText(R.string.current_order_pay_installment_idle_tip)
                }
                payOrderButton.visibility = View.VISIBLE
            }
            Order.InstallmentStatus.PADDING -> {
                installmentIcon?.setImageResource(R.drawable.installment_padding)
                installmentTipText?.setText(R.string.current_order_pay_installment_padding_tip)
                installmentStatusText?.setText(R.string.current_order_pay_installment_status_padding)
                installmentStatusText?.setTextColor(DisplayUtils.getColor(this, R.color.main_yellow))
                payOrderButton.visibility = View.GONE
            }
            Order.InstallmentStatus.SUCCESS -> {
                installmentIcon?.setImageResource(R.drawable.installment_success)
                installmentTipText?.setText(R.string.current_order_pay_installment_success_tip)
                installmentStatusText?.setText(R.string.current_order_pay_installment_status_success)
                installmentStatusText?.setTextColor(DisplayUtils.getColor(this, R.color.main_green))
                payOrderButton.visibility = View.GONE
            }
            Order.InstallmentStatus.FAILED -> {
                installmentIcon?.setImageResource(R.drawable.installment_failed)
                installmentStatusText?.setText(R.string.current_order_pay_installment_status_failed)
                installmentStatusText?.setTextColor(DisplayUtils.getColor(this, R.color.main_red))
                val orderType = order?.type
                if (orderType == Order.OrderType.INSTALLMENT_LE || orderType == Order.OrderType.INSTALLMENT_KU) {
                    // payMessage is the message from the last KU/LE create call; it is empty if
                    // none has succeeded.
                    installmentTipText?.text = payMessage
                    payOrderButton.visibility = View.VISIBLE
                    payOrderButton.setText(R.string.current_order_pay_installment_button2)
                } else {
                    installmentTipText?.setText(R.string.current_order_pay_installment_failed_tip)
                    payOrderButton.setText("")
                    payOrderButton.visibility = View.GONE
                }
            }
            // No status yet, so the installment views keep their layout defaults.
            null -> {}
        }
    }

    /**
     * Called once at the start of initViews while deadline may still be 0, and again after the
     * order's deadline is copied in. Each call posts the ticker; the ticker removes its own
     * pending copies before reposting, so repeated calls still leave a single one-second chain.
     */
    private fun updateDeadline() {
        if (deadline == 0L) {
            deadlineLayout.visibility = View.GONE
        } else {
            deadlineLayout.visibility = View.VISIBLE
            deadlineText.text = formatDeadline(deadline)
            deadlineLayout.postDelayed(deadlineTicker, countdownInterval)
            // Rebuy orders get a different prompt title; otherwise the layout's default title
            // stays.
            if (order != null && order!!.isRebuy) {
                deadlinePromptText.setText(R.string.current_order_deadline_title_rebuy)
            }
        }
    }

    /**
     * Fetches the banner URL and, once the image loads, sizes the banner to the screen width minus
     * two space_15 margins, keeping the image's aspect ratio. For example, a 1080 px screen with
     * 45 px margins gives 990 px; a 750×300 bitmap then gets a height of 990*300/750 = 396 px.
     * Integer division truncates the height.
     */
    private fun loadBanner() {
        OrderRequest.getBanner(object : OrderRequest.BannerCallback {
            override fun onSuccess(url: String) {
                if (!TextUtils.isEmpty(url)) {
                    ImageLoader.instance().display(url, activityBanner,
                        object : ImageLoader.OnLoadCompleteListener {
                            override fun onLoadComplete(success: Boolean, bitmap: Bitmap?, imageUrl: String?) {
                                if (success && bitmap != null) {
                                    activityBanner?.layoutParams?.let {
                                        activityBanner?.visibility = View.VISIBLE
                                        it.height =
                                            (com.obvalia.utils.DisplayUtils.getScreenWidth(this@CurrentOrderActivity) -
                                                    (DisplayUtils.getDimension(
                                                        this@CurrentOrderActivity,
                                                        R.dimen.space_15
                                                    ) * 2).toInt()) * bitmap.height / bitmap.width
                                    }
                                }
                            }
                        })
                }
            }
        })
    }

    /**
     * Without a coupon it shows the "coupon available" text. With one, the discount shown is the
     * coupon amount, capped at the order's payPrice: with payPrice 5000 and a coupon of 8000,
     * calcPrice is -3000, so ￥50.00 is shown; with a coupon of 1000, ￥10.00 is shown.
     */
    private fun updateCouponText() {
        if (coupon == null) {
            couponText.setText(R.string.coupon_has_available)
        } else {
            val couponValue = coupon?.amount ?: 0
            val orderPrice = order?.payPrice ?: 0
            val calcPrice = orderPrice - couponValue
            val microValue = if (calcPrice <= 0) orderPrice / 100.0 else couponValue / 100.0
            val couponStr = String.format("%.2f", microValue)
            val tmp = getString(R.string.buy_course_discount, couponStr)

            // Highlights the first occurrence of the amount string inside the formatted sentence.
            couponText.text = TextSpanUtils.setColorSpan(
                tmp.indexOf(couponStr), couponStr.length, tmp,
                DisplayUtils.getColor(this, R.color.main_yellow)
            )
        }
    }

    /**
     * Shows how much of the wallet is used. When the payable base (payPrice minus coupon) exceeds
     * the balance, the whole balance is shown; otherwise the payable base is shown, floored at 0.
     * With a payable base of 3000: balance 1200 gives ￥12.00, and balance 5000 gives ￥30.00.
     */
    private fun updateAccountText() {
        val price = calcPayableBase()
        if (price > balance) {
            val balanceStr = String.format("%.2f", balance / 100)
            val balanceFmt = "￥$balanceStr"

            val tmp = getString(R.string.current_order_account, balanceFmt)
            accountText.text = TextSpanUtils.setColorSpan(
                tmp.indexOf(balanceFmt), balanceFmt.length, tmp,
                DisplayUtils.getColor(this, R.color.main_yellow)
            )
        } else {
            val payAmount = if (price <= 0) 0f else price / 100f
            val fmtPayAmount = String.format("%.2f", payAmount)
            val priceFmt = "￥$fmtPayAmount"

            val tmp = getString(R.string.current_order_account, priceFmt)
            accountText.text = TextSpanUtils.setColorSpan(
                tmp.indexOf(priceFmt), priceFmt.length, tmp,
                DisplayUtils.getColor(this, R.color.main_yellow)
            )
        }
    }

    /**
     * Returns true only when originalPrice is positive and larger than calcPayableBase(). For
     * example, original 10000, payPrice 8000 and coupon 1000 give a base of 7000, so the result is
     * true. updatePayAmountViews uses it to show the total discount, and updateAmountViews uses it
     * to force the amount section visible.
     */
    private fun needsRecharge(): Boolean {
        var needsRecharge = false
        if ((order?.originalPrice ?: 0) > 0) {
            val willPay = calcPayableBase()
            if (order!!.originalPrice - willPay > 0) {
                needsRecharge = true
            }
        }
        return needsRecharge
    }

    /**
     * payPrice minus the coupon amount, without the balance; it goes negative when the coupon
     * exceeds the price, so each caller handles values of 0 or below.
     */
    private fun calcPayableBase(): Int {
        val couponUsed = if (coupon == null) {
            order?.payPrice ?: 0
        } else {
            val canUse = coupon?.amount ?: 0
            val orderPrice = order?.payPrice ?: 0
            orderPrice - canUse
        }
        return couponUsed
    }

    /**
     * The "need" line shows payAmount when the payable base exceeds the balance, and ￥0.00
     * otherwise. It relies on updateAmountViews having set payAmount first.
     */
    private fun updatePayAmountViews() {
        val willPay = calcPayableBase()
        if (willPay > balance) {
            val fmt = String.format("%.2f", payAmount * 1.0 / 100)
            val amountFmt = "￥$fmt"
            val tmp = getString(R.string.current_order_need_recharge, amountFmt)

            needRechargeText.text = TextSpanUtils.colorSizeSpan(tmp.indexOf(amountFmt), amountFmt.length, tmp,
                DisplayUtils.getColor(this, R.color.main_yellow),
                DisplayUtils.getDimension(this, R.dimen.text_size_18).toInt())
        } else {
            val fmt = "￥0.00"
            val tmp = getString(R.string.current_order_need_recharge, fmt)

            needRechargeText.text = TextSpanUtils.colorSizeSpan(tmp.indexOf(fmt), fmt.length, tmp,
                DisplayUtils.getColor(this, R.color.main_yellow),
                DisplayUtils.getDimension(this, R.dimen.text_size_18).toInt())
        }

        // 合计优惠
        if (needsRecharge()) {
            // The total discount is originalPrice minus the payable base, or the whole
            // originalPrice when the coupon pushes the base below zero. For example, original
            // 10000 and base 7000 give ￥30.00.
            var savedMoney = 0.0
            val price = calcPayableBase()
            if (price < 0) {
                savedMoney = order!!.originalPrice * 1.0 / 100
            } else {
                savedMoney = (order!!.originalPrice - price) * 1.0 / 100
            }
            val fmt = String.format("%.2f", savedMoney)
            val amountFmt = "￥$fmt"
            val amountText = "合计优惠$amountFmt"

            totalDiscountLayout?.visibility = View.VISIBLE
            totalDiscountText?.text = TextSpanUtils.colorSizeSpan(amountText.indexOf(amountFmt), amountFmt.length, amountText,
                DisplayUtils.getColor(this, R.color.main_yellow),
                DisplayUtils.getDimension(this, R.dimen.text_size_18).toInt())
        } else {
            totalDiscountLayout?.visibility = View.GONE
        }

        // Anything left to pay shows the payment method area; a payAmount of 0 hides it, because
        // pay() will then use the balance path.
        if (payAmount >= 1) {
            payDivider.visibility = View.VISIBLE
            defaultPayLayout?.visibility = View.VISIBLE
        } else {
            payDivider.visibility = View.GONE
            defaultPayLayout?.visibility = View.GONE
        }
    }

    /**
     * validDuration is in seconds: 0 hides the line, -1 means never expires, and any other value
     * is shown as whole days, so 2592000 becomes 30 and 100000 becomes 1 after truncation.
     */
    private fun updateEffectiveDuration() {
        effectiveDurationText.visibility = View.VISIBLE
        val duration = order?.validDuration ?: 0
        if (duration == 0) {
            effectiveDurationText.visibility = View.GONE
        } else if (duration == -1) {
            effectiveDurationText.setText(R.string.buy_course_never_expires)
        } else {
            effectiveDurationText.text = getString(R.string.buy_course_expired_days,
                    duration / 86400)
        }
    }

    /**
     * The invite discount is in hundredths; only a positive value shows the line and its divider.
     */
    private fun updateInviteDiscount() {
        val inviteDiscount = order?.inviteDiscount ?: 0
        if (inviteDiscount > 0) {
            inviteDiscountText.visibility = View.VISIBLE
            inviteDiscountDivider.visibility = View.VISIBLE
            val discountFmt = String.format("%.2f", inviteDiscount / 100.0)
            val price = "￥$discountFmt"
            val message = getString(R.string.buy_course_invite_discount, price)

            inviteDiscountText.text = TextSpanUtils.colorSizeSpan(message.indexOf(price),
                    price.length, message, DisplayUtils.getColor(this, R.color.main_yellow),
                    DisplayUtils.getDimension(this, R.dimen.text_size_18).toInt())
        } else {
            inviteDiscountText.visibility = View.GONE
            inviteDiscountDivider.visibility = View.GONE
        }
    }

    /**
     * Recomputes payAmount from payPrice, coupon and balance, then refreshes the coupon, account
     * and pay texts. It runs after each order update, coupon list update, coupon selection,
     * balance load and failed balance payment.
     */
    private fun updateAmountViews() {
        // The elvis operator binds tighter than ==, so hasCoupon is true when there are no coupons
        // (or no list) and the balance is below 1.
        val hasCoupon = couponList?.itemCount() ?: 0 == 0 && balance < 1
        // The amount section is hidden only when hasCoupon holds, there is no invite discount, and
        // needsRecharge() is false.
        if (!(hasCoupon && (order?.inviteDiscount ?: 0) <= 0) || needsRecharge()) {
            amountLayout.visibility = View.VISIBLE
            updateInviteDiscount()
            // Coupons plus a balance whose magnitude is at least 1: subtract both, floored at 0.
            // For example, payPrice 10000, coupon 2000 and balance 3000 give 5000; a coupon above
            // the price gives 0.
            if ((couponList?.itemCount() ?: 0) > 0 && Math.abs(balance) >= 1) {
                couponText.visibility = View.VISIBLE
                couponAccountDivider.visibility = View.VISIBLE
                accountText.visibility = View.VISIBLE
                val canUse = coupon?.amount ?: 0
                // toInt truncates any fractional balance before subtracting.
                val balancePrice = balance.toInt()
                val priceOrigin = order?.payPrice ?: 0

                payAmount = if (canUse > priceOrigin) {
                    0
                } else {
                    priceOrigin - canUse - balancePrice
                }
                if (payAmount < 0) {
                    payAmount = 0
                }
                // When the coupon alone covers the price and the balance is not negative, the
                // account line and its divider are hidden because no balance is used.
                if (balancePrice >= 0 && priceOrigin - canUse <= 0) {
                    accountText.visibility = View.GONE
                    couponAccountDivider.visibility = View.GONE
                }

                updateCouponText()
                updateAccountText()
                updatePayAmountViews()
            } else {
                couponAccountDivider.visibility = View.GONE
                if ((couponList?.itemCount() ?: 0) > 0) {
                    couponText.visibility = View.VISIBLE
                    accountText.visibility = View.GONE

                    // Coupons but no usable balance: payAmount is the price minus the coupon,
                    // floored at 0.
                    payAmount = if (coupon == null) {
                        order?.payPrice ?: 0
                    } else {
                        (order?.payPrice ?: 0) - (coupon?.amount ?: 0)
                    }
                    if (payAmount < 0) {
                        payAmount = 0
                    }
                    updateCouponText()
                    updatePayAmountViews()
                } else {
                    couponText.visibility = View.GONE
                    accountText.visibility = View.VISIBLE

                    // No coupons: a negative balance is added on top of the price, so -500 with
                    // price 10000 gives 10500. A balance of 3000 gives 7000, and a balance of at
                    // least the price gives 0.
                    val balancePrice = balance.toInt()
                    val priceOrigin = order?.payPrice ?: 0
                    payAmount = when {
                        balancePrice < 0 -> Math.abs(balancePrice) + priceOrigin
                        balancePrice < priceOrigin -> priceOrigin - balancePrice
                        else -> 0
                    }
                    updateAccountText()
                    updatePayAmountViews()
                }
            }
        } else {
            // Without an amount section the full payPrice is due, with no coupon or balance
            // applied.
            amountLayout.visibility = View.GONE
            payAmount = order?.payPrice ?: 0
            updatePayAmountViews()
        }
    }

    /**
     * Sums lessonCount over courses whose courseType is 0 and shows the gov backup link only when
     * the sum is below 60. With no order the method returns before touching the view.
     */
    @SuppressLint("SetTextI18n")
    private fun updateGovBackup() {
        var freeSaved = 0
        order = order ?: return
        for (backupCourse in order!!.courses) {
            freeSaved += if (backupCourse.courseType == 0) backupCourse.lessonCount else 0
        }

        govBackupText.visibility = if (freeSaved < 60) View.VISIBLE else View.GONE
    }


    /**
     * Only push message type 5014 is handled; it is treated as the order being completed, and the
     * screen closes with RESULT_OK.
     */
    override fun onMessage(msg: Int, message: JSONObject?) {
        if (msg == 5014) {
            AppInstances.getOrderManager().refresh()
            setResult(Activity.RESULT_OK)
            finish()
        }
    }


    /**
     * Runs from the list update listener after setupPayView, and rebuilds order-dependent views.
     * The junior branch swaps the navigation bars, anchors the deadline row below the visible bar,
     * and restyles the pay button. payHandler reads payResult through a lambda, so it always sees
     * the latest pay sheet result.
     */
    override fun initViews() {
        payHandler = PayHandler(this, null, { payResult?.orderId ?: "" }, this)

        val layoutParams = deadlineLayout.layoutParams as RelativeLayout.LayoutParams?
        if (AppController.isJunior()) {
            getMNavBar()?.visibility = View.GONE
            navBarNew.visibility = View.VISIBLE
            // The deadline row is placed under whichever navigation bar is visible.
            layoutParams?.addRule(RelativeLayout.BELOW, R.id.cl_nav_bar)
        } else {
            getMNavBar()?.visibility = View.VISIBLE
            navBarNew.visibility = View.GONE
            layoutParams?.addRule(RelativeLayout.BELOW, R.id.navBar)
        }

        if (AppController.isJunior()) {
            val flayoutParams = payOrderButton.layoutParams as FrameLayout.LayoutParams?
            flayoutParams?.height = DisplayUtils.getDimension(this, R.dimen.height_45).toInt()
            flayoutParams?.leftMargin = DisplayUtils.getDimension(this, R.dimen.space_20).toInt()
            flayoutParams?.rightMargin = DisplayUtils.getDimension(this, R.dimen.space_20).toInt()
            flayoutParams?.topMargin = DisplayUtils.getDimension(this, R.dimen.space_10).toInt()
            flayoutParams?.bottomMargin = DisplayUtils.getDimension(this, R.dimen.space_10).toInt()


            payOrderButton.setBackgroundResource(R.drawable.bg_corner_yellow_24)
            payOrderButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            payOrderButton.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

            // Junior mode adds a 1 px divider line to the pay button container.
            val vline = findViewById<FrameLayout>(R.id.fl_pay_order)
            val divider = View(this)
            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
            divider.layoutParams = params
            divider.setBackgroundResource(R.color.bg_divider)
            vline.addView(divider)
        }

        updateDeadline()

        // The adapter is created once; later updates pass the new courses together with the rebuy
        // flag.
        if (null == courseAdapter) {
            courseAdapter = OrderCourseAdapter(this, order?.courses)
            courseListView.adapter = courseAdapter
        } else {
            courseAdapter?.setData(order?.courses, order?.isRebuy == true)
        }

        if (null != order) {
            // The order's deadline is copied only when positive, so a deadline of 0 keeps the
            // previous value.
            if (order!!.deadline > 0) {
                deadline = order!!.deadline
                updateDeadline()
            }

            if (order!!.freeCancelCount > 0) {
                freeCancelLayout.visibility = View.VISIBLE
                freeCancelCountText.text = getString(R.string.current_free_cancel_count, order!!.freeCancelCount)
            } else {
                freeCancelLayout.visibility = View.GONE

            }

            if (order!!.isBookIncluded) {
                pearsonBookLayout.visibility = View.VISIBLE
                pearsonBookPriceText.text = getString(R.string.money_unit, TimeFormat.formatPrice((order!!.bookPrice * 1).toLong()))
            } else {
                pearsonBookLayout.visibility = View.GONE
            }

            // scoreDays greater than 0 shows a day count, -1 shows the "forever" text, and
            // anything else hides the row.
            val score = order!!.scoreDays
            if (score > 0) {
                scoreDaysText.text = String.format(resources.getString(R.string.current_order_score_day), score)
                scoreContainer.visibility = View.VISIBLE
            } else if (score == -1) {
                scoreDaysText.text = resources.getString(R.string.current_order_score_forever)
                scoreContainer.visibility = View.VISIBLE
            } else {
                scoreContainer.visibility = View.GONE
            }

            val priceFmt = String.format("%.2f", order!!.price / 100.0)
            val price = "￥$priceFmt"
            val messageOri = getString(R.string.current_order_price, price)
            val message = TextSpanUtils.colorSizeSpan(messageOri.indexOf(price), price.length, messageOri,
                DisplayUtils.getColor(this, R.color.main_yellow),
                DisplayUtils.getDimension(this, R.dimen.text_size_18).toInt()
            )
            priceText.text = message

            var originalPriceString = ""
            val originalPrice = order!!.originalPrice
            // An originalPrice of 0 leaves the strike-through text empty.
            if (originalPrice != 0) {
                val originalPriceFmt = String.format("%.2f", originalPrice / 100.0)
                val originalPriceMessage = "￥$originalPriceFmt"
                originalPriceString = getString(R.string.current_order_original_price, originalPriceMessage)
            }
            originalPriceText.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            originalPriceText.text = originalPriceString

            // The coupon list is priced with the order's payPrice. On each update it takes the
            // first coupon as the selection whenever any exist, then recomputes the amounts.
            if (null == couponList) {
                couponList = CouponList(CouponList.TradeType.kBuyCourseOrder,
                        order?.payPrice ?: 0, 0L)
                couponList?.apply {
                    setQueryType(1)
                    registerOnListUpdateListener(object : MomentFilter.OnListUpdateListener {
                        override fun onListUpdate() {
                            if (couponList?.itemCount() ?: 0 > 0) {
                                coupon = couponList?.itemAt(0) as Coupon?
                            }

                            updateAmountViews()
                        }
                    })
                    refresh()
                }
            }
        }
    }

    /**
     * endTime is in epoch seconds. A past deadline zeroes everything, giving only zero minutes and
     * zero seconds. Otherwise days come from TimeFormatter.daysBetween, and the remainder within a
     * day is taken in seconds. If that yields 1 day and 3661 s, the hours are 25, then 1 minute
     * and 1 second; the hours part appears only when at least one hour remains.
     */
    private fun formatDeadline(endTime: Long): String {
        var days = 0
        var hours = 0
        var minutes = 0
        var seconds = 0
        var time = ""
        var seconds2 = endTime

        val nowTime = System.currentTimeMillis()
        if (nowTime >= seconds2 * 1000) {
            days = 0
            seconds2 = 0
        } else {
            days = TimeFormatter.daysBetween(seconds2 * 1000, nowTime)
            seconds2 = Math.abs(seconds2 * 1000 - nowTime) % (3600L * 24 * 1000) / 1000
        }

        if (days > 0 || seconds2 >= 3600) {
            hours = (days * 24 + seconds2 / 3600).toInt()
            if (hours > 1) {
                time = getString(R.string.current_order_deadline_hours, hours.toLong())
            } else if (hours == 1) {
                time = getString(R.string.current_order_deadline_hour, hours.toLong())
            }
        }

        seconds2 %= 3600
        minutes = (seconds2 / 60).toInt()
        // Counts of 0 and 1 both use the singular strings for minutes and seconds.
        if (minutes > 1) {
            time += getString(R.string.current_order_deadline_minutes, minutes.toLong())
        } else {
            time += getString(R.string.current_order_deadline_minute, minutes.toLong())
        }

        seconds = (seconds2 % 60).toInt()
        if (seconds > 1) {
            time += getString(R.string.current_order_deadline_seconds, seconds)
        } else {
            time += getString(R.string.current_order_deadline_second, seconds)

        }
        return time
    }

    /**
     * Registers for push messages and wires the order list update. The update listener keeps the
     * previous order when the list is empty and rebuilds the screen only while the activity is
     * alive. setupPayView must run before initViews and updateAmountViews, because it creates
     * defaultPayLayout and accountTypeGroup. updateAmountViews then sets payAmount before
     * requestInstallment posts the KU/LE calls that read it.
     */
    @SuppressLint("SetTextI18n")
    override fun registerListeners() {
        PushManager.register(this, this)
        orderListModel?.apply {
            registerOnListUpdateListener(object : MomentFilter.OnListUpdateListener {
                override fun onListUpdate() {
                    if ((orderListModel?.itemCount() ?: 0) > 0) {
                        order = orderListModel?.itemAt(0) as Order?
                        updateGovBackup()
                    }

                    if (!isDestroy) {
                        // set teacher type
                        if (order != null && order!!.hasCourse(300865594013722L)) {
                            courseTeacherTypeText.visibility = View.VISIBLE
                            courseTeacherTypeText.text = StringBuilder()
                                .append("您购买的是")
                                .append(order!!.courseName(300865594013722L))
                                .append("，将由优选菲律宾老师授课")
                                .toString()
                        } else {
                            courseTeacherTypeText.visibility = View.GONE
                        }

                        setupPayView()
                        loadBanner()
                        loadContract()
                        initViews()
                        updateAmountViews()
                        requestInstallment()
                        updateEffectiveDuration()
                    }
                }

            })
        }

        payOrderButton.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View) {
                AutoClickHelper.trackClick(view)
                // A visible contract row must be ticked before any payment; the row is hidden when
                // loadContract finds no contract URL.
                if (officialContractLayout.visibility == View.VISIBLE && !checkOfficialCourseContract.isChecked) {
                    ToastUtil.show(R.string.current_order_contract_check_tip)
                } else {
                    val orderType = order?.type
                    if (orderType == Order.OrderType.DEFAULT) {
                        pay()
                    } else if (orderType == Order.OrderType.INSTALLMENT_HAIMI) {
                        // Haimi opens the installment page once a URL is known; without one, only
                        // the IDLE status starts the info input screen, passing the per-period
                        // amount in units rather than hundredths.
                        if (!TextUtils.isEmpty(payUrl)) {
                            WebViewActivity.open(this@CurrentOrderActivity, payUrl)
                        } else if (installmentStatus == Order.InstallmentStatus.IDLE) {
                            InstallmentInfoInputActivity.start(
                                this@CurrentOrderActivity, order!!.id, order!!.type,
                                payAmount, installmentPeriod, installmentAmount / 100.0, buildOrderJson()
                            )
                        }
                    } else if (orderType == Order.OrderType.INSTALLMENT_KU || orderType == Order.OrderType.INSTALLMENT_LE) {
                        // KU and LE always open payUrl, even if it is still empty.
                        val webViewOption = WebViewOption(payUrl)
                        webViewOption.setMarkRendaVel(false)
                        WebViewActivity.open(this@CurrentOrderActivity, webViewOption)
                    } else {
                        AppUpdateManager.instance().checkUpdate(null)
                    }
                }
            }
        })
        // Opens coupon selection for this order, passing the price in units and the current
        // coupon. The choice comes back as a CouponEvent in onEventMainThread.
        couponText.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View) {
                AutoClickHelper.trackClick(view)
                ARouter.getInstance().build("/pay/coupon/select")
                        .withInt("trade_type", CouponList.TradeType.kBuyCourseOrder.value())
                        .withInt("available", 0)
                        .withFloat("price", (order?.payPrice ?: 0) / 100.0f)
                        .withSerializable("coupon", coupon)
                        .withLong("course_owner", 0L)
                        .navigation()
            }
        })
        // Ticking the box signs the contract with the last loaded version; unticking sends
        // nothing.
        checkOfficialCourseContract.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            @AutoClick
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                AutoClickHelper.trackClick(buttonView)
                if (isChecked && order != null) {
                    OrderRequest.signContract(contractVersion, order!!.id, null)
                }
            }
        })
    }

    /**
     * A payAmount below 1 settles the order with balance and coupon. On failure the amounts are
     * recomputed; on success the screen closes with RESULT_OK. Otherwise the checked radio button
     * picks the pay method, and the sheet callback keeps the result for later status queries. The
     * QR code option, no selection, or a null radio group fall through without starting a payment.
     */
    private fun pay() {
        if (null != order) {
            if (payAmount < 1) {
                CourseRequest.payWithBalance(order?.id ?: 0, coupon,
                    object : CourseRequest.Callback {
                        override fun onFailed(error: String?) {
                            ToastUtil.show(error)
                            updateAmountViews()
                        }

                        override fun onSuccess() {
                            AppInstances.getOrderManager().refresh()
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    })
            } else {
                val payResultCallback = object : PayManager.OnSheetLoaded {
                    override fun onLoaded(model: PayResultModel?, isSuc: Boolean, message: String?) {
                        if (isSuc) {
                            payResult = model
                        } else {
                            ToastUtil.show(message)
                            LoadingDialog.dismiss(this@CurrentOrderActivity)
                        }
                    }
                }

                when (accountTypeGroup?.checkedRadioButtonId) {
                    R.id.rbTypeAliPay -> {
                        payType = 1
                        PayManager.payWithHandler(this, 1, buildOrderJson(), -1L, -1, payAmount, payHandler, payResultCallback, this)
                    }
                    R.id.rbTypeWeChatPay -> {
                        payType = 2
                        PayManager.payWithMethod(this, payType, 1, buildOrderJson(), -1L, -1, payAmount, order?.id
                                ?: 0, payResultCallback, this)
                    }
                }
            }
        }
    }


    /**
     * Builds {"id", "uid", "coupons"}. A combined coupon contributes each inner coupon id;
     * otherwise the array holds the single coupon id, or 0 when none is selected, so the array is
     * never empty.
     */
    private fun buildOrderJson(): String {
        val json = JSONObject()
        val jsonArray = JSONArray()
        json.put("id", order?.id ?: 0L)

        val account = AppInstances.getAccount()
        json.put("uid", account.userId)

        if (coupon != null && coupon!!.isCombined) {
            for (c in coupon!!.coupons) {
                jsonArray.put(c.id)
            }
        } else {
            jsonArray.put(coupon?.id ?: 0L)
        }
        json.put("coupons", jsonArray)
        return json.toString()
    }


    /**
     * A successful status clears payAmount and closes with RESULT_OK; a failed status only shows
     * the message and leaves the screen open.
     */
    override fun onSheetStatusSuccess(isSuccess: Boolean, message: String) {
        if (isSuccess) {
            LoadingDialog.dismiss(this)
            AppInstances.getOrderManager().refresh()
            payAmount = 0
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            ToastUtil.show(message)
        }
    }

    override fun onSheetStatusFailed(error: String?) {
        ToastUtil.show(error)
    }

    /**
     * When the user comes back from a payment app, a stored payResult triggers a status query.
     * Installment state and contract are then reloaded, and the balance is fetched again, which
     * recomputes every amount.
     */
    override fun onResume() {
        super.onResume()
        if (payResult != null) {
            //微信和支付宝查询订单状态
            PayManager.queryPayStatus(this, 1, payResult!!.orderId, payType, this)
        }
        requestInstallment()
        loadContract()
        WalletRepo.getBalance(object : WalletRepo.OnBalanceListener {
            override fun onSuccess(balance: Double, info: AccountInfo?) {
                this@CurrentOrderActivity.balance = balance
                updateAmountViews()
            }

            // A balance failure is ignored, so the last known balance (initially 0) stays in use.
            override fun onFailed(error: String) {

            }
        })
    }

    /**
     * With a contract URL, the contract row is shown, its version is stored, and the text links
     * open the contract and the gov backup page. Without a URL the row is hidden, which also
     * removes the tick requirement from the pay button.
     */
    private fun loadContract() {
        if (order != null) {
            OrderRequest.getContract(order!!.id,
                object : OrderRequest.VersionCallback {
                    override fun onSuccess(version: String, url: String?) {
                        if (!TextUtils.isEmpty(url)) {
                            officialContractLayout.visibility = View.VISIBLE
                            contractVersion = version
                            officialCourseContractText.setOnClickListener(
                                object : View.OnClickListener {
                                    @AutoClick
                                    override fun onClick(view: View) {
                                        AutoClickHelper.trackClick(view)
                                        RouterConstants.openRoute(this@CurrentOrderActivity, url!!)
                                    }
                                }
                            )
                            govBackupText.setOnClickListener(
                                object : View.OnClickListener {
                                    @AutoClick
                                    override fun onClick(view: View?) {
                                        AutoClickHelper.trackClick(view)
                                        WebViewActivity.open(this@CurrentOrderActivity, RendaVelAppUrlSuffix.kGovBackupUrl.value())
                                    }
                                }
                            )
                        } else {
                            officialContractLayout.visibility = View.GONE
                        }
                    }
                })
        }
    }

    /**
     * Stops the countdown chain, which would otherwise keep reposting itself every second.
     */
    override fun onDestroy() {
        super.onDestroy()
        PushManager.unregister(this)
        deadlineLayout.removeCallbacks(deadlineTicker)
    }

    override fun onEventMainThread(event: EventMessage) {
        // The selected coupon may be null, meaning no coupon; the amounts are recomputed either
        // way.
        if (CouponEvent.kEventSelectCoupon == event.type) {
            coupon = event.data as Coupon?
            updateAmountViews()
        } else if (PayEvent.kWeiXinPayReturn == event.type) {
            // After the WeChat return the pay status is queried with payResult!!.orderId, so this
            // path expects a pay sheet to have been loaded.
            WeChatPayHelper.handle(event.data as BaseResp?, {
                PayManager.queryPayStatus(this@CurrentOrderActivity,
                    1, payResult!!.orderId, payType, this@CurrentOrderActivity)
            }, { message: String? ->
                ToastUtil.show(message)
            })
        }
    }

    /**
     * Any shown popup is dismissed first. While the deadline is still in the future, a confirm
     * dialog asks before leaving: the positive choice stays on the screen and the negative one
     * finishes it. With no deadline, 0*1000 is already past and the back key behaves normally.
     */
    override fun onBackPressed() {
        if (!WidgetUtils.dismissIfShowing(this)) {
            if (System.currentTimeMillis() < deadline * 1000) {
                Analytics.event(this, "Order_Detail_Page", "二次确认弹框弹出")
                WidgetUtils.showAlert(getString(R.string.current_order_pay_dialog_tip), this, object : WidgetUtils.DailogListener {
                    override fun onClick(positive: Boolean) {
                        if (positive) {
                            Analytics.event(this@CurrentOrderActivity,
                                "Order_Detail_Page", "二次弹框继续")
                        } else if (!positive) {
                            Analytics.event(this@CurrentOrderActivity,
                                "Order_Detail_Page", "二次弹框退出")
                            this@CurrentOrderActivity.finish()
                        }
                    }

                }).setCancelText(getString(R.string.current_order_pay_dialog_cancel)).setConfirmText(
                    getString(R.string.current_order_pay_dialog_confirm))
            } else {
                super.onBackPressed()
            }
        }
    }

    companion object {
        /**
         * Countdown tick in milliseconds, used both for the first post and for every repost.
         */
        private val countdownInterval = 1000L
    }

    // Refreshes the remaining payment time once per interval
    private val deadlineTicker = object : Runnable {
        override fun run() {
            // Removing pending copies first keeps a single chain even when updateDeadline posted
            // more than once. The ticker keeps running after the deadline passes, showing zeros,
            // until onDestroy removes it.
            deadlineLayout.removeCallbacks(this)
            deadlineText.text = formatDeadline(deadline)
            deadlineLayout.postDelayed(this, countdownInterval)
        }
    }
}
