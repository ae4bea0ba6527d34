/*
 * Hosts a home fragment under a three-tab bar and starts scans requested through an "intent"
 * string extra, read in both onCreate and onNewIntent. "TextScan" and "DocumentScan" check the
 * network, set up the OCR token through OcrUtilScan.initOcr if there is none yet, and then open
 * the camera through toCamera. "QrCodeScan" opens ScanActivity instead. Results come back in
 * onActivityResult, matched by the two request codes. The loading dialog created when the home tab
 * is shown is kept in one field so that onDestroy can dismiss it.
 */
package com.cytaria.scan.onekey.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.baidu.ocr.ui.camera.CameraActivity
import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.config.OSAppConfig
import com.cytaria.scan.onekey.ui.base.BaseOSActivity
import com.cytaria.scan.onekey.ui.camera.ScanActivity
import com.cytaria.scan.onekey.ui.home.HomeFragmentScanOS
import com.cytaria.scan.onekey.ui.zsscan.FileUtilScan
import com.cytaria.scan.onekey.ui.zsscan.OcrUtilScan
import com.cytaria.scan.onekey.ui.zsscan.RecognizeActivityScanOS
import com.cytaria.scan.onekey.ui.zsscan.ScanResultActivityScanOS
import com.cytaria.scan.onekey.util.LogUtils
import com.cytaria.scan.onekey.util.isInternetAvailable
import com.cytaria.scan.onekey.util.ObjectUtils

import com.cytaria.scan.onekey.dialog.LoadingDialog

import androidx.appcompat.app.AlertDialog.Builder

class MainActivityZs : BaseOSActivity() {
    var isbz: Boolean = false
    /**
     * Request code passed by toCamera. onActivityResult matches it to continue to
     * RecognizeActivityScanOS.
     */
    private val REQUEST_CODE_GENERAL_BASIC_MAIN = 102
    /**
     * Request code for the ScanActivity launch. Its result carries the decoded QR text.
     */
    private val REQUEST_CODE_SCAN_MAIN = 104
    var builder: Builder? = null
    /**
     * Time of the back press that last showed the exit toast. At 0, the first press always shows
     * the toast, because now minus 0 is far above 2000.
     */
    private var firstTime: Long = 0
    var loadTime: Long = 0
    override fun setLayoutId(): Int {
        return R.layout.activity_main_os
    }

    override fun initData() {
    }
    private var homeFragment: HomeFragmentScanOS? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * 设置默认显示的fragment
     */
    private fun setDefaultFragment() {
        // Each call replaces the stored dialog reference, so onDestroy can dismiss only the most
        // recent one.
        val dialog: LoadingDialog = LoadingDialog.create(this)
        loadingDialog = dialog
        dialog.setCancelable(true)
        dialog.show()

        val transaction = supportFragmentManager.beginTransaction()
        // The !! relies on initView creating homeFragment just before this call. replace drops a
        // home fragment restored with the saved state, so the container holds one.
        transaction.replace(R.id.fl_container,homeFragment!!)
        transaction.commit()
        // Marks home as the selected tab. This makes later taps on ll_one return early in its
        // click listener.
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.colorAccent))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.icon_home_selected)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
    }

    override fun initView(savedInstanceState: Bundle?) {
        loadTime=System.currentTimeMillis()
        if (homeFragment == null) {
            homeFragment = HomeFragmentScanOS()

        }
        //设置默认显示的fragment
        setDefaultFragment()

        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping the tab that is already selected does nothing: no dialog and no
                // transaction.
                if (findViewById<LinearLayout>(R.id.ll_one).isSelected) {
                    return
                }
                val transaction = supportFragmentManager.beginTransaction()
                // Resets all three tabs before home is styled as selected again below.
                updateDefault()
                val dialog: LoadingDialog = LoadingDialog.create(this@MainActivityZs)
                loadingDialog = dialog
                dialog.setCancelable(true)
                dialog.show()
                // Adds the fragment to the container the first time, otherwise shows the existing
                // instance.
                if (homeFragment == null) {
                    homeFragment = HomeFragmentScanOS()
                    transaction.add(R.id.fl_container,homeFragment!!)
                } else transaction.show(homeFragment!!)
                findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.colorAccent))
                findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.icon_home_selected)
                findViewById<LinearLayout>(R.id.ll_one).setSelected(true)
                transaction.commit()
            }
        })

    }
    /**
     * 切换回默认tab选中状态的属性
     */
    private fun updateDefault() {
        // Puts every tab back into the unselected grey text and plain icon state. Callers then
        // highlight only the one tab they want.
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected =false
        findViewById<LinearLayout>(R.id.ll_two).isSelected=false

        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.color_AFB0B3))
        findViewById<TextView>(R.id.tv_two).setTextColor( resources.getColor(R.color.color_AFB0B3))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.color_AFB0B3))

        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.icon_home)
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.icon_news)
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.icon_video)

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful capture goes on. The network is checked again here, and
        // RecognizeActivityScanOS is started with no extras.
        if (requestCode == REQUEST_CODE_GENERAL_BASIC_MAIN && resultCode == Activity.RESULT_OK) {
            //判断网络
            if (!isInternetAvailable()) {
                Toast.makeText(this@MainActivityZs, "请检查网络是否连接!", Toast.LENGTH_SHORT)
                    .show()
                return
            }
            startActivity(Intent(this, RecognizeActivityScanOS::class.java))
        }
        // Reads the decoded text from the "result" extra. A null data intent is ignored without
        // any message.
        if (requestCode == REQUEST_CODE_SCAN_MAIN && resultCode == Activity.RESULT_OK) {
            //识别成功回调，二维码识别
            if (data != null) {
                val scanResult = data.getStringExtra("result")
                LogUtils.e("scan result $scanResult")
                // Forwards the scanned string to ScanResultActivityScanOS together with the fixed
                // arguments shown.
                ScanResultActivityScanOS.actionStart(this, 2, null, scanResult, null)
            }
        }
    }

    /**
     * 接收到的用户点击事件处理
     */
    override fun onBackPressed() {
        val nowTime = System.currentTimeMillis()
        // Example: first press at 10000 ms gives 10000 - 0 > 2000, so the toast shows and
        // firstTime becomes 10000. A press at 11500 gives 1500, so the activity finishes. A press
        // at 12500 instead gives 2500, and the toast shows again.
        if (nowTime - firstTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = nowTime
        } else {
            finish()
        }
    }

    /**
     * Holds the ScanActivity launch intent last built by either dispatch path.
     */
    var lastIntent: Intent? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "intent" extra selects which scan to start. An empty or missing value skips the
        // whole dispatch.
        val ocrIntent = intent.getStringExtra("intent")
        if (ObjectUtils.isNotEmpty(ocrIntent)) {
            when (ocrIntent) {
                "TextScan", "DocumentScan" -> {
                    //判断网络
                    if (!isInternetAvailable()) {
                        Toast.makeText(this@MainActivityZs, "请检查网络是否连接!", Toast.LENGTH_SHORT)
                            .show()
                        return
                    }

                    // Without a token the camera opens only from the initOcr callback. With a
                    // token it opens at once.
                    if (!OSAppConfig.hasGotToken()) {
                        OcrUtilScan.initOcr(this, object : OcrUtilScan.InitListener {
                            override fun onResult(success: Boolean?) {
                                // A null success throws here. A false result means the camera is
                                // never opened and nothing is shown to the user.
                                if (success!!) {
                                    toCamera()
                                }
                            }
                        })
                    } else {
                        toCamera()
                    }
                }
                "QrCodeScan" -> {
                    lastIntent =
                        Intent(this@MainActivityZs, ScanActivity::class.java)

                    startActivityForResult(
                        lastIntent,
                        REQUEST_CODE_SCAN_MAIN
                    )
                }
            }
            // Clears the request so later reads of this activity's intent find no scan to start.
            // The early return on no network above leaves the extra in place.
            intent.removeExtra("intent")
        }

    }
    //拍照的启动
    private fun toCamera() {
        // The camera writes its picture to the path from FileUtilScan.getSaveFile, and "general"
        // is passed as the content type. The result returns under REQUEST_CODE_GENERAL_BASIC_MAIN.
        val intent = Intent(this, CameraActivity::class.java)
        val file = FileUtilScan.getSaveFile(this)
        intent.putExtra("outputFilePath", file.absolutePath)
        intent.putExtra(
            "contentType",
            "general"
        )

        startActivityForResult(intent, REQUEST_CODE_GENERAL_BASIC_MAIN)
    }
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }
    /**
     * Saved and restored under "last_position". No other code shown here reads it.
     */
    private var lastPosition = 0
    /**
     * Runs the same dispatch as onCreate, for a scan request delivered while this activity already
     * exists.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The !! throws if the delivered intent is null.
        val intentString = intent!!.getStringExtra("intent")
        if (ObjectUtils.isNotEmpty(intentString)) {
            when (intentString) {
                "TextScan", "DocumentScan" -> {
                    //判断网络
                    if (!isInternetAvailable()) {
                        Toast.makeText(this@MainActivityZs, "请检查网络是否连接!", Toast.LENGTH_SHORT)
                            .show()
                        return
                    }

                    if (!OSAppConfig.hasGotToken()) {
                        OcrUtilScan.initOcr(this, object : OcrUtilScan.InitListener {
                            override fun onResult(success: Boolean?) {
                                if (success!!) {
                                    toCamera()
                                }
                            }
                        })
                    } else {
                        toCamera()
                    }
                }
                "QrCodeScan" -> {
                    lastIntent =
                        Intent(this@MainActivityZs, ScanActivity::class.java)

                    startActivityForResult(
                        lastIntent,
                        REQUEST_CODE_SCAN_MAIN
                    )
                }
            }
            this.intent.removeExtra("intent")
        }
    }

    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restores the value written by onSaveInstanceState under the same key.
        lastPosition = savedInstanceState.getInt("last_position")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("last_position", lastPosition)
    }
    val handler = Handler()

    override fun onDestroy() {
        // Dismissing before the window is torn down keeps the stored dialog from outliving the
        // activity. Any earlier dialog whose reference was overwritten is not dismissed here.
        loadingDialog?.dismiss()
        super.onDestroy()
    }
}
