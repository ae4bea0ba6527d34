// Stand-in for the Baidu OCR SDK's error type (com.baidu.ocr.sdk.exception.OCRError).
package com.baidu.ocr.sdk.exception;

public class OCRError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
