// Stand-in for the Baidu OCR SDK's general-recognition result (com.baidu.ocr.sdk.model.GeneralResult).
package com.baidu.ocr.sdk.model;

public class GeneralResult {
    private final String jsonRes;

    public GeneralResult(String jsonRes) {
        this.jsonRes = jsonRes;
    }

    /** The whole answer as JSON: {"log_id": ..., "words_result_num": n, "words_result": [{"words": "..."}]}. */
    public String getJsonRes() {
        return jsonRes;
    }
}
