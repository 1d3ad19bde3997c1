package cn.obvalia.talk;

/**
 * The app's resources under the names that the code reads them by: each is the id of R.
 */
public final class AppResources {

    /** Raw files. */
    public static final class raw {
        public static final int homepage_top_card_feedback = R.raw.homepage_top_card_feedback;
    }

    public static final class StringRes {
        public static final int setting_activity_translation_language_prompt = R.string.setting_activity_translation_language_prompt;
        public static final int setting_activity_invitation_title = R.string.setting_activity_invitation_title;
        public static final int setting_activity_invitation_tip = R.string.setting_activity_invitation_tip;
        public static final int commit = R.string.commit;
        public static final int rating = R.string.rating;
        public static final int talk_time = R.string.talk_time;
        public static final int class_room_comment_tip = R.string.class_room_comment_tip;
        public static final int free_talk_payment = R.string.free_talk_payment;
        public static final int rating_activity_tips_rating = R.string.rating_activity_tips_rating;
        public static final int rating_share_check_in = R.string.rating_share_check_in;
    }

    public static final class LayoutRes {
        public static final int activity_translation_language = R.layout.activity_translation_language;
        public static final int activity_rating = R.layout.activity_rating;
        public static final int activity_share_check_in_success = R.layout.activity_share_check_in_success;
    }

    public static final class ColorRes {
        public static final int text_color_92 = R.color.text_color_92;
        public static final int white = R.color.white;
        public static final int main_yellow = R.color.main_yellow;
    }

    public static final class DimenRes {
        public static final int text_size_14 = R.dimen.text_size_14;
    }

    public static final class IdRes {
        public static final int tvMessage = R.id.tvMessage;
        public static final int tvDuration = R.id.tvDuration;
        public static final int tvPayment = R.id.tvPayment;
        public static final int etComment = R.id.etComment;
        public static final int checkBox = R.id.checkBox;
        public static final int vgScores = R.id.vgScores;
        public static final int bnConfirm = R.id.bnConfirm;
        public static final int flFragmentContainer = R.id.flFragmentContainer;
    }
}
