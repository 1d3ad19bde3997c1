package cn.obvalia.talk;

/**
 * The app's resources under the names that the code reads them by: each is the id of R.
 */
public final class AppResources {

    /** Raw files. */
    public static final class raw {
        public static final int homepage_top_card_feedback = R.raw.homepage_top_card_feedback;
    }

    public static class LayoutRes {
        public static final int activity_webview = R.layout.activity_webview;
    }

    public static class IdRes {
        public static final int wvWebPage = R.id.wvWebPage;
        public static final int pBar = R.id.pBar;
        public static final int imvClose = R.id.imvClose;
        public static final int ivRight = R.id.ivRight;
        public static final int ivRight2 = R.id.ivRight2;
    }

    public static class DrawableRes {
        public static final int img_navbar_share = R.drawable.img_navbar_share;
    }

    public static class DrawableRes2 {
        public static final int direct_broadcasting_close2 = R.drawable.direct_broadcasting_close2;
    }

    public static class StringRes {
        public static final int share = R.string.share;
        public static final int permission_require = R.string.permission_require;
        public static final int save_picture = R.string.save_picture;
        public static final int decode_qr = R.string.decode_qr;
        public static final int file_chooser = R.string.file_chooser;
        public static final int im_camera = R.string.im_camera;
        public static final int im_photo = R.string.im_photo;
        public static final int permission_camera_deny = R.string.permission_camera_deny;
        public static final int permission_storage_take_photo = R.string.permission_storage_take_photo;
        public static final int file_too_large = R.string.file_too_large;
        public static final int file_upload_format = R.string.file_upload_format;
    }
}
