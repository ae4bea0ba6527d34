/*
 * Keeps one builder and the start of the piece appended last. Each append moves that start to the
 * old end, so a setter that follows covers only the new text. Example: append("Agree "),
 * append("terms"), setClickSpan(s) makes only "terms" (characters 6 to 11) clickable. create puts
 * the text into the TextView and returns the same builder.
 */
package com.cytaria.scan.onekey.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/**
 * Builds a TextView's text piece by piece; each set call styles the piece appended last.
 */
class SpanUtils private constructor(private val textView: TextView) {
    private val builder = SpannableStringBuilder()
    private var start = 0
    private var clickable = false

    fun append(text: CharSequence): SpanUtils {
        start = builder.length
        builder.append(text)
        return this
    }

    fun setForegroundColor(color: Int): SpanUtils {
        // EXCLUSIVE_EXCLUSIVE keeps later appended text outside the span; before any append, start
        // and length are both 0, so the span is empty.
        builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun setClickSpan(span: ClickableSpan): SpanUtils {
        builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        clickable = true
        return this
    }

    fun create(): SpannableStringBuilder {
        textView.text = builder
        // Click spans only react to taps with a movement method set
        if (clickable) {
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
        return builder
    }

    companion object {
        fun with(textView: TextView): SpanUtils {
            return SpanUtils(textView)
        }
    }
}
