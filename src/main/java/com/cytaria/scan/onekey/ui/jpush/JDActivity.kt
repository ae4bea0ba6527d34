/*
 * Subclasses the push library's DActivity without adding behaviour: both overrides only call the
 * superclass, so all handling stays in the library.
 */
package com.cytaria.scan.onekey.ui.jpush

import android.content.Intent
import android.os.Bundle
import cn.jpush.android.service.DActivity

class JDActivity : DActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

}
