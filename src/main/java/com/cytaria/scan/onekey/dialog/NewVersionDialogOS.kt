/*
 * Shows the version data the caller passes in. All setup happens in init(), which BaseOSDialog
 * runs after the layout is set. In a forced update the update button opens the address but leaves
 * the dialog open. There are no enter or exit animations, and the width is 80 percent of the
 * screen.
 */
package com.cytaria.scan.onekey.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.ext.click

/**
 * Offers a new version: shows its number and notes; update opens the download address. A forced
 * update ("1") has no cancel and can't be closed with back.
 */
class NewVersionDialogOS(
    val activity: Activity,
    private val versionId: String?,
    private val versionBody: String?,
    private val downloadUrl: String?,
    private val mustUpdate: String?
) : BaseOSDialog(activity) {

    override fun init() {
        // Only the exact text "1" forces the update; any other value, null included, leaves it
        // optional.
        val forced = mustUpdate == "1"
        setCancelable(!forced)
        // A null versionId is written as the text "null", giving "Vnull".
        findViewById<TextView>(R.id.tv_version).text = "V$versionId"
        findViewById<TextView>(R.id.tv_content).text = versionBody
        val tvCancel = findViewById<TextView>(R.id.tv_cancel)
        tvCancel.visibility = if (forced) View.GONE else View.VISIBLE
        tvCancel.click { dismiss() }
        findViewById<TextView>(R.id.tv_update).click {
            // A null or empty address opens nothing, but in an optional update the tap still
            // closes the dialog.
            if (!downloadUrl.isNullOrEmpty()) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            }
            if (!forced) {
                dismiss()
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_new_version_os
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
}
