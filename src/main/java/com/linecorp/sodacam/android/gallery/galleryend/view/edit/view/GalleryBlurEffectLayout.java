/*
 * Builds the blur panel by inflating and binding its layout and attaching a listener to each of
 * done, cancel, circle, line and off. It keeps two models: the one being edited, and a clone taken
 * in setCurrentGalleryBlurEffectModel that the cancel listener restores. The type buttons change
 * the edited model's type and report it. setListener has to run before
 * setCurrentGalleryBlurEffectModel, which calls the listener without checking it.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view;

import android.content.Context;
import androidx.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryBlurEffectModel;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryBlurEffectType;
import com.fendezo.soda.android.R;

import unnamed.GalleryBlurEffectBinding;

public class GalleryBlurEffectLayout extends FrameLayout {
	/**
	 * Model being edited; the type listeners write its type, and cancel can replace it with
	 * originalModel.
	 */
	GalleryBlurEffectModel currentModel = new GalleryBlurEffectModel();
	/**
	 * Clone of the model as it was handed in, used by cancel to undo changes.
	 */
	GalleryBlurEffectModel originalModel = new GalleryBlurEffectModel();
	
	private GalleryBlurEffectBinding binding;
	BlurEffectListener listener;

	public GalleryBlurEffectLayout(Context context) {
		super(context);
		
		View view = View.inflate(getContext(), R.layout.gallery_blur_effect_layout, null);
		init(view);
	}
    
    public GalleryBlurEffectLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        
		View view = View.inflate(getContext(), R.layout.gallery_blur_effect_layout, null);
		init(view);
    }

    /**
     * Value for the done event: the current blur type in lower case. Any exception, such as a null
     * type, yields an empty string.
     */
    final String getNClicksValue() {
        try {
            return String.valueOf(currentModel.type.toString().toLowerCase());
        } catch (Exception ignored) {
        }
        return "";
    }
	
	private void init(View view) {
		this.addView(view);
		binding = DataBindingUtil.bind(view);
		
		// Replaces the model made by the field initializer with a fresh one before the button
		// alphas are first set.
		currentModel = new GalleryBlurEffectModel();
		
		updateButtonAlphas();
		
		binding.doneButton.setOnClickListener(new BlurDoneClickListener(GalleryBlurEffectLayout.this));
		binding.cancelButton.setOnClickListener(new BlurCancelClickListener(GalleryBlurEffectLayout.this));
		binding.circleButton.setOnClickListener(new BlurCircleClickListener(GalleryBlurEffectLayout.this));
		binding.lineButton.setOnClickListener(new BlurLineClickListener(GalleryBlurEffectLayout.this));
		binding.offButton.setOnClickListener(new BlurOffClickListener(GalleryBlurEffectLayout.this));
	}
	
	/**
	 * Dims the circle, line and off buttons to 0.2, then raises the one matching the current type
	 * to 1. A type other than these three leaves all of them dimmed. It runs only from init and
	 * setCurrentGalleryBlurEffectModel.
	 */
	private void updateButtonAlphas() {
		binding.circleButton.setAlpha(0.2f);
		binding.lineButton.setAlpha(0.2f);
		binding.offButton.setAlpha(0.2f);
		
		if (currentModel.type == GalleryBlurEffectType.CIRCLE)
			binding.circleButton.setAlpha(1f);
		else if (currentModel.type == GalleryBlurEffectType.LINE) 
			binding.lineButton.setAlpha(1f);
		else if (currentModel.type == GalleryBlurEffectType.OFF)
			binding.offButton.setAlpha(1f);
	}
	
	public void setCurrentGalleryBlurEffectModel(GalleryBlurEffectModel currentModel) {
		this.currentModel = currentModel;
		// The caller's model is edited in place, while the clone keeps its state at this point for
		// cancel.
		originalModel = this.currentModel.clone();

        // The label text comes from the string resource nameId of the model's UI type.
        binding.label.setText(getContext().getString(this.currentModel.galleryEffectType.galleryEffectUIType.nameId));
		
		updateButtonAlphas();
		
		((GalleryBlurEffectListener) listener).onBlurModelChanged(this.currentModel);
	}
	
	public void setListener(BlurEffectListener listener) {
		this.listener = listener;
	}

	/**
	 * The blur listeners cast the stored listener to GalleryBlurEffectListener before calling
	 * onBlurModelChanged.
	 */
	public interface BlurEffectListener {
		void onBlurModelChanged(GalleryBlurEffectModel model);
	}
}
