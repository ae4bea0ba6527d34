/*
 * Requests the OCR SDK access token with a key and secret pair, stores the outcome in OSAppConfig
 * and reports it to an optional listener. Both the success and error callbacks set the flag before
 * notifying the listener.
 */
package com.cytaria.scan.onekey.ui.zsscan

import android.content.Context
import android.util.Log
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.cytaria.scan.onekey.config.OSAppConfig
import com.cytaria.scan.onekey.util.ToastUtils

object OcrUtilScan {
    fun initOcr(context:Context, listener:InitListener? = null){
        OCR.getInstance(context).initAccessTokenWithAkSk(object : OnResultListener<AccessToken> {
            override fun onResult(result: AccessToken) {
                // 调用成功，返回AccessToken对象
                Log.e("AK，SK方式获取token成功", "信息")
                OSAppConfig.setGotToken(true)
                listener?.onResult(true)
            }

            override fun onError(error: OCRError) {
                // 调用失败，返回OCRError对象
                error.printStackTrace()
                Log.e("AK，SK方式获取token失败", error.message.toString())
                // Only error codes 283602 and 283504 get a user-visible hint, about the device
                // clock and the network connection; any other code is just logged.
                when(error.errorCode){
                    283602 ->{
                        toToast(context,"请确保不要改变设备的本地时间!")
                    }
                    283504 ->{
                        toToast(context,"请检查网络是否连接!")
                    }
                }
                OSAppConfig.setGotToken(false)
                listener?.onResult(false)
            }
        }, context, "YOUR_API_KEY", "YOUR_SECRET_KEY")
    }
    /**
     * Receives true after a token was obtained and false after any error; these callbacks never
     * pass null despite the nullable type.
     */
    interface InitListener{
        fun onResult(success:Boolean?)
    }
    /**
     * The callback may run on a thread with no Looper; ToastUtils posts the toast to the main thread.
     */
    fun toToast(context: Context,msg: String) {
        ToastUtils.showShort(msg)
    }
}
