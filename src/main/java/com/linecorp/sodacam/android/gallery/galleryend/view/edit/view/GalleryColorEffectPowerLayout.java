/*
 * Builds the color power panel. It inflates and binds the layout and wires done and cancel to
 * listeners that share this layout's model, listener and savedPower. It styles a 0 to 100 seek bar
 * whose changes go to GalleryColorEffectPowerPopupListener. setGalleryColorEffectModel shows a
 * model and records its power as the value cancel restores. The buttons report back through
 * ColorEffectPowerListener's onDone and onCancel.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view;

import android.content.Context;
import androidx.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryColorEffectModel;
import com.fendezo.soda.android.R;

import unnamed.ColorEffectPowerBinding;

public class GalleryColorEffectPowerLayout extends FrameLayout {
	GalleryColorEffectModel model;
	private ColorEffectPowerBinding binding;
	ColorEffectPowerListener listener;
    /**
     * Power at the time the model was set; the cancel listener copies it back into the model.
     */
    int savedPower = 0;

	public GalleryColorEffectPowerLayout(Context context) {
		super(context);
		
		View view = View.inflate(getContext(), R.layout.gallery_color_effect_power_layout, null);
		init(view);
	}
    
    public GalleryColorEffectPowerLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        
		View view = View.inflate(getContext(), R.layout.gallery_color_effect_power_layout, null);
		init(view);
    }
	
	private void init(View view) {
		this.addView(view);
		binding = DataBindingUtil.bind(view);
		
		binding.doneButton.setOnClickListener(new ColorPowerDoneClickListener(GalleryColorEffectPowerLayout.this));
		binding.cancelButton.setOnClickListener(new ColorPowerCancelClickListener(GalleryColorEffectPowerLayout.this));
		
		// Drawables are loaded through the application context, not this view's context.
		Drawable thumnailDrawable = SodaApplication.getContext().getResources().getDrawable(R.drawable.filter_handle_slider_strength_black);
		binding.seekBar.setThumb(thumnailDrawable);
		binding.seekBar.setPopupTextColor(-13882324);
		
		Drawable progressDrawable = SodaApplication.getContext().getResources().getDrawable(R.drawable.filter_power_black);
		binding.seekBar.setProgressDrawable(progressDrawable);
		
		binding.seekBar.setMax(100);
		// The bar starts at 0 until a model is set.
		binding.seekBar.setProgress(0);
		binding.seekBar.setOnSeekBarChangeListener(new GalleryColorEffectPowerPopupListener(GalleryColorEffectPowerLayout.this));
	}
	
	public void setGalleryColorEffectModel(GalleryColorEffectModel model, String name) {
		this.model = model;
		
		binding.label.setText(name);

        // Recorded before the bar is positioned, so cancel returns to the power the model had on
        // entry.
        savedPower = this.model.power;
		
		binding.seekBar.setVisibility(View.VISIBLE);
		// Shows the model's power on the 0 to 100 bar, e.g. power 60 puts the thumb at 60 of 100.
		binding.seekBar.setProgress(this.model.power);
	}
	
	public void setListener(ColorEffectPowerListener listener) {
		this.listener = listener;
	}

	/**
	 * The done and cancel button listeners call onDone and onCancel with the panel's model; cancel
	 * restores savedPower before calling.
	 */
	public interface ColorEffectPowerListener {
		void onPowerChanged(GalleryColorEffectModel model);

		void onDone(GalleryColorEffectModel model);

		void onEffectSelected(GalleryColorEffectModel model);

		void onCancel(GalleryColorEffectModel model);
	}
}
