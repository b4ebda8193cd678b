package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.linecorp.sodacam.android.infra.widget.PopupSeekBar;
import com.fendezo.soda.android.R;

/**
 * This class is a {@link PopupSeekBar.PopupSeekBarListener}.
 * The class must be used at only {@link GalleryColorEffectPowerLayout}.
 * 
 */
class GalleryColorEffectPowerPopupListener implements PopupSeekBar.PopupSeekBarListener {

	/**
	 * The power layout whose model and listener every callback reads and writes.
	 */
	final GalleryColorEffectPowerLayout layout;
	
	GalleryColorEffectPowerPopupListener(GalleryColorEffectPowerLayout layout) {
		this.layout = layout;
	}
	
	/*
	 * Create a new popup content view of seekbar just as TextView.
	 * The text color should be changed. 
	 * @see com.linecorp.sodacam.android.infra.widget.PopupSeekBar.PopupSeekBarListener#createContentView(android.content.Context)
	 */
	@Override
	public View createContentView(Context context) {
		// Inflated with a null parent, so no parent layout params apply. The layout's root must be
		// a TextView or the cast fails.
		TextView powerView = (TextView)LayoutInflater.from(context).inflate(R.layout.common_seekbar_popup_transparent, null);
		powerView.setTextColor(0xff2c2c2c);
		return (View)powerView;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The model's power follows every progress change, user-driven or programmatic, before any
		// listener hears of it.
		layout.model.power = progress;
		
		// Without a listener the model still keeps the new power.
		if (null == layout.listener) {
			return;
		}
		
		layout.listener.onEffectSelected(layout.model);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Starting a drag reports the model with its power from before the drag.
		if (layout.listener != null) {
			layout.listener.onPowerChanged(layout.model);
		}
	}
	
	/*
	 * Show the current progress in the popup view.
	 * @see com.linecorp.sodacam.android.infra.widget.PopupSeekBar.PopupSeekBarListener#bindContentView(android.view.View, com.linecorp.sodacam.android.infra.widget.PopupSeekBar)
	 */
	@Override
	public void bindContentView(View contentView, PopupSeekBar seekBar) {
		((TextView) contentView).setText(Integer.toString(seekBar.getProgress()));
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
}
