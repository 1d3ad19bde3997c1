package com.obvalia.pay.pay.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Alipay's answer to a payment as its SDK hands it back ("resultStatus={9000};result={...};memo={...}"):
 * the status code ("9000" paid, "6001" cancelled, "6002" network error, "8000" being confirmed) and
 * its note.
 */
public class PayResult {
    private static final Pattern K_FIELD = Pattern.compile("(resultStatus|memo)=\\{(.*?)\\}(?=;|$)");
    private String resultStatus = "";
    private String memo = "";

    public PayResult(String raw) {
        Matcher matcher = K_FIELD.matcher(raw == null ? "" : raw);
        while (matcher.find()) {
            if ("resultStatus".equals(matcher.group(1))) {
                resultStatus = matcher.group(2);
            } else {
                memo = matcher.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
