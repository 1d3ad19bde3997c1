package cn.obvalia.talk;

/**
 * The app's resources under the names that the code reads them by: each is the id of R.
 */
public final class AppResources {

    /** Raw files. */
    public static final class raw {
        public static final int homepage_top_card_feedback = R.raw.homepage_top_card_feedback;
    }
}
