/*
 * Handles a tap on a color in the current list. It compares the tap with the list's last completed
 * model to choose between picking a new color and opening the power panel for the same color.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.color;

import android.view.View;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryColorEffectModel;

import unnamed.AceLogger;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils;
import unnamed.ColorEffectAdapter;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils.DIRECTION;

class GalleryColorEffectListListener implements ColorEffectAdapter.OnEffectSelectedListener {

	final GalleryColorEffectLayout layout;

	GalleryColorEffectListListener(GalleryColorEffectLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onEffectSelected(GalleryColorEffectModel model) {

		// A new color type gets its default power, the other models are reset, and the model is
		// forwarded as a change and logged. Tapping the same type slides the power panel up
		// instead. On the first tap the comparison is against the default model the list creates.
		if (layout.currentListLayout.getBeforeComplatdGalleryColorEffectModel().colorType != model.colorType) {

			/* Selected color effect changed */
			model.setClickDefultPower();

			layout.currentListLayout.resetUnselectedModels(model);

			GalleryColorEffectPowerListener powerListener = (GalleryColorEffectPowerListener) layout.powerListener;
			powerListener.onEffectSelected(model);

			AceLogger.logShortEvent("edit", "adjustmentlist",
					powerListener.layout.getLogAction(model, "Change"));
		} else {

			/* Same color selected again: show the power layout */

			TranslateAnimationUtils.slide(layout.binding.powerLayout, View.VISIBLE, true, DIRECTION.TO_UP, null);

			layout.binding.powerLayout.setGalleryColorEffectModel(model, layout.getContext().getString(
					layout.galleryToolModel.galleryEffectUIType.nameId));

			AceLogger.logShortEvent("edit", "adjustmentlist", layout.getLogAction(model, "S"));
		}

		// A clone, not the tapped model itself, is stored as the completed model.
		layout.currentListLayout.setBeforeComplatdGalleryColorEffectModel(model.clone());

		if (layout.shadowSelected)
			layout.currentListLayout.notifyDataSetChanged();
		else
			layout.currentListLayout.notifyDataSetChanged();
	}
}
