package com.quavivex.flashlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * ViewFlipper whose detach from the window does not fail: ViewFlipper stops its flipping on
 * detach and can throw when its receiver is already gone.
 */
public class SafeViewFlipper extends ViewFlipper {

	public SafeViewFlipper(Context context) {
		super(context);
	}

	/**
	 * Needed when the view is inflated from a layout file, which calls the two-argument
	 * constructor.
	 */
	public SafeViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			// Only IllegalArgumentException is caught; any other exception from the detach still
			// propagates.
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
			// The receiver was already unregistered; stop flipping ourselves.
			stopFlipping();
		}
	}
}
