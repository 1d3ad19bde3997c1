/*
 * Describes a card that can be shared and writes it as JSON for a chat message. The constructor
 * fixes the content fields; the tap action and the show type can be set later, and toJson writes
 * both. The action is transient, so it is lost when the card goes through Java serialization,
 * while showType is kept.
 */
package cn.obvalia.talk.module.message.model;

import com.obvalia.talk.baseui.model.BannerAction;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A card that a page shares into the app's own chat: title, text, picture, link, route and what
 * a tap does.
 */
public class RendaVelCard extends ShareCardMessage implements Serializable {
    private final String title;
    private final String content;
    private final String imageUrl;
    private final String url;
    private final String route;
    private final String description;
    private final String avatar;
    private transient BannerAction action;
    /**
     * Defaults to a large card when setShowType is never called; toJson writes its int value.
     */
    private ShowType showType = ShowType.kLargeCard;

    public RendaVelCard(String title, String content, String imageUrl, String url, String subTitle,
                        String route, String description, String avatar) {
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.url = url;
        this.route = route;
        this.description = description;
        this.avatar = avatar;
    }

    public void setAction(BannerAction action) {
        this.action = action;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // With org.json, putting a null value removes the key, so a null field is left out of the
        // JSON rather than written as null.
        try {
            json.put("title", title).put("content", content).put("image_url", imageUrl).put("url", url)
                    .put("route", route).put("description", description).put("avatar", avatar)
                    .put("show_type", showType.getValue());
            // There is no "action" key when no action was set, or after deserialization, since the
            // field is transient.
            if (action != null) {
                json.put("action", action.toJson());
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
