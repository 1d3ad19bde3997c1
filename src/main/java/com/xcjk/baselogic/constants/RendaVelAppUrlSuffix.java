package com.xcjk.baselogic.constants;

import com.obvalia.talk.baseui.utils.BaseServerHelper;

/**
 * The app's web pages, as paths under the API prefix on the server's host; value() gives the whole URL.
 */
public enum RendaVelAppUrlSuffix {
    /** The star-coin task centre. */
    kTaskCenter("/h5/kid/task/center"),
    /** The kids' lesson guide. */
    kHomePageCourseLead("/kid/lesson/guide"),
    /** A kid's free-trial page: the user id, then the source. */
    kOfficialCourseFreeTrialJunior("/kid/course/freetrial?uid=%d&source=%d"),
    /** The official course's government filing notice. */
    kGovBackupUrl("/official/course/gov/backup"),
    /** The YunZhiFu payout agreement of a teacher's bank account (reads the pref "yzf_info"). */
    kYunZhiFuAgreement("/teacher/salary/yunzhifu/agreement");

    private final String suffix;

    RendaVelAppUrlSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String value() {
        return BaseServerHelper.getInstance().buildUrlWithHost(suffix, BaseServerHelper.getInstance().getHost());
    }
}
