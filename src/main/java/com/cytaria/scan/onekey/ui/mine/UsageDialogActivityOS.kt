/*
 * Shows an activity at the bottom of the screen that plays the frame animation held by its
 * layout's image view. onCreate pins the window to the screen bottom and starts the animation;
 * onDestroy stops it if it is still running.
 */
package com.cytaria.scan.onekey.ui.mine

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.cytaria.scan.onekey.R

class UsageDialogActivityOS : AppCompatActivity() {
    /**
     * Set in onCreate and read in onDestroy, so the animation started at creation is the one
     * stopped at teardown.
     */
    var drawable: AnimationDrawable? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usage_dialog_os)
        window.setGravity(Gravity.BOTTOM)
        val lp = window.attributes
        // The window spans the full width and hugs its content at the bottom.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
        val ivUsageAnim = findViewById<ImageView>(R.id.iv_usage_anim)
        drawable = ivUsageAnim.drawable as AnimationDrawable
        if (drawable != null) {
            drawable!!.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (drawable != null) {
            if (drawable!!.isRunning) {
                drawable!!.stop()
            }
        }
    }
}
