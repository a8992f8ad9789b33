/*
 * Keeps one eagerly created shared instance, reached through instance(), which stores the Context
 * passed to init.
 */
package com.media.rtc.media.p2p;

import android.content.Context;

public class P2PCall {
    private static final P2PCall instance = new P2PCall();

    public static P2PCall instance() {
        return instance;
    }

    private Context context;

    public void init(Context context) {
        this.context = context;
    }
}
