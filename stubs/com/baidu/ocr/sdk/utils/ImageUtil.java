// Stand-in for the Baidu OCR SDK's image helper (com.baidu.ocr.sdk.utils.ImageUtil).
package com.baidu.ocr.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    /**
     * Writes inputPath as a JPEG at outputPath, scaled down (never up) to fit within
     * dstWidth x dstHeight with its aspect ratio kept. A missing or undecodable input writes
     * nothing and throws nothing.
     */
    public static void resize(String inputPath, String outputPath, int dstWidth, int dstHeight) {
        if (inputPath == null || outputPath == null || !new File(inputPath).isFile()) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inputPath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return;
        }
        double scale = Math.min(1.0, Math.min((double) dstWidth / width, (double) dstHeight / height));
        int targetWidth = Math.max(1, (int) Math.round(width * scale));
        int targetHeight = Math.max(1, (int) Math.round(height * scale));

        // Largest power of two that still decodes at least the target size.
        int sampleSize = 1;
        while (width / (sampleSize * 2) >= targetWidth && height / (sampleSize * 2) >= targetHeight) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap decoded = BitmapFactory.decodeFile(inputPath, options);
        if (decoded == null) {
            return;
        }
        Bitmap scaled = decoded;
        if (decoded.getWidth() != targetWidth || decoded.getHeight() != targetHeight) {
            scaled = Bitmap.createScaledBitmap(decoded, targetWidth, targetHeight, true);
        }
        File output = new File(outputPath);
        boolean written = false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(output);
            written = scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            written = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    written = false;
                }
            }
            if (!written) {
                output.delete();
            }
            if (scaled != decoded) {
                scaled.recycle();
            }
            decoded.recycle();
        }
    }
}
