/*
 * Stand-in for JPush's DActivity (cn.jiguang.sdk, not served): the push service's relay
 * activity. A plain base class, so the app's JDActivity can start as its manifest declares it.
 */
package cn.jpush.android.service;

import android.app.Activity;
import android.os.Bundle;

public class DActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
