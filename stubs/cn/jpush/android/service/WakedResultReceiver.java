/*
 * Stand-in for JPush's WakedResultReceiver (cn.jiguang.sdk, not served): the push service tells
 * the app it was woken. A plain base class: with no push service here, nothing wakes the app.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WakedResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onWake(int wakeType) {
    }
}
