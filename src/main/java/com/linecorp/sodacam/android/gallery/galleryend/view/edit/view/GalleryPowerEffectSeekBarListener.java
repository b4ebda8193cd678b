package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.linecorp.sodacam.android.infra.widget.PopupSeekBar;
import com.fendezo.soda.android.R;

import unnamed.AceLogger;
import unnamed.EffectModelList;

/**
 * This class is a {@link PopupSeekBar.PopupSeekBarListener}.
 * The class must be used at only {@linkplain GalleryPowerEffectLayout}.
 * 
 */
class GalleryPowerEffectSeekBarListener implements PopupSeekBar.PopupSeekBarListener {
	
	/**
	 * The power layout this seek bar drives.
	 */
	final GalleryPowerEffectLayout layout;
	
	GalleryPowerEffectSeekBarListener(GalleryPowerEffectLayout layout) {
		this.layout = layout;
	}
	

	/*
	 * Create a new popup content view of seekbar just as TextView.
	 * The text color should be changed. 
	 * @see com.linecorp.sodacam.android.infra.widget.PopupSeekBar.PopupSeekBarListener#createContentView(android.content.Context)
	 */
	@Override
	public View createContentView(Context context) {
		// Null parent, so no parent layout params apply. The layout's root must be a TextView for
		// the cast.
		TextView powerView = (TextView)LayoutInflater.from(context).inflate(R.layout.common_seekbar_popup_transparent, null);
		powerView.setTextColor(0xff2c2c2c);
		
		return (View)powerView;
	}

	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Power is written for every progress change, including ones not made by the user.
		layout.model.power = progress;
		
		// Without a listener the new power stays only in the model.
		if (null == layout.listener) {
			return;
		}
		
		// The manager is updated directly rather than through onPowerModelChanged, so the effect
		// type is never reset here. The cast requires a GalleryPowerEffectLayoutListener.
		GalleryPowerEffectLayoutListener powerListener = (GalleryPowerEffectLayoutListener) layout.listener;
		powerListener.layout.galleryEffectModelManager.updateModel(layout.model);
		powerListener.layout.refreshEffectLayout();
		EffectModelList effectModels = powerListener.layout.galleryEffectModelManager;
	}

	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Logs the start of each drag, not each progress step.
		AceLogger.logShortEvent("edit", "adjustmentlist", layout.getLogAction("Change"));
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	
	/*
	 * Show the current progress in the popup view.
	 * @see com.linecorp.sodacam.android.infra.widget.PopupSeekBar.PopupSeekBarListener#bindContentView(android.view.View, com.linecorp.sodacam.android.infra.widget.PopupSeekBar)
	 */
	@Override
	public void bindContentView(View contentView, PopupSeekBar seekBar) {
		((TextView) contentView).setText(Integer.toString(seekBar.getProgress()));
	}

}
