/*
 * Base for a horizontal list of color effect models. Subclasses fill colorModels and adapter, and
 * this class keeps a start model and a last-completed model. setStartGalleryColorEffectModel seeds
 * both of them, selection callbacks replace the completed model, and the reset methods return the
 * other colors to their initial state.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.color;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryColorEffectModel;

import java.util.ArrayList;

import unnamed.ColorEffectAdapter;

public abstract class GalleryBaseColorListLayout extends FrameLayout {
	/**
	 * Assigned by the subclass init, so setListener and notifyDataSetChanged fail if they run
	 * before that.
	 */
	protected ColorEffectAdapter adapter;
	protected ArrayList<GalleryColorEffectModel> colorModels;
	
	protected GalleryColorEffectModel startModel;
	protected GalleryColorEffectModel beforeCompletedModel;
	
	
	public GalleryBaseColorListLayout(Context context) {
		super(context);
	}

	
	public GalleryBaseColorListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	/**
	 * Creates a default model on first use so that callers can read colorType without a null
	 * check, as on the very first color tap.
	 */
	public GalleryColorEffectModel getBeforeComplatdGalleryColorEffectModel() {
		
		if (beforeCompletedModel == null)
			beforeCompletedModel = new GalleryColorEffectModel();
		
		return beforeCompletedModel;
		
	}
	
	public ArrayList<GalleryColorEffectModel> getGalleryColorEffectModelArrayList() {
		return colorModels;
	}
	
	public GalleryColorEffectModel getStartGalleryColorEffectModel() {
		return startModel;
	}
	
	/**
	 * Models of any other color type are init()ed, and the one whose colorType matches takes
	 * selectedModel's power. A null selectedModel resets every model, and null entries are
	 * skipped.
	 */
	public void applySelectedModel(GalleryColorEffectModel selectedModel) {
		ArrayList<GalleryColorEffectModel> models = getGalleryColorEffectModelArrayList();
		for(GalleryColorEffectModel model : models) {
			if (model == null)
				continue;
			
			if (selectedModel == null || model.colorType != selectedModel.colorType) {
				model.init(); 
				continue;
			}
			model.power = selectedModel.power;
		}
	}
	
	/**
	 * Works like applySelectedModel but keeps the matching model's current power.
	 */
	public void resetUnselectedModels(GalleryColorEffectModel selectedColorEffectModel) {
		ArrayList<GalleryColorEffectModel> models = getGalleryColorEffectModelArrayList();
		for(GalleryColorEffectModel model : models) {
			if (model == null)
				continue;
			if (selectedColorEffectModel == null || model.colorType != selectedColorEffectModel.colorType) {
				model.init(); 
			}
		}

	}
	
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}
	
	public void setBeforeComplatdGalleryColorEffectModel(GalleryColorEffectModel selectedModel) {
		this.beforeCompletedModel = selectedModel;
	}
	
	public void setListener(ColorEffectAdapter.OnEffectSelectedListener lis) {
		adapter.setOnEffectSelectedListener(lis);
	}
	
	/**
	 * A clone, not the same reference, becomes the completed model, and then the list is aligned
	 * to the start model; a null model throws at clone.
	 */
	public void setStartGalleryColorEffectModel(GalleryColorEffectModel model) {
		startModel = model;
		GalleryColorEffectModel startBeforeModel = startModel.clone();
		setBeforeComplatdGalleryColorEffectModel(startBeforeModel);
		applySelectedModel(startModel);
	}
}
