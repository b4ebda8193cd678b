/*
 * Callbacks from the power sub-panel of the color layout: they log power changes, record the
 * completed model on done, forward selections as model changes, and send the last completed model
 * back on cancel.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.color;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryColorEffectModel;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.GalleryColorEffectPowerLayout;

import unnamed.AceLogger;

class GalleryColorEffectPowerListener implements GalleryColorEffectPowerLayout.ColorEffectPowerListener {

	final GalleryColorEffectLayout layout;

	GalleryColorEffectPowerListener(GalleryColorEffectLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onPowerChanged(GalleryColorEffectModel model) {
		AceLogger.logShortEvent("edit", "adjustmentlist", layout.getLogAction(model, "Change"));
	}

	@Override
	public void onDone(GalleryColorEffectModel model) {
		// The model itself, not a clone, becomes the completed model, and the other colors in the
		// list are reset.
		layout.currentListLayout.setBeforeComplatdGalleryColorEffectModel(model);

		layout.currentListLayout.resetUnselectedModels(model);

		if (layout.shadowSelected)
			layout.currentListLayout.notifyDataSetChanged();
		else
			layout.currentListLayout.notifyDataSetChanged();

		AceLogger.logEvent("edit", "adjustmentlist", layout.getLogAction(model, "Done"),
				layout.getLogParams(model));
	}

	/**
	 * Only forwards to the outer listener; with no listener set, nothing happens.
	 */
	@Override
	public void onEffectSelected(GalleryColorEffectModel model) {
		if (layout.listener != null) {
			layout.listener.onModelChanged(model);
			return;
		}
	}

	@Override
	public void onCancel(GalleryColorEffectModel model) {
		if (null == layout.listener)
			return;

		// Cancel is forwarded only when the last completed model was edited; otherwise it is
		// dropped.
		if (layout.currentListLayout.getBeforeComplatdGalleryColorEffectModel().isEdited()) {

			layout.listener
					.onModelCancelled(layout.currentListLayout.getBeforeComplatdGalleryColorEffectModel());
			return;
		}

	}
}
