/*
 * Receives JPush wake results and passes them to the base handling only.
 */
package com.cytaria.scan.onekey.borad

import cn.jpush.android.service.WakedResultReceiver

class OSReceiver : WakedResultReceiver() {
    override fun onWake(wakeType: Int) {
        super.onWake(wakeType)
    }
}
