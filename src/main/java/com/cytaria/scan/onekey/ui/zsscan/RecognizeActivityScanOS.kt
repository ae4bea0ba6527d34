/*
 * Runs one OCR pass over the image saved by FileUtilScan and forwards the recognized lines to the
 * result screen. initData shows a resized copy under an animation, arms a 50 s timeout that closes
 * the screen, and sends the original image to RecognizeServiceScan. The callback parses the reply
 * into ScanBeanOS. A non-empty words_result opens ScanResultActivityScanOS after 2 s, while an
 * empty result or a parse failure shows a toast and finishes.
 */
package com.cytaria.scan.onekey.ui.zsscan

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.baidu.ocr.sdk.utils.ImageUtil
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytaria.scan.onekey.R
import com.cytaria.scan.onekey.bean.ScanBeanOS
import com.cytaria.scan.onekey.ui.base.BaseOSActivity
import com.cytaria.scan.onekey.util.LogUtils
import java.io.File

class RecognizeActivityScanOS : BaseOSActivity() {
    override fun setLayoutId(): Int = R.layout.activity_recognize_os

    override fun initView(savedInstanceState: Bundle?) {}

    private val handler = Handler(Looper.getMainLooper())

    override fun initData() {
        val imagePath = FileUtilScan.getSaveFile(this).absolutePath
        // The millisecond timestamp gives each run its own cache file; this copy, at most 1280 by
        // 1280, is for display and the result screen, while recognition reads the original
        // imagePath.
        val targetFile = File(cacheDir, System.currentTimeMillis().toString())
        ImageUtil.resize(imagePath, targetFile.absolutePath, 1280, 1280)
        Glide.with(this)
            .load(targetFile)
            .into(findViewById<ImageView>(R.id.iv_scan_result))

        findViewById<ImageView>(R.id.animationView).visibility = View.VISIBLE
        // Bound to the looper of the thread running initData; it carries both the 50000 ms timeout
        // and the 2000 ms hand-off.
        val timer = Handler()
        timer.postDelayed(object : Runnable {  //延时50s执行
            override fun run() {
                if (!isFinishing) {
                    Toast.makeText(this@RecognizeActivityScanOS, "识别超时，请重新扫描！", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }, 50000)

        RecognizeServiceScan.recGeneralBasic(
            this@RecognizeActivityScanOS,
            imagePath,
            object : RecognizeServiceScan.ServiceListener {
                override fun onResult(result: String) {
                    try {
                        LogUtils.e("scan result $result -- image${targetFile.absolutePath}")
                        // An empty or malformed reply either throws in Gson or yields a null bean
                        // that fails on words_result, and both land in the catch below.
                        val bean = result.let {
                            val type = object : TypeToken<ScanBeanOS>() {}.type
                            Gson().fromJson<ScanBeanOS>(it, type)
                        }
                        if (bean.words_result != null && !bean.words_result!!.isEmpty()) {
                            if (!this@RecognizeActivityScanOS.isFinishing) {
                                // The 2 s delay keeps the animation visible; this activity stays
                                // open and starts the result screen with request code 1 and the
                                // resized copy's path.
                                timer.postDelayed(object : Runnable {
                                    override fun run() {
                                        findViewById<ImageView>(R.id.animationView).visibility = View.GONE
                                        ScanResultActivityScanOS.actionStart(
                                            this@RecognizeActivityScanOS,
                                            1,
                                            targetFile.absolutePath,
                                            list = bean.words_result?.toMutableList()
                                        )
                                    }
                                }, 2000)
                            }
                        } else {
                            if (!this@RecognizeActivityScanOS.isFinishing) {
                                Toast.makeText(this@RecognizeActivityScanOS, "识别结果为空，请重新扫描！", Toast.LENGTH_SHORT)
                                    .show()
                                finish()
                            }
                        }
                    } catch (e: Exception) {
                        if (!this@RecognizeActivityScanOS.isFinishing) {
                            Toast.makeText(this@RecognizeActivityScanOS, "识别异常，请重新扫描！", Toast.LENGTH_SHORT).show()
                            finish()
                        }
                    }
                }
            })
    }
}
