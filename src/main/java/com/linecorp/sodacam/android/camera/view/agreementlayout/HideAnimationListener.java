/*
 * Second stage of hiding the agreement: once the panel's slide-down ends, it fades the overlay
 * root to GONE over 300 ms.
 */
package com.linecorp.sodacam.android.camera.view.agreementlayout;

import android.view.View;
import android.view.animation.Animation;

import unnamed.AnimationEndListener;
import unnamed.VisibilityAnimator;

class HideAnimationListener extends AnimationEndListener {
	final AgreementView agreementView;

	HideAnimationListener(AgreementView agreementView) {
		this.agreementView = agreementView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// thisLayout is read straight from AgreementView, which is why that field has package
		// access.
		VisibilityAnimator.animateVisibilityWithDuration(agreementView.thisLayout, View.GONE, true, 300);
	}
}
