// Stand-in for the Baidu OCR SDK entry point (com.baidu.ocr.sdk.OCR). The cloud sign-in is
// replaced by a token granted at once; general recognition is done locally by Debian's tesseract.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class OCR {
    public static final int ERROR_IMAGE_NOT_FOUND = 1;
    public static final int ERROR_TESSERACT_NOT_RUN = 2;
    public static final int ERROR_TESSERACT_FAILED = 3;

    private static OCR instance;

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /** Grants a token at once, calling listener.onResult on the caller's thread. */
    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context,
                                        String ak, String sk) {
        // The real SDK sends ak and sk to Baidu's servers to get the token. This stub ignores ak,
        // sk and context and grants an empty token, so onError is never called for it.
        listener.onResult(new AccessToken());
    }

    /**
     * Runs tesseract on params' image file on a background thread; the answer (or the error) is
     * delivered on the main thread.
     */
    public void recognizeGeneralBasic(final GeneralBasicParams params,
                                      final OnResultListener<GeneralResult> listener) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                Object outcome;
                try {
                    outcome = new GeneralResult(runTesseract(params.getImageFile()));
                } catch (OCRError e) {
                    outcome = e;
                }
                final Object answer = outcome;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer instanceof GeneralResult) {
                            listener.onResult((GeneralResult) answer);
                        } else {
                            listener.onError((OCRError) answer);
                        }
                    }
                });
            }
        }, "ocr-tesseract");
        worker.setDaemon(true);
        worker.start();
    }

    private static String runTesseract(File image) {
        if (image == null || !image.isFile()) {
            throw new OCRError(ERROR_IMAGE_NOT_FOUND, "image file not found: "
                    + (image == null ? null : image.getAbsolutePath()));
        }
        Process process;
        try {
            process = new ProcessBuilder("tesseract", image.getAbsolutePath(), "stdout", "-l", "chi_sim+eng")
                    .start();
        } catch (IOException e) {
            throw new OCRError(ERROR_TESSERACT_NOT_RUN, "tesseract could not be run: " + e.getMessage());
        }
        JsonArray words = new JsonArray();
        String errors;
        int exitCode;
        try {
            process.getOutputStream().close();
            BufferedReader out = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = out.readLine()) != null) {
                String text = line.trim();
                if (!text.isEmpty()) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("words", text);
                    words.add(entry);
                }
            }
            errors = readAll(process.getErrorStream()).trim();
            exitCode = process.waitFor();
        } catch (IOException | InterruptedException e) {
            process.destroy();
            throw new OCRError(ERROR_TESSERACT_FAILED, "tesseract failed: " + e.getMessage());
        }
        if (exitCode != 0) {
            throw new OCRError(ERROR_TESSERACT_FAILED,
                    "tesseract exited with " + exitCode + ": " + errors);
        }
        JsonObject json = new JsonObject();
        json.addProperty("log_id", System.currentTimeMillis());
        json.addProperty("words_result_num", words.size());
        json.add("words_result", words);
        return json.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
