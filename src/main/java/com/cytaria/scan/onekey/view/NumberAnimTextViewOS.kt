/*
 * setNumberString parses both strings as BigDecimal, so a malformed number throws
 * NumberFormatException before anything animates. A ValueAnimator runs from 0 to 1, and each frame
 * shows start plus that fraction of the distance, rounded half up. duration is read once when the
 * call is made, while postfixString is read again on every frame.
 */
package com.cytaria.scan.onekey.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Counts from a start number up to an end number over duration ms, shown with as many decimals as
 * the end number has and followed by postfixString.
 */
class NumberAnimTextViewOS @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    var duration: Long = 2000
    var postfixString: String = ""
    private var onEndLisenter: OnEndLisenter? = null

    fun setNumberString(numberEnd: String, numberStart: String) {
        val end = BigDecimal(numberEnd)
        val start = BigDecimal(numberStart)
        // Example: end "12.50" has scale 2, so counting up from "0" shows 0.00 and then 6.25
        // halfway. An end such as "1E+3" has a negative scale and is clamped to 0 decimals.
        val scale = maxOf(end.scale(), 0)
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = duration
        animator.addUpdateListener {
            val value = start + (end - start) * BigDecimal(it.animatedFraction.toString())
            text = value.setScale(scale, RoundingMode.HALF_UP).toPlainString() + postfixString
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Writes the end value itself rather than relying on the last frame, then notifies
                // the listener, if one is set.
                text = end.setScale(scale, RoundingMode.HALF_UP).toPlainString() + postfixString
                onEndLisenter?.onEndListener()
            }
        })
        animator.start()
    }

    fun setOnEndLisenter(listener: OnEndLisenter) {
        onEndLisenter = listener
    }

    interface OnEndLisenter {
        fun onEndListener()
    }
}
