/*
 * Stand-in for UMeng's MobclickAgent (com.umeng.umsdk, not served): an analytics service, so
 * events are only kept in memory and nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    private static final List<String> events = new ArrayList<>();

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    /**
     * The event ids recorded so far.
     */
    public static List<String> getEvents() {
        return events;
    }
}
