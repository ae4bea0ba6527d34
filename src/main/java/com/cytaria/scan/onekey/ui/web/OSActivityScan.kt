/*
 * Shows one of four agreement pages in a portrait WebView whose header title follows the loaded
 * page. The extras from WebHelperOS give a key naming the agreement and a type. For type 0 the
 * agreement list is always fetched from the server first. For any other type, the address cached
 * in MMKV under that key is loaded, and the list is fetched only when that cache entry is empty.
 * After every fetch, getAgreementList hands off to loadWebView, which turns the key into the
 * cached address or the error address.
 */
package com.cytaria.scan.onekey.ui.web

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.api.NEW_URL
import com.cytaria.scan.onekey.api.ZsRetrofitClientOS
import com.cytaria.scan.onekey.util.MmkvUtilOS
import com.cytaria.scan.onekey.util.StatusBarUtilOS

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import com.gyf.immersionbar.ImmersionBar

/**
 * @Description web浏览Activity
 */

class OSActivityScan : AppCompatActivity()  {

    /**
     * Holds a key, not an address: one of "privacy_agreement", "user_agreement",
     * "sdk_list_agreement" or "detailed_list_agreement", which is also the MMKV key of the cached
     * address.
     */
    var mUrl: String? = null
    var mInitTitle: String? = ""
    /**
     * 0, the default, means refresh the list from the server before loading; any other value tries
     * the cached address first.
     */
    var mType: Int = 0
    private var redirect_url: String?=null

    /**
     * Writes the document's own title into tv_title each time the WebView reports one.
     */
    val webChomrClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            val titleView = findViewById<TextView>(R.id.tv_title)
            titleView.text = title

        }
    }

    /**
     * Setting a WebViewClient, even with no overrides, makes link navigation load inside this
     * WebView instead of being offered to other apps.
     */
    val webClien: WebViewClient = object : WebViewClient() {}



    /**
     * Caches agreement addresses from the server, then loads the page; it is reached both for type
     * 0 and when a cached address is missing.
     */
    private fun getAgreementList() {


        // The main dispatcher keeps the closing loadWebView call on the UI thread, as WebView
        // requires.
        CoroutineScope(Dispatchers.Main).launch {

            try {
                val response = ZsRetrofitClientOS(NEW_URL).service.getAgreementConfig()
                // Only a 200 code with a non-null list updates the cache; any other response
                // leaves earlier values in place.
                if (response.code == 200 && response.data != null) {

                    // protocolType 1, 2, 7 and 8 map to the four keys; other types and null
                    // entries are skipped, and a repeated type overwrites the earlier address.
                    response.data?.forEach { it ->
                        if (it?.protocolType == 1) {
                            MmkvUtilOS.set("privacy_agreement", it.protocolUrl)
                        }
                        if (it?.protocolType == 2) {
                            MmkvUtilOS.set("user_agreement",it.protocolUrl)

                        }
                        if (it?.protocolType == 7) {
                            MmkvUtilOS.set("sdk_list_agreement",it.protocolUrl)

                        }

                        if (it?.protocolType == 8) {
                            MmkvUtilOS.set("detailed_list_agreement",it.protocolUrl)

                        }



                    }

                }
            } catch (e: Exception) {
            }

            // Runs after success, a bad response or an exception alike, so a failed first fetch
            // with nothing cached ends on the error address.
            loadWebView() // 加载WebView
        }


    }

    // 加载WebView
    private fun loadWebView() {
        // For a known key, a null or empty cached address loads the error address; any other key,
        // including "" and null, also loads the error address.
        when (mUrl) {
            "privacy_agreement" -> {
                val url = MmkvUtilOS.getString("privacy_agreement")
                if (url.isNullOrEmpty()) {
                    webView?.loadUrl("https://error/")
                } else {

                    webView?.loadUrl(MmkvUtilOS.getString("privacy_agreement"))
                }

            }
            "user_agreement" -> {
                val url = MmkvUtilOS.getString("user_agreement")
                if (url.isNullOrEmpty()) {
                    webView?.loadUrl("https://error/")
                } else {
                    webView?.loadUrl(MmkvUtilOS.getString("user_agreement"))
                }
            }

            "sdk_list_agreement" -> {
                val url = MmkvUtilOS.getString("sdk_list_agreement")
                if (url.isNullOrEmpty()) {
                    webView?.loadUrl("https://error/")
                } else {
                    webView?.loadUrl(MmkvUtilOS.getString("sdk_list_agreement"))
                }
            }

            "detailed_list_agreement" -> {
                val url = MmkvUtilOS.getString("detailed_list_agreement")
                if (url.isNullOrEmpty()) {
                    webView?.loadUrl("https://error/")
                } else {
                    webView?.loadUrl(MmkvUtilOS.getString("detailed_list_agreement"))
                }
            }
            else ->   webView?.loadUrl("https://error/")
        }


    }

    /**
     * Looked up by id on every access, so it is null until setContentView has run.
     */
    private val webView: WebView?
        private get() = findViewById<WebView>(R.id.webView)

    /**
     * Without extras, mUrl stays null and mType stays 0, so the list is fetched and loadWebView
     * then falls through to the error address.
     */
    private fun initData() {
        val extras = intent.extras
        if (extras != null) {
            getBundleExtras(extras)
        }
        initViewsAndEvents()
    }

    /**
     * 从上一个页面传过来的bundle中解析
     * 获取传递过来的值
     *
     */
    fun getBundleExtras(extras: Bundle) {
        // Bundle.getString returns the default both for a missing key and for an explicit null, so
        // a null url from showWeb becomes "".
        mUrl = extras.getString(WebHelperOS.ARG_URL, "")
        mInitTitle = extras.getString(WebHelperOS.ARG_TITLE, "")
        mType = extras.getInt(WebHelperOS.ARG_TYPE, 0)
    }

    /**
     * Dark status-bar icons on white, matching the white header.
     */
    fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .init()

    }

    fun initLisenter() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    /**
     * Must run before any loadUrl call so that the settings and clients apply to the first page.
     */
    @SuppressLint("JavascriptInterface")
    private fun initWebView() {
        val webSettings = webView!!.settings
        webSettings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
        }
        webView!!.webViewClient = webClien
        webView!!.webChromeClient = webChomrClient
        webSettings.apply {
            javaScriptCanOpenWindowsAutomatically = true
            // Every page load bypasses the HTTP cache, so each agreement is fetched from the
            // network.
            cacheMode = WebSettings.LOAD_NO_CACHE
            setSupportZoom(true)
            //将图片调整到适合webView的大小
            useWideViewPort = true
            //自适应屏幕
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            setDisplayZoomControls(true)
            defaultFontSize = 12
        }
        // Remote content debugging is turned on only in builds marked debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
            (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        ) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Registers this activity under the name "android"; from API 17 on, page scripts can
            // reach only its methods annotated with JavascriptInterface.
            webView!!.addJavascriptInterface(this, "android")
        }
    }


    fun initViewsAndEvents() {

        val topBox = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarUtilOS.setPaddingSmart(this, topBox)
        StatusBarUtilOS.darkMode(this, true)
        initWebView()

        if (mType == 0) {
            getAgreementList()
        } else {
            // For example, type 1 with "user_agreement" loads the cached address at once, or
            // fetches the list when it is empty; an unknown key matches no branch and nothing is
            // loaded.
            when (mUrl) {
                "privacy_agreement" -> {
                    val url = MmkvUtilOS.getString("privacy_agreement")
                    if (url.isNullOrEmpty()) {
                        getAgreementList()

                    } else {
                        webView?.loadUrl(MmkvUtilOS.getString("privacy_agreement"))
                    }

                }
                "user_agreement" -> {
                    val url = MmkvUtilOS.getString("user_agreement")
                    if (url.isNullOrEmpty()) {
                        getAgreementList()
                    } else {
                        webView?.loadUrl(MmkvUtilOS.getString("user_agreement"))
                    }
                }

                "sdk_list_agreement" -> {
                    val url = MmkvUtilOS.getString("sdk_list_agreement")
                    if (url.isNullOrEmpty()) {
                        getAgreementList()
                    } else {
                        webView?.loadUrl(MmkvUtilOS.getString("sdk_list_agreement"))
                    }

                }

                "detailed_list_agreement" -> {
                    val url = MmkvUtilOS.getString("detailed_list_agreement")
                    if (url.isNullOrEmpty()) {
                        getAgreementList()
                    } else {
                        webView?.loadUrl(MmkvUtilOS.getString("detailed_list_agreement"))
                    }

                }
            }
        }



        // Back arrow closes the page.
        initLisenter()
    }

    private fun setLayoutId(): Int {
        return R.layout.app_web_activity_os
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede initData, because every view lookup, including webView, depends on this
        // layout.
        setContentView(setLayoutId())
        try {
            // Any exception from forcing portrait is swallowed, so the page still opens.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        initImmersionBar()
        initData()
    }


    override fun onDestroy() {
        super.onDestroy()
        try {
            // Runs after super.onDestroy; a failure while tearing down the WebView is ignored.
            webView?.removeAllViews()
            webView?.destroy()
        } catch (e: Exception) {
        }

    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key always closes the activity rather than stepping back through WebView
        // history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers acts on every WebView in the process, not just this one; the non-null
        // assertion relies on onCreate having set the layout.
        webView!!.resumeTimers()
        webView!!.onResume()
        // A non-empty redirect_url is reloaded on every resume.
        if (!TextUtils.isEmpty(redirect_url)) {
            webView!!.loadUrl(redirect_url!!)

        }
    }

}
