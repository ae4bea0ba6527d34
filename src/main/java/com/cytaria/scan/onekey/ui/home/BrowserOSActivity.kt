/*
 * Trampoline screen: on creation it looks up the launch intent for a fixed browser package, starts
 * that app if one is found, then closes itself without showing any UI of its own.
 */
package com.cytaria.scan.onekey.ui.home

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class BrowserOSActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = packageManager.getLaunchIntentForPackage("com.heytap.browser")
        // The browser may not be installed on this device
        if (intent != null) {
            startActivity(intent)
        }
        finish()
    }
}
