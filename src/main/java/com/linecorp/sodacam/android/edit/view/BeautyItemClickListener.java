/*
 * Handles taps on beauty list items. It logs an analytics event chosen by the item's beauty type,
 * marks the item as selected in the bottom view's adapter, redraws the list, and finally tells the
 * bottom view's listener which item was picked.
 */
package com.linecorp.sodacam.android.edit.view;

import com.linecorp.sodacam.android.beauty.BeautyItem;
import com.linecorp.sodacam.android.beauty.BeautyListAdapter;

import unnamed.AceLogger;

class BeautyItemClickListener implements BeautyListAdapter.Listener {
	final EditBeautyBottomView bottomView;

	BeautyItemClickListener(EditBeautyBottomView bottomView) {
		this.bottomView = bottomView;
	}

	@Override
	public void onClickBeauty(BeautyItem beautyItem) {
		// Branches on the enum's ordinal position, so reordering the beauty type enum changes
		// which event is logged, and ordinals above 4 log nothing.
		switch (beautyItem.getBeautyType().ordinal()) {
			case 0:
				AceLogger.logShortEvent("edit", "distortion", "all");
				break;
			case 1:
				AceLogger.logShortEvent("edit", "distortion", "skinBtn");
				break;
			case 2:
				AceLogger.logShortEvent("edit", "distortion", "faceBtn");
				break;
			case 3:
				AceLogger.logShortEvent("edit", "distortion", "eyeBtn");
				break;
			case 4:
				AceLogger.logShortEvent("edit", "distortion", "noseBtn");
				break;
		}

		// Selection and redraw come before the listener call, so the listener runs with the list
		// already showing the new item; the listener always receives true as its second argument.
		bottomView.beautyAdapter.setSelectedItem(beautyItem);
		bottomView.beautyAdapter.notifyDataSetChanged();
		if(bottomView.listener != null) {
			bottomView.listener.onBeautySelected(beautyItem, true);
		}
	}
}
