/*
 * Exposes a single eagerly created instance through instance(); the class holds no fields.
 */
package com.media.rtc.webrtc.capturer;

public class HandleCMCapturer {
    private static final HandleCMCapturer instance = new HandleCMCapturer();

    public static HandleCMCapturer instance() {
        return instance;
    }
}
