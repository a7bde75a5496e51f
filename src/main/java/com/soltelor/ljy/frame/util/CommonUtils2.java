/*
 * Small string helpers: blank checks, random UUID strings, and pixel bounds of text measured with
 * an optional Paint.
 */
package com.soltelor.ljy.frame.util;

import android.graphics.Paint;
import android.graphics.Rect;

import java.util.UUID;

public class CommonUtils2 {

    public static boolean isBlank(String content) {
        // True for null, empty or whitespace-only text, so "  " counts as blank.
        return content == null || "".equals(content)
                || content.trim().length() == 0;
    }

    public static boolean isNotBlank(String content) {
        return !isBlank(content);
    }
	
	public static String newUuid() {
		String uuid = UUID.randomUUID().toString();
		return uuid;
	}

	/**
	 * A null paint is replaced by a default Paint, and a null str throws. The result is the width
	 * of the tight glyph bounds from getTextBounds.
	 */
	public static int getTextWidth(String str, Paint paint) {
		if (paint == null) {
			paint = new Paint();
		}
		Rect rect = new Rect();
		paint.getTextBounds(str, 0, str.length(), rect);
		int w = rect.width();
		return w;
	}
	public static int getTextHeight(String str, Paint paint) {
		if (paint == null) {
			paint = new Paint();
		}
		Rect rect = new Rect();
		paint.getTextBounds(str, 0, str.length(), rect);
		int h = rect.height();
		return h;
	}


	/**
	 * Random UUID with each of its four hyphens replaced by an underscore; the length stays 36.
	 */
	public static String generateUuid() {
		String uuid = newUuid();
		return uuid.replaceAll("-", "_");
	}
}
