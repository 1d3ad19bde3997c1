package com.obvalia.talk.baseui.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the app that the server may set: the device models whose camera captures through
 * the listed path.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private final List<String> captureDeviceModels = new ArrayList<>();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public List<String> getCaptureDeviceModels() {
        return captureDeviceModels;
    }
}
