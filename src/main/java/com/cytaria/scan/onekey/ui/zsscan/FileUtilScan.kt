package com.cytaria.scan.onekey.ui.zsscan

import android.app.Activity
import android.content.Context
import com.cytaria.scan.onekey.R
import java.io.File

object FileUtilScan {
    /**
     * Where the camera writes the picture to recognise, in the app's files folder.
     */
    fun getSaveFile(context: Context): File {
        // Always the same name, so each new picture replaces the last.
        return File(context.filesDir, "pic.jpg")
    }

    /**
     * Writes the text to filesDir/"<id>-<app_name>.txt"; false when it can't be written.
     */
    fun writeTxtToFile(activity: Activity, id: Int, content: String?): Boolean {
        return try {
            // A file with the same id is overwritten; null content writes an empty file.
            File(activity.filesDir, id.toString() + "-" + activity.getString(R.string.app_name) + ".txt")
                .writeText(content ?: "")
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Deletes a file, or a folder with all it holds; false when nothing is there or it can't be
     * deleted.
     */
    fun DeleteFolder(path: String): Boolean {
        val file = File(path)
        // deleteRecursively can delete part of a folder before it returns false.
        return file.exists() && file.deleteRecursively()
    }
}
