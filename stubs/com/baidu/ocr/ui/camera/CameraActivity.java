// Stand-in for the Baidu OCR camera UI (com.baidu.ocr.ui.camera.CameraActivity). This machine has
// no camera, so the screen answers RESULT_CANCELED and closes at once; a test plays the camera by
// writing the picture to the output path and handing RESULT_OK back to the screen that asked.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.os.Bundle;

public class CameraActivity extends Activity {
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String CONTENT_TYPE_GENERAL = "general";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
