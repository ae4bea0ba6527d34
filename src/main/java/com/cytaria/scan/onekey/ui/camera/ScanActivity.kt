package com.cytaria.scan.onekey.ui.camera

import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.os.Bundle
import android.view.SurfaceView
import androidx.appcompat.app.AppCompatActivity
import com.cytaria.scan.onekey.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer

/**
 * The QR code scanner: shows the camera and reads its preview frames; the first code found
 * finishes it with RESULT_OK and the code's text in the extra "result". Back leaves it with
 * RESULT_CANCELED. The CAMERA permission is asked before it starts.
 */
@Suppress("DEPRECATION")
class ScanActivity : AppCompatActivity(), Camera.PreviewCallback {

    private var camera: Camera? = null
    private val reader = MultiFormatReader().apply {
        // Only QR codes are tried, so other barcodes are never read.
        setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
    }

    override fun onResume() {
        super.onResume()
        try {
            // Opened in onResume and released in onPause, so the camera is free whenever this
            // screen is not in front.
            camera = Camera.open().apply {
                // 90 degrees shows the sensor's picture upright on a portrait screen; it does not
                // turn the frame data.
                setDisplayOrientation(90)
                setPreviewDisplay(findViewById<SurfaceView>(R.id.surface_view).holder)
                setPreviewCallback(this@ScanActivity)
                startPreview()
            }
        } catch (e: Exception) {
            // No camera to open: nothing can be scanned
            e.printStackTrace()
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        camera?.apply {
            // The callback is cleared before release so no frame arrives for a released camera.
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        // Null so a second onPause does nothing.
        camera = null
    }

    /**
     * Frames are NV21: their first width x height bytes are the grey picture ZXing reads.
     */
    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        // Frames can still come after the first result called finish(); they are skipped.
        if (isFinishing) {
            return
        }
        val size = camera.parameters.previewSize
        // The crop is the whole frame from (0, 0); false leaves it unmirrored.
        val source = PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)
        try {
            val result = reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
            setResult(Activity.RESULT_OK, Intent().putExtra("result", result.text))
            finish()
        } catch (e: NotFoundException) {
            // No code in this frame: wait for the next one
        } finally {
            // The reader's state is cleared after every frame, found or not.
            reader.reset()
        }
    }
}
