/*
 * Builds a power panel with a 0 to 100 seek bar styled with thumb and progress drawables.
 * firstImage gets GalleryPowerEffectDoneClickListener, secondImage gets
 * GalleryPowerEffectCancelClickListener, and the bar gets GalleryPowerEffectSeekBarListener. Each
 * of these receives this layout, so they share its model, listener and savedPower.
 * setGalleryPowerEffectModel shows a model and records its power. getNClicksValue and getLogAction
 * build the value and action strings for logging.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view;

import android.content.Context;
import androidx.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryPowerEffectModel;
import com.fendezo.soda.android.R;

import unnamed.PopupSeekBarBinding2;

public class GalleryPowerEffectLayout extends FrameLayout {
	GalleryPowerEffectModel model;
	private PopupSeekBarBinding2 binding;
	PowerEffectListener listener;
    /**
     * Power the model had when it was set, kept on the layout for its listeners to read.
     */
    int savedPower = 0;

	public GalleryPowerEffectLayout(Context context) {
		super(context);
		
		View view = View.inflate(getContext(), R.layout.gallery_power_effect_layout, null);
		init(view);
	}
    
    public GalleryPowerEffectLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        
		View view = View.inflate(getContext(), R.layout.gallery_power_effect_layout, null);
		init(view);
    }

    /**
     * Power as text, e.g. 45 gives "45"; empty if reading it throws, as with no model set.
     */
    final String getNClicksValue() {
        try {
            return String.valueOf(model.power);
        } catch (Exception ignored) {
        }
        return "";
    }
	
	private void init(View view) {
		this.addView(view);
		binding = DataBindingUtil.bind(view);
		
		binding.firstImage.setOnClickListener(new GalleryPowerEffectDoneClickListener(GalleryPowerEffectLayout.this));
		binding.secondImage.setOnClickListener(new GalleryPowerEffectCancelClickListener(GalleryPowerEffectLayout.this));
		
		// Drawables are loaded through the application context, not this view's context.
		Drawable thumnailDrawable = SodaApplication.getContext().getResources().getDrawable(R.drawable.filter_handle_slider_strength_black);
		binding.seekBar.setThumb(thumnailDrawable);
        binding.seekBar.setPopupTextColor(-13882324);
		
		Drawable progressDrawable = SodaApplication.getContext().getResources().getDrawable(R.drawable.filter_power_black);
		binding.seekBar.setProgressDrawable(progressDrawable);
		
		binding.seekBar.setMax(100);
		// The bar starts at 0 until a model is set.
		binding.seekBar.setProgress(0);
		binding.seekBar.setOnSeekBarChangeListener(new GalleryPowerEffectSeekBarListener(GalleryPowerEffectLayout.this));
	}
	
	public void setGalleryPowerEffectModel(GalleryPowerEffectModel model, String name) {
		this.model = model;
		
		binding.label.setText(name);
		
		// Recorded before the bar is positioned, so it holds the power the model had on entry.
		savedPower = this.model.power;
		
		binding.seekBar.setVisibility(View.VISIBLE);
		// Shows the model's power on the 0 to 100 bar, e.g. power 60 puts the thumb at 60 of 100.
		binding.seekBar.setProgress(this.model.power);
	}
	
	public void setListener(PowerEffectListener listener) {
		this.listener = listener;
	}

	/**
	 * Has no methods; it only gives the listener field a type.
	 */
	public interface PowerEffectListener {}

    /**
     * Log action for a button: the model's lower-cased UI type plus the suffix, as the other effect
     * panels log it; empty if no model has been set yet.
     */
    final String getLogAction(String suffix) {
        // For example, a UI type printing as Contrast with suffix "Done" gives "contrastDone".
        return model == null ? "" : model.galleryEffectType.galleryEffectUIType.toString().toLowerCase() + suffix;
    }
}
