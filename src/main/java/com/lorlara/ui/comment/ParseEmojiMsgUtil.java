package com.lorlara.ui.comment;

import android.content.Context;
import android.text.Editable;
import android.text.style.ImageSpan;

import java.util.Arrays;
import java.util.Comparator;

/**
 * 表情转换: turns the emoji images in an edited text back into their text codes.
 */
public class ParseEmojiMsgUtil {

	/** The text with every emoji ImageSpan replaced by its source code; the Editable is left as it is. */
	public static String convertToMsg(final Editable text, Context context) {
		StringBuilder sb = new StringBuilder(text.toString());
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		// Replace from the end so earlier offsets stay valid.
		Arrays.sort(spans, new Comparator<ImageSpan>() {
			@Override
			public int compare(ImageSpan a, ImageSpan b) {
				return text.getSpanStart(b) - text.getSpanStart(a);
			}
		});
		for (ImageSpan span : spans) {
			if (span.getSource() != null) {
				sb.replace(text.getSpanStart(span), text.getSpanEnd(span), span.getSource());
			}
		}
		return sb.toString();
	}
}
