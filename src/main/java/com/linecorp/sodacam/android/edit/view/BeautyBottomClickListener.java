/*
 * Forwards a tap to the owning beauty bottom view's listener as a reset request, and does nothing
 * when no listener is registered.
 */
package com.linecorp.sodacam.android.edit.view;

import android.view.View;

class BeautyBottomClickListener implements View.OnClickListener {
	final EditBeautyBottomView bottomView;

	BeautyBottomClickListener(EditBeautyBottomView bottomView) {
		this.bottomView = bottomView;
	}

	@Override
	public void onClick(View v) {
		if(bottomView.listener != null) {
			bottomView.listener.onReset();
		}
	}
}
