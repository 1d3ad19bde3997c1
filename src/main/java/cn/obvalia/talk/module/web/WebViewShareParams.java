/*
 * Holds the values of one share request: text, images, link, channel, action, route, a show-type
 * number and a flag. All ten are set once in the constructor and read back through getters.
 * Nothing is checked or defaulted, so null values pass through exactly as given.
 */
package cn.obvalia.talk.module.web;

import com.obvalia.share.ShareDefines;

/**
 * What a page asks to share (from its share config).
 */
public class WebViewShareParams {
    private final String title;
    private final String description;
    private final String avatar;
    private final ShareDefines.ShareChannel socialType;
    private final String imageUrl;
    private final String url;
    private final String action;
    private final String route;
    private final int showType;
    private final boolean showRendaVel;

    /**
     * Arguments are positional and several neighbouring ones are Strings. Swapping imageUrl and
     * url, for example, still compiles but mixes up the fields, so call sites must keep this
     * order.
     */
    public WebViewShareParams(String title, String description, String avatar, ShareDefines.ShareChannel socialType,
                              String imageUrl, String url, String action, String route, int showType,
                              boolean showRendaVel) {
        this.title = title;
        this.description = description;
        this.avatar = avatar;
        this.socialType = socialType;
        this.imageUrl = imageUrl;
        this.url = url;
        this.action = action;
        this.route = route;
        this.showType = showType;
        this.showRendaVel = showRendaVel;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getAvatar() {
        return avatar;
    }

    public ShareDefines.ShareChannel getSocialType() {
        return socialType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getAction() {
        return action;
    }

    public String getRoute() {
        return route;
    }

    public int getShowType() {
        return showType;
    }

    public boolean getShowRendaVel() {
        return showRendaVel;
    }
}
