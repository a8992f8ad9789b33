/*
 * Keeps one eagerly created shared instance, reached through instance(), which stores the Context
 * passed to init.
 */
package com.media.rtc.media.room;

import android.content.Context;

public class RoomCall {
    private static final RoomCall instance = new RoomCall();

    public static RoomCall instance() {
        return instance;
    }

    private Context context;

    public void init(Context context) {
        this.context = context;
    }
}
