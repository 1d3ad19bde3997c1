package cn.obvalia.talk.utils.share;

import android.graphics.Bitmap;

import cn.ipalfish.share.content.ShareContent;

import com.obvalia.talk.baseui.dialog.LoadingDialog;
import com.obvalia.talk.baseui.share.ViewShare;

/**
 * Shares a picture through the app's share sheet (ViewShare), from the screen of the busy dialog,
 * which the sheet's choice closes.
 */
public class ShareUtils {

    public static void share(LoadingDialog dialog, ShareContent content, Bitmap bitmap, String url) {
        ViewShare share = new ViewShare(dialog.getActivity());
        share(share, content, bitmap, url);
        share.showShareDialog("", false, index -> {
            dialog.dismiss();
            share.onEditItemSelected(index);
        });
    }

    /** Puts the picture into the share, whose channels are picked later (onEditItemSelected). */
    public static void share(ViewShare share, ShareContent content, Bitmap bitmap, String url) {
        share.setShareInfo("", "", content.getUrl(), bitmap, url);
    }
}
