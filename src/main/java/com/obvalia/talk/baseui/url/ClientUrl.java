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
    kRefundRoleUrl("/h5/course/refund/rule"),
    // the study-plan guide's page: no file names it
    kAppointmentGuide("/h5/appointment/guide"),
    // the settings screen's pages: no file names them; the privacy list is the
    // students' policies (privacy, children's privacy)
    kBusinessCooperation("/h5/business/cooperation"),
    kUserPrivacyList("/h5/user/privacy/list"),
    kNotificationSwith("/h5/notification/switch"),
    // the teacher home's pages: kKnowBadge takes avatar, medal level, name, medal picture, language
    kKnowBadge("/h5/teacher/badge?avatar=%s&level=%s&name=%s&medal=%s&lang=%s"),
    kTeacherFAQ("/h5/teacher/faq?id="),
    kOfficialCourseTeacherRank("/h5/teacher/rank?id="),
    kTeacherSchool("/h5/teacher/school"),
    kTeacherRankList("/h5/teacher/ranklist"),
    kDownloadCustomerApp("/h5/download/customer"),
    kDownloadReadingApp("/h5/download/reading"),
    kBonusUrl("/h5/bonus?uid=%d&apptype=%d"),
    // the group buy's rules: no file names its page
    kGroupBuyRule("/h5/course/groupbuy/rule"),
    // the check-in ranking: user id, app type
    kCheckInRating("/h5/checkin/rating?uid=%d&apptype=%d"),
    // the notice before creating a course: no file names its page
    kCreateCoursePrompt("/h5/course/create/notice");

    private final String path;

    ClientUrl(String path) {
        this.path = path;
    }

    public String value() {
        return BaseServerHelper.getInstance().buildDefaultUrl(path);
    }
}
