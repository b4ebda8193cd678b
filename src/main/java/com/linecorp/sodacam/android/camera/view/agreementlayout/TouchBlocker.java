package com.linecorp.sodacam.android.camera.view.agreementlayout;

import android.view.MotionEvent;
import android.view.View;

// Consumes every touch so it does not reach the views below.
class TouchBlocker implements View.OnTouchListener {
	TouchBlocker(AgreementView agreementView) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true marks every event of the gesture as handled.
		return true;
	}
}
