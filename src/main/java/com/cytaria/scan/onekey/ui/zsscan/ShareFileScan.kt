package com.cytaria.scan.onekey.ui.zsscan

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

object ShareFileScan {
    /**
     * Offers the file to the apps that can receive it, through the app's FileProvider.
     */
    fun openFileByApp(activity: Activity, file: File) {
        // The authority must match the provider's in the manifest and the file must lie in one of
        // its paths, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, "分享"))
    }
}
