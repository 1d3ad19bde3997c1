package com.obvalia.talk.baseui.advertise.model;

/**
 * An operation poster that the app shows as a pop-up or a banner: its picture and the route that
 * a tap opens.
 */
public class Advertisement {

    private final String imageUrl;
    private final String route;

    public Advertisement(String imageUrl, String route) {
        this.imageUrl = imageUrl;
        this.route = route;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRoute() {
        return route;
    }
}
