/*
 * Stand-in for JPush's WakedResultReceiver (cn.jiguang.sdk, not served): the push service tells
 * the app it was woken. A plain base class that hands the wake type of a broadcast to onWake.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WakedResultReceiver extends BroadcastReceiver {
    public static final String WAKE_TYPE = "wake_type";

    @Override
    public void onReceive(Context context, Intent intent) {
        onWake(intent.getIntExtra(WAKE_TYPE, 0));
    }

    public void onWake(int wakeType) {
    }
}
