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
    }

    public static final class LayoutRes {
        public static final int activity_translation_language = R.layout.activity_translation_language;
    }

    public static final class ColorRes {
        public static final int text_color_92 = R.color.text_color_92;
        public static final int white = R.color.white;
    }

    public static final class DimenRes {
        public static final int text_size_14 = R.dimen.text_size_14;
    }
}
