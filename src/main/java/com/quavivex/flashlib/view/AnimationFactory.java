package com.quavivex.flashlib.view;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations for moving from one card to the next: the old card slides out one way while
 * the new one slides in from the other side.
 */
public class AnimationFactory {

	/**
	 * Milliseconds. The in and out animations share it, so both cards move together.
	 */
	private static final int SLIDE_DURATION = 300;

	public static Animation inFromRightAnimation() {
		return slide(+1.0f, 0.0f);
	}

	public static Animation outToLeftAnimation() {
		return slide(0.0f, -1.0f);
	}

	public static Animation inFromLeftAnimation() {
		return slide(-1.0f, 0.0f);
	}

	public static Animation outToRightAnimation() {
		return slide(0.0f, +1.0f);
	}

	/** Horizontal slide between two x positions given in parent widths. */
	private static Animation slide(float fromX, float toX) {
		// Offsets are fractions of the parent's width: 1.0 is one full width to the right, so the
		// card starts or ends just off screen. The y offset stays 0.
		Animation slide = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		slide.setDuration(SLIDE_DURATION);
		// Starts slowly and speeds up towards the end of the slide.
		slide.setInterpolator(new AccelerateInterpolator());
		return slide;
	}
}
