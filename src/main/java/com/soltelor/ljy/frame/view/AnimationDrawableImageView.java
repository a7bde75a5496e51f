/*
 * An ImageView subclass with no behavior of its own; the two-argument constructor forwards to the
 * three-argument one with default style 0.
 */
package com.soltelor.ljy.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AnimationDrawableImageView extends ImageView {
	public AnimationDrawableImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AnimationDrawableImageView(Context context, AttributeSet attrs,
									  int defStyle) {
		super(context, attrs, defStyle);
	}
}
