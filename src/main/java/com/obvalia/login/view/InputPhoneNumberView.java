package com.obvalia.login.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalia.login.R;
import com.obvalia.router.Route;

/**
 * A phone number field with its country code; a tap on the code opens the country picker, whose
 * pick (request 1000, "CountryCode") the screen hands back through setCountryCode.
 */
public class InputPhoneNumberView extends LinearLayout {

    private final TextView countryCodeText;
    private final EditText phoneNumberEdit;
    private String countryCode = "86";

    public InputPhoneNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.login_view_input_phone_number, this);
        countryCodeText = findViewById(R.id.tvCountryCode);
        phoneNumberEdit = findViewById(R.id.etPhoneNumber);
        countryCodeText.setOnClickListener(v -> Route.instance().route((Activity) getContext(),
                "/select/region?merge_china=false&request_code=1000"));
        showCountryCode();
    }

    public String getPhoneNumber() {
        return phoneNumberEdit.getText().toString().trim();
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String code) {
        countryCode = code == null ? "" : code;
        showCountryCode();
    }

    /** Sets a code that may be empty: the user then has to pick one. */
    public void setCountryCodeEmptyAble(String code) {
        setCountryCode(code);
    }

    private void showCountryCode() {
        countryCodeText.setText(TextUtils.isEmpty(countryCode) ? "+" : "+" + countryCode);
    }
}
