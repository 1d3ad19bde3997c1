/*
 * Holds one banner entry and converts it from and to JSON with the same short keys, such as ct and
 * et for the create and expire times. parse fills the fields in place and returns the same object.
 * toJson writes the fields back and stores the nested action as a JSON string, so that a later
 * parse can read it again.
 */
package com.obvalia.talk.baseui.model.banner;

import com.obvalia.talk.baseui.model.BannerAction;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.json.JSONException;
import org.json.JSONObject;

public class Banner implements Serializable {

    private String img;
    private String text;
    private String url;
    private String route;
    private BannerAction action;
    private int mode;
    private @BannerMode int subMode;
    private String btnTitle;
    private String shareTitle;
    private String shareDesc;
    private boolean video;
    private long createTime;
    private long expireTime;

    public Banner() {
    }

    public Banner(String img, String route) {
        this.img = img;
        this.route = route;
    }

    /**
     * A null object leaves every field as it was. Missing keys take org.json defaults: empty
     * strings for text fields, 0 for times and modes, and false for isvideo.
     */
    public Banner parse(JSONObject jsonObject) {
        if (null != jsonObject) {
            route = jsonObject.optString("route");
            img = jsonObject.optString("img");
            text = jsonObject.optString("text");
            url = jsonObject.optString("url");
            createTime = jsonObject.optLong("ct");
            expireTime = jsonObject.optLong("et");
            mode = jsonObject.optInt("mode");
            subMode = jsonObject.optInt("submode");
            btnTitle = jsonObject.optString("btn_title");
            shareTitle = jsonObject.optString("share_title");
            shareDesc = jsonObject.optString("share_desc");
            video = jsonObject.optBoolean("isvideo",false);
            // action arrives as a string holding JSON, not as a nested object. When it is missing,
            // the empty string fails to parse, the exception is caught, and action keeps its
            // previous value, which is null on a new Banner.
            try {
                action = new BannerAction().parse(new JSONObject(jsonObject.optString("action")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * Errors while writing are caught, so the object returned may be only partly filled.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json a null value removes the key, so null string fields are left out
            // rather than written as null.
            jsonObject.put("img", img);
            jsonObject.put("text", text);
            jsonObject.put("url", url);
            jsonObject.put("ct", createTime);
            jsonObject.put("et", expireTime);
            jsonObject.put("mode", mode);
            jsonObject.put("submode", subMode);
            jsonObject.put("btn_title", btnTitle);
            jsonObject.put("share_title", shareTitle);
            jsonObject.put("share_desc", shareDesc);
            jsonObject.put("route", route);
            jsonObject.put("isvideo", video);
            // Written as a string to match the format parse expects.
            if (action != null) jsonObject.put("action", action.toJson().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getImg() {
        return img;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public int getMode() {
        return mode;
    }

    public boolean isVideo() {
        return video;
    }

    public String getRoute() {
        return route;
    }

    public BannerAction getAction() {
        return action;
    }

    @Target({ElementType.METHOD, ElementType.FIELD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BannerMode {
    }
}
