package com.common.adapter;

import android.view.animation.Animation;

/**
 * An AnimationListener that does nothing; override only the callbacks needed.
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
