/*
 * Runs an alpha animation from one opacity to another after an optional delay, and sets the view's
 * visibility when the animation starts and ends.
 */
package com.lenovo.common.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Shows or hides a view with a fade: fadeIn makes it visible, fadeOut leaves it gone.
 */
public class AnimationController {

	public void fadeIn(View view, long durationMillis, long delayMillis) {
		fade(view, 0, 1, durationMillis, delayMillis, View.VISIBLE);
	}

	public void fadeOut(View view, long durationMillis, long delayMillis) {
		fade(view, 1, 0, durationMillis, delayMillis, View.GONE);
	}

	private void fade(final View view, float from, float to, long durationMillis, long delayMillis, final int endVisibility) {
		AlphaAnimation animation = new AlphaAnimation(from, to);
		animation.setDuration(durationMillis);
		// The start offset delays the fade by delayMillis after startAnimation.
		animation.setStartOffset(delayMillis);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation a) {
				// The view is made visible at the start, so a fade-in on a GONE view can be seen
				// at all.
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation a) {
				// An AlphaAnimation leaves the real alpha untouched, so the end state is applied
				// through visibility: GONE after a fade-out, VISIBLE after a fade-in.
				view.setVisibility(endVisibility);
			}

			@Override
			public void onAnimationRepeat(Animation a) {
			}
		});
		view.startAnimation(animation);
	}
}
