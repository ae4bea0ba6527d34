/*
 * Stand-in for UMeng's analytics set-up (com.umeng.umsdk, not served): an analytics service,
 * so this only records that it was set up and sends nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean initialized;

    public static void preInit(Context context, String appKey, String channel) {
    }

    /**
     * Arguments are ignored; UMeng's init configures its SDK from them.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        initialized = true;
    }

    public static void setProcessEvent(boolean enable) {
    }

    /**
     * Whether init has run in this process.
     */
    public static boolean isInit() {
        return initialized;
    }

    /**
     * Forgets the set-up, as a new process would.
     */
    public static void reset() {
        initialized = false;
    }
}
