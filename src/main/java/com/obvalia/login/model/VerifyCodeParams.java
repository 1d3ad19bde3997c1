package com.obvalia.login.model;

import com.obvalia.account.verify.VerifyScene;

import java.io.Serializable;

/**
 * What the code screen needs: the phone number, its country code, the password, the scene and
 * the session hints that the code request answered.
 */
public class VerifyCodeParams implements Serializable {
    public final String countryCode;
    public final String phone;
    public final String password;
    public final VerifyScene scene;
    public boolean option;
    public long interval;
    public String tips;

    public VerifyCodeParams(String countryCode, String phone, String password, VerifyScene scene) {
        this.countryCode = countryCode;
        this.phone = phone;
        this.password = password;
        this.scene = scene;
    }

    public void setSessionInfo(boolean option, long interval, String tips) {
        this.option = option;
        this.interval = interval;
        this.tips = tips;
    }
}
