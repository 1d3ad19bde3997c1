package com.obvalia.account.verify;

/**
 * What an SMS code is asked for; the server gets the scene's name.
 */
public enum VerifyScene {
    kRegister
}
