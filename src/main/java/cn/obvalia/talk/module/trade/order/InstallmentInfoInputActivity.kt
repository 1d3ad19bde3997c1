/*
 * Collects a buyer's name, phone and address for an installment order and submits them for
 * payment. start puts the order id, type, amount, installment count, rate and pay context into
 * intent extras, and initData reads them back. initViews shows the amount, count and rate. On
 * submit, the first empty field stops the flow, InstallmentInfoCheckDlg confirms the entries, and
 * only a passed check sends them through InstallmentOrderRepo. A zero error code then opens the
 * returned pay URL in a web view and closes this screen.
 */
package cn.obvalia.talk.module.trade.order

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.obvalia.talk.R
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.trade.order.model.Order
import cn.obvalia.talk.module.trade.order.api.InstallmentOrderRepo
import cn.obvalia.talk.module.web.WebViewActivity
import cn.obvalia.talk.module.web.WebViewOption
import com.obvalia.utils.TimeFormat
import com.obvalia.utils.toast.ToastUtil

class InstallmentInfoInputActivity : BaseActivity() {
    private lateinit var nameEdit : EditText;
    private lateinit var phoneEdit : EditText;
    private lateinit var addressEdit : EditText;
    private lateinit var submitButton : Button;
    private lateinit var detailText : TextView;
    private lateinit var amountText : TextView;

    /**
     * Assigned only once initData gets past the zero check, so any read before that throws.
     */
    private lateinit var orderType : Order.OrderType;


    /**
     * These fields hold the extras read in initData and keep the defaults if an extra is absent.
     */
    private var amount = 0;
    private var times = 0;
    private var rate = 0.0;
    private var orderId = 0L;
    private var payContext = "";

    override fun getLayoutResId(): Int {
        return R.layout.activity_installment_info_input;
    }

    override fun initData(): Boolean {

        amount = intent.getIntExtra("amount", 0);
        orderId = intent.getLongExtra("order", 0L);
        // A missing extra and an explicit zero look the same here, and both make initData return
        // false.
        if (amount == 0 || orderId == 0L) {
            return false;
        }

        // The type travels as its int value and is turned back into the enum here.
        orderType = Order.OrderType.fromValue(intent.getIntExtra("type", 0));
        times = intent.getIntExtra("times", 0);
        rate = intent.getDoubleExtra("rate", 0.0);
        payContext = intent.getStringExtra("context");
        return true;
    }

    override fun getViews() {
        nameEdit = findViewById(R.id.etName);
        phoneEdit = findViewById(R.id.etPhone);
        addressEdit = findViewById(R.id.etAddress);
        submitButton = findViewById(R.id.btnSubmit);
        detailText = findViewById(R.id.tvInstallmentDetail);
        amountText = findViewById(R.id.tvInstallmentAmount);
    }

    override fun initViews() {
        // The amount is converted to Long for formatPrice and prefixed with the currency unit
        // string.
        amountText.text = getString(R.string.installment_amount, getString(R.string.rmb_unit) + TimeFormat.formatPrice(amount.toLong()));
        detailText.text = getString(R.string.installment_times, times);
        // The spaces separate the installment count and the rate on one line.
        detailText.append("        ");
        detailText.append(getString(R.string.installment_rate, formatRate(rate)));

        // Only HAIMI orders swap the address title and hint; other types keep the layout defaults.
        if (orderType == Order.OrderType.INSTALLMENT_HAIMI) {
            findViewById<TextView>(R.id.tvAddress).text = getString(R.string.installment_info_input_address_title);
            addressEdit.hint = getString(R.string.installment_info_input_address_hint);
        }
    }

    private fun formatRate(rate: Double): String {
        // Any rate below 0.01, negatives included, shows as none; 0.005 gives none, and 3.456
        // gives "3.46%".
        if (rate - 0 < 0.01) {
            return getString(R.string.none);
        } else {
            return String.format("%.2f%%", rate);
        }
    }

    override fun registerListeners() {
        submitButton.setOnClickListener(object : View.OnClickListener{
            @AutoClick
            override fun onClick(view: View?) {
                AutoClickHelper.trackClick(view);
                // Fields are checked in the order name, phone, address, and the first empty one
                // shows its hint and returns.
                if (TextUtils.isEmpty(nameEdit.text)) {
                    ToastUtil.show(R.string.installment_info_input_name_hint);
                    return;
                } else if (TextUtils.isEmpty(phoneEdit.text)) {
                    ToastUtil.show(R.string.installment_info_input_phone_hint);
                    return;
                } else if (TextUtils.isEmpty(addressEdit.text)) {
                    // An empty address never submits; only HAIMI orders get a hint
                    if (orderType == Order.OrderType.INSTALLMENT_HAIMI) {
                        ToastUtil.show(R.string.installment_info_input_address_hint);
                    }
                    return;
                }

                // The dialog receives the typed texts, and the same fields are read again when the
                // order is submitted after a pass.
                InstallmentInfoCheckDlg.show(this@InstallmentInfoInputActivity,
                        orderType,
                        nameEdit.text.toString(),
                        phoneEdit.text.toString(),
                        addressEdit.text.toString(), object: InstallmentInfoCheckDlg.CheckInfoClickListener {
                    override fun onResult(pass: Boolean) {
                        if (pass) {
                            // Amount, type, order id and pay context come from the extras read in
                            // initData, not from the form.
                            InstallmentOrderRepo.submit(orderId,
                                    orderType,
                                    amount,
                                    payContext,
                                    nameEdit.text.toString(),
                                    phoneEdit.text.toString(),
                                    addressEdit.text.toString(),
                                    object : InstallmentOrderRepo.PayCallback {
                                override fun onResult(errorCode: Int, payUrl: String, message: String) {
                                     // The server message is shown whatever the error code is.
                                     ToastUtil.show(message);
                                    // Only a zero code opens the pay page and finishes this
                                    // screen, so any other code leaves the form open for another
                                    // try.
                                    if (errorCode == 0) {
                                        WebViewActivity.open(this@InstallmentInfoInputActivity, WebViewOption(payUrl));
                                        finish();
                                    }
                                }

                                // A request error only shows its message, and the form stays as
                                // filled.
                                override fun onError(message: String) {
                                    ToastUtil.show(message);
                                }
                            });
                        }

                    }
                })
            }
        })
    }

    companion object {
        /**
         * The extra keys written here must match the keys initData reads, or the screen gets
         * defaults and may refuse to open.
         */
        fun start(context: Context,
                  orderId: Long,
                  type: Order.OrderType,
                  amount: Int,
                  times: Int,
                  rate: Double,
                  payContext: String) {

            val intent = Intent(context, InstallmentInfoInputActivity::class.java);

            intent.putExtra("amount", amount);
            intent.putExtra("times", times);
            intent.putExtra("rate", rate);
            intent.putExtra("order", orderId);
            intent.putExtra("type", type.value);
            intent.putExtra("context", payContext);
            context.startActivity(intent);
        }
    }
}
