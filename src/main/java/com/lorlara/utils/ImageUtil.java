/*
 * Renders a CODE_128 barcode with ZXing. The encoded BitMatrix is copied pixel by pixel into an
 * ARGB bitmap. When a caption is wanted, that bitmap is drawn onto a taller white canvas with the
 * text centred below the bars.
 */
package com.lorlara.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Barcode images.
 */
public class ImageUtil {

	/**
	 * A CODE_128 barcode of contents, width x height px, black on white; with displayCode the
	 * contents are written under the bars. null when contents cannot be encoded.
	 */
	public static Bitmap creatBarcode(Activity activity, String contents, int width, int height, boolean displayCode) {
		BitMatrix matrix;
		try {
			matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, width, height);
		} catch (WriterException | IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The pixel array is row-major, so pixel (x, y) sits at y * width + x. For
				// example, with width 300 the pixel (5, 2) is at index 605.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bars = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		if (!displayCode) {
			return bars;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(ScreenUtil.dp2px(activity, 14));
		paint.setTextAlign(Paint.Align.CENTER);
		// One line of 14dp text, rounded to whole pixels, is the height of the strip added under
		// the bars.
		int textHeight = (int) (paint.getFontSpacing() + 0.5f);
		Bitmap result = Bitmap.createBitmap(width, height + textHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bars, 0, 0, null);
		// The baseline is raised by the descent so that descenders stay inside the extra strip.
		canvas.drawText(contents, width / 2f, height + textHeight - paint.descent(), paint);
		return result;
	}
}
