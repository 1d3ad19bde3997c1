/*
 * Creates one RtcEngine on the app instance on first request and hands out that same engine
 * afterwards. Both getters are synchronized, so concurrent first calls still create only one
 * object.
 */
package cn.obvalia.talk.module.classroom.rtc;

import io.agora.rtc.RtcEngine;

import com.obvalia.talk.baseui.base.BaseApp;

/**
 * The one RTC engine of the app, made on first use.
 */
public class RTCEngineFactory {
    private static RTCEngineFactory instance;
    private RtcEngine engine;

    public static synchronized RTCEngineFactory getInstance() {
        if (instance == null) {
            instance = new RTCEngineFactory();
        }
        return instance;
    }

    public synchronized RtcEngine getEngine() {
        if (engine == null) {
            engine = new RtcEngine(BaseApp.instance());
        }
        return engine;
    }
}
