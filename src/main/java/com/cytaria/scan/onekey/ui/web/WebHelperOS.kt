/*
 * Opens OSActivityScan with an agreement key, a title and a type, stored as extras under the
 * constants the activity reads back. It also declares a callback for load start, error and
 * completion, with an implementation whose methods do nothing.
 */
package com.cytaria.scan.onekey.ui.web

import android.content.Context
import android.content.Intent

/**
 * @Description 提供一个简单的方法调用 OSActivityScan
 *
 */

object WebHelperOS {
    const val ARG_URL = "url"
    const val ARG_TITLE = "title"
    const val ARG_TYPE = "type"
    /**
     * url is an agreement key such as "user_agreement"; type 0 makes the activity refresh from the
     * server first.
     */
    fun showWeb(context: Context, url: String?, title: String?, type:Int=0) {
        val intent = Intent(context, OSActivityScan::class.java)
        intent.putExtra(ARG_URL, url)
        intent.putExtra(ARG_TITLE, title)
        intent.putExtra(ARG_TYPE, type)
        context.startActivity(intent)
    }

    interface WebLoadCallBack {
        // 加载前
        fun loadBefore(url: String)

        // 加载错误
        fun loadError(url: String)

        // 加载完成
        fun loadComplete(url: String)
    }

    class SimpleWebLoadCallBack : WebLoadCallBack {
        override fun loadBefore(url: String) {}
        override fun loadError(url: String) {}
        override fun loadComplete(url: String) {}
    }
}
