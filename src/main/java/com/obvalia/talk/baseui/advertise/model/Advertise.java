package com.obvalia.talk.baseui.advertise.model;

/**
 * An advertise: its picture and the route that a tap opens.
 */
public class Advertise {
    private final String imageUrl;
    private final String route;

    public Advertise(String imageUrl, String route) {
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
