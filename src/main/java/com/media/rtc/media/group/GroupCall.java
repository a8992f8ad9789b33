/*
 * Keeps one eagerly created shared instance, reached through instance(), which stores the Context
 * passed to init.
 */
package com.media.rtc.media.group;

import android.content.Context;

public class GroupCall {
    private static final GroupCall instance = new GroupCall();

    public static GroupCall instance() {
        return instance;
    }

    private Context context;

    public void init(Context context) {
        this.context = context;
    }
}
