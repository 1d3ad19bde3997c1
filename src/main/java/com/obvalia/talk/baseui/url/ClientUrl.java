package com.obvalia.talk.baseui.url;

import com.obvalia.talk.baseui.utils.BaseServerHelper;

/**
 * The app's web pages, on the server of the current server mode.
 */
public enum ClientUrl {
    kParentStarShoppingUrl("/h5/parent/star_shopping"),
    kUserPrivacy("/h5/user/privacy"),
    kUserAgreement("/h5/user/agreement"),
    kChildPrivacy("/h5/user/privacy/child"),
    kStarRule("/h5/kid/star/rule"),
    kStarRecord("/h5/kid/star/record"),
    kStarShoppingUrl("/h5/kid/star_shopping"),
    kRefundRoleUrl("/h5/course/refund/rule");

    private final String path;

    ClientUrl(String path) {
        this.path = path;
    }

    public String value() {
        return BaseServerHelper.getInstance().buildDefaultUrl(path);
    }
}
