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

    /**
     * Readies the share page's channels for a course's group buy: the group's page (the group-buy
     * link with its id), titled with the title given, else the course's, with the course's first
     * picture; the app's own chat gets it as a card.
     */
    public static void share(com.obvalia.talk.baseui.share.ShareHelper helper, String title,
                             cn.obvalia.talk.module.course.model.CourseDetail course, long groupBuyId) {
        String url = com.obvalia.talk.baseui.config.ShareUrls.kGroupBuyShareUrl.getUrl() + groupBuyId;
        String picture = course.getPictures() == null || course.getPictures().isEmpty() ? "" : course.getPictures().get(0);
        String shown = title == null || title.isEmpty() ? course.getTitle() : title;
        helper.setContent(shown, course.getDescription(), url, picture, picture);
        cn.obvalia.talk.module.message.model.RendaVelCard card = new cn.obvalia.talk.module.message.model.RendaVelCard(
                shown, course.getDescription(), picture, url, "", "", course.getDescription(), "");
        helper.setShareContent(new com.obvalia.talk.baseui.share.ShareContent(
                cn.ipalfish.im.event.EventType.kRendaVelCard, card.toJson().toString()));
    }

    /** Puts the picture into the share, whose channels are picked later (onEditItemSelected). */
    public static void share(ViewShare share, ShareContent content, Bitmap bitmap, String url) {
        share.setShareInfo("", "", content.getUrl(), bitmap, url);
    }
}
