package com.cytaria.scan.onekey.ui.zsscan

import android.content.Context
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.GeneralBasicParams
import com.baidu.ocr.sdk.model.GeneralResult
import java.io.File

object RecognizeServiceScan {
    interface ServiceListener {
        fun onResult(result: String)
    }

    /**
     * General text recognition of the image at filePath. The listener gets the result's JSON, or
     * on error the error's message (which is not JSON), on the main thread.
     */
    fun recGeneralBasic(ctx: Context, filePath: String, listener: ServiceListener) {
        val param = GeneralBasicParams()
        param.imageFile = File(filePath)
        OCR.getInstance(ctx).recognizeGeneralBasic(param, object : OnResultListener<GeneralResult> {
            override fun onResult(result: GeneralResult) {
                // Callers tell success from error only by whether the text parses as JSON.
                listener.onResult(result.jsonRes)
            }

            override fun onError(error: OCRError) {
                // A null message is passed on as the text "null".
                listener.onResult(error.message.toString())
            }
        })
    }
}
