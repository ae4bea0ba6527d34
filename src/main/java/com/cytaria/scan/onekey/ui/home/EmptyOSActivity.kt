/*
 * Sends the user straight to the system Settings screen on creation, then finishes so this blank
 * activity never stays on the back stack.
 */
package com.cytaria.scan.onekey.ui.home

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class EmptyOSActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //直接跳转到系统设置界面的通用方法
        val intent = Intent(android.provider.Settings.ACTION_SETTINGS)
        startActivity(intent)

        finish()
    }
}
