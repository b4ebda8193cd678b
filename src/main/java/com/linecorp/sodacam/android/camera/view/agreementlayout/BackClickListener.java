/*
 * Click listener that finishes the given AgreementContentViewer, closing the document page.
 */
package com.linecorp.sodacam.android.camera.view.agreementlayout;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final AgreementContentViewer viewer;

	BackClickListener(AgreementContentViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void onClick(View v) {
		viewer.finish();
	}
}
