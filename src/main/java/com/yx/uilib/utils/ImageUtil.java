/*
 * Loads an image URL into an ImageView with Picasso, decoding in RGB_565 and rescaling the bitmap
 * to the screen width less 30 dp while keeping its aspect ratio. Blank URLs leave the view
 * untouched.
 */
package com.yx.uilib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.soltelor.ljy.frame.util.Logger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.yx.corelib.util.UiUtils;

import org.apache.commons.lang3.StringUtils;

public class ImageUtil {
	/**
	 * 根据图片链接自动设置图片
	 */
	public static void displayWithCache_autoSize(final Context context,
			String url, ImageView view) {
		if (StringUtils.isBlank(url)) {
			return;
		}
		Transformation transformation = new Transformation() {
			@Override
			public Bitmap transform(Bitmap source) {
				int desiredWidth = DisplayUtil.getMetricsWidth(context)
                        - UiUtils.dpToPx(30);
				// 根据图片尺寸比，等比例缩放图片
				int desiredHeight = (int) (desiredWidth
						* ((double) source.getHeight() / source.getWidth()));
				// Create thumbnail with same aspect ratio with the source image
				Bitmap result = Bitmap.createScaledBitmap(source, desiredWidth,
						desiredHeight, false);
				// Picasso expects a transformation to recycle the source whenever it returns a
				// different bitmap.
				if (result != source) {
					// Same bitmap is returned if sizes are the same
					source.recycle();
				}
				return result;
			}

			@Override
			public String key() {
				return "transformation desiredWidth";
			}
		};
		Picasso.with(context).load(url).config(Bitmap.Config.RGB_565)
				.transform(transformation).into(view);
		Logger.warn("...加载图片了 url=" + url);
	}
}
