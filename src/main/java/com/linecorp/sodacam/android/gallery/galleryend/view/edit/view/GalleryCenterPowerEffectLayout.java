/*
 * Builds the center power panel: a seek bar with a maximum of 100, plus done and cancel buttons.
 * Each control is wired to a listener that shares this layout's model, listener and savedPower.
 * setGalleryPowerEffectModel fills the panel and records the starting power. The seek bar listener
 * writes changes into the model, and cancel restores the recorded power. The model has to be set
 * before these controls are used, because their listeners read model.power.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view;

import android.content.Context;
import androidx.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryPowerEffectModel;
import com.fendezo.soda.android.R;

import unnamed.DataBindingBase;

public class GalleryCenterPowerEffectLayout extends FrameLayout {
	GalleryPowerEffectModel model;
	private DataBindingBase binding;
	CenterPowerEffectListener listener;
    /**
     * Power the model had when it was set; cancel puts it back.
     */
    int savedPower = 0;

	public GalleryCenterPowerEffectLayout(Context context) {
		super(context);
		
		View view = View.inflate(getContext(), R.layout.gallery_center_power_effect_layout, null);
		init(view);
	}
    
    public GalleryCenterPowerEffectLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        
		View view = View.inflate(getContext(), R.layout.gallery_center_power_effect_layout, null);
		init(view);
    }

    /**
     * Power as text for the done event, e.g. 45 gives "45"; empty if reading it throws, as with no
     * model set.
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
		
		binding.doneButton.setOnClickListener(new CenterPowerDoneClickListener(GalleryCenterPowerEffectLayout.this));
		binding.cancelButton.setOnClickListener(new CenterPowerCancelClickListener(GalleryCenterPowerEffectLayout.this));
		
		// The bar's range tops out at 100, and the model's power is read from its effective
		// progress.
		binding.seekBar.setMax(100);
		binding.seekBar.setOnSeekBarChangeListener(new CenterPowerSeekBarListener(GalleryCenterPowerEffectLayout.this));
	}
	
	public void setGalleryEndToolLayoutInterface(CenterPowerEffectListener galleryEndToolLayoutInterface) {
		listener = galleryEndToolLayoutInterface;
	}
	
	public void setGalleryPowerEffectModel(GalleryPowerEffectModel model, String name) {
		this.model = model;
		
		binding.label.setText(name);
		
		// Recorded before the bar is positioned, so cancel returns to the power the model had on
		// entry.
		savedPower = this.model.power;
		
		binding.seekBar.setVisibility(View.VISIBLE);
		binding.seekBar.setEffectiveProgress(this.model.power);
	}

	/**
	 * Has no methods; the listeners cast it to GalleryCenterPowerEffectListener to reach its
	 * layout.
	 */
	public interface CenterPowerEffectListener {}
}
