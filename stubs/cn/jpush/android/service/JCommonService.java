/*
 * Stand-in for JPush's JCommonService (cn.jiguang.sdk, not served): the push service's common
 * service. A plain base class that binds to nothing.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
