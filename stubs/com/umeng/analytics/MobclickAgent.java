/*
 * Stand-in for UMeng's MobclickAgent (com.umeng.umsdk, not served): an analytics service, so
 * events go nowhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum PageMode { AUTO }

    /**
     * Drops events, unlike UMeng.
     */
    public static void onEvent(Context context, String eventId) {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
