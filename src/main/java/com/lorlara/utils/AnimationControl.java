package com.lorlara.utils;

import android.animation.ObjectAnimator;
import android.widget.LinearLayout;

/**
 * Property animations; the caller starts them.
 */
public class AnimationControl {

	/** Animates view's float property (e.g. "y") from from to to over duration ms. */
	public static ObjectAnimator objAnimator(LinearLayout view, String property, float from, float to, int duration) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, from, to);
		animator.setDuration(duration);
		return animator;
	}
}
