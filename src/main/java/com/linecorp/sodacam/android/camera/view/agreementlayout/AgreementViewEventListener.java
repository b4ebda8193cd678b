/*
 * Camera listener that ignores the AgreementView it is given, and whose event callback does
 * nothing.
 */
package com.linecorp.sodacam.android.camera.view.agreementlayout;

import unnamed.EmptyCameraListener;

class AgreementViewEventListener extends EmptyCameraListener {
	AgreementViewEventListener(AgreementView agreementView) {
	}

	@Override
	public void onCameraEvent() {
	}
}
