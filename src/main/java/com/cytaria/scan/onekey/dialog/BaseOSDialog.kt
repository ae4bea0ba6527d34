/*
 * Subclasses fill in five hooks, and the dialog calls them in a fixed order. onCreate sets the
 * layout, sizes the window and only then runs init(), so views exist when init() looks them up.
 * onStart plays the enter animation. dismiss plays the exit animation first and closes only when
 * it ends.
 */
package com.cytaria.scan.onekey.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import com.cytaria.scan.onekey.R

/**
 * A dialog as wide as the screen times setWidthScale(), with its layout, set-up and optional enter
 * and exit animations given by the subclass.
 */
abstract class BaseOSDialog(context: Context) : Dialog(context, R.style.UpdateDialog) {

    abstract fun getContentViewId(): Int

    abstract fun init()

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?

    abstract fun setWidthScale(): Float

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        // Width example: a 1080-pixel-wide screen with scale 0.8 gives 864 pixels, while the
        // height wraps the content.
        window!!.setLayout(
            (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        init()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the enter animation plays again each time the dialog is shown.
        setEnterAnim()?.start()
    }

    override fun dismiss() {
        // Without an exit animation the dialog closes at once. Otherwise super.dismiss runs from
        // the animation's end callback, so the dialog stays on screen while the animation plays.
        val exitAnim = setExitAnim()
        if (exitAnim == null) {
            super.dismiss()
            return
        }
        exitAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super@BaseOSDialog.dismiss()
            }
        })
        exitAnim.start()
    }
}
