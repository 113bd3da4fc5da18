/*
 * Draws a QR code into an Android bitmap with ZXing. The content is encoded into a bit matrix, and
 * the matrix is turned into black and white pixels. If a logo is given, it is scaled and drawn at
 * the centre of a mutable copy of that bitmap.
 */
package com.lorlara.newLorlara.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/** 二维码图片 */
public class EncodingUtils {

    /** A black-on-white QR code of the content, with the logo (may be null) in its middle; null when it cannot be made. */
    public static Bitmap createQRCode(String content, int width, int height, Bitmap logo) {
        // Null or empty content returns null without calling the encoder.
        if (content == null || content.length() == 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Without a logo the lowest correction level is enough. With a logo the highest level is
        // used, so the code can still be read with its middle covered.
        hints.put(EncodeHintType.ERROR_CORRECTION, logo == null ? ErrorCorrectionLevel.L : ErrorCorrectionLevel.H);
        // A quiet zone of one module, smaller than the writer's default.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            return null;
        }
        // The returned matrix can be a different size from the one requested, so the pixel array
        // uses the matrix's real width and height.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixels are stored row by row: with a width of 200, the pixel at x 3, y 2 goes to
                // index 2*200+3 = 403.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        if (logo != null) {
            // A bitmap made from a pixel array is immutable, so a mutable copy is needed before a
            // Canvas can draw on it.
            Bitmap mutable = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            // The logo's side is a fifth of the shorter edge. For example, a 300 by 300 code gets
            // a 60 by 60 logo, drawn at (120, 120).
            int size = Math.min(w, h) / 5;
            Bitmap small = Bitmap.createScaledBitmap(logo, size, size, true);
            new Canvas(mutable).drawBitmap(small, (w - size) / 2f, (h - size) / 2f, null);
            bitmap = mutable;
        }
        return bitmap;
    }
}
