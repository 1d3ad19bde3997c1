/*
 * Holds the app type in a mutable static field. typeOf derives a type from a name, and the
 * is-checks and getAppName read the field back. An unknown or null name maps to customer, and
 * getAppName turns any unlisted value back into "customer".
 */
package com.obvalia.utils.app;

/**
 * Which of the four apps this is. Each build flavour fixes it; the start sets it from the
 * "app.type" setting (customer, servicer, junior or parent).
 */
public class AppInfo {
    public static final int K_CUSTOMER = 1;
    public static final int K_SERVICER = 2;
    public static final int K_JUNIOR = 3;
    public static final int K_PARENT = 12;

    /**
     * Public and not final, so any code can change it; it stays customer until something sets it.
     */
    public static int appType = K_CUSTOMER;

    public static int typeOf(String name) {
        if ("servicer".equals(name)) {
            return K_SERVICER;
        } else if ("junior".equals(name)) {
            return K_JUNIOR;
        } else if ("parent".equals(name)) {
            return K_PARENT;
        }
        // A null name also ends here, because each check calls equals on the literal.
        return K_CUSTOMER;
    }

    public static boolean isCustomer() {
        return appType == K_CUSTOMER;
    }

    public static boolean isServicer() {
        return appType == K_SERVICER;
    }

    public static boolean isJunior() {
        return appType == K_JUNIOR;
    }

    public static boolean isParent() {
        return appType == K_PARENT;
    }

    public static String getAppName() {
        switch (appType) {
            case K_SERVICER:
                return "servicer";
            case K_JUNIOR:
                return "junior";
            case K_PARENT:
                return "parent";
            default:
                return "customer";
        }
    }
}
