/*
 * Hosts the effect list. Both constructors inflate one layout and add it, and the overridden
 * addView binds each child passed to it. The model list is supplied from outside through its
 * setter. refreshEffectLayout redraws the list after that model list changes.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view;

import android.content.Context;
import androidx.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;

import unnamed.EffectModelList;
import unnamed.GalleryEffectBindingBase;

public class GalleryEffectLayout extends FrameLayout {
	/**
	 * Set only through setGalleryEffectModelManager; it stays null until that is called.
	 */
	EffectModelList galleryEffectModelManager;

	public GalleryEffectLayout(Context context) {
		super(context);
		
		View view = View.inflate(getContext(), R.layout.gallery_effect_layout, null);
		addView(view);
	}

    public GalleryEffectLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

		View view = View.inflate(getContext(), R.layout.gallery_effect_layout, null);
		addView(view);
    }
	
	/**
	 * Only the one-argument addView is overridden, so children added through other overloads are
	 * not bound.
	 */
	@Override
	public void addView(View child) {
		super.addView(child);
		// The binding is kept in a local and not stored.
		GalleryEffectBindingBase binding = DataBindingUtil.bind(child);
	}
	
	public void setGalleryEffectModelManager(EffectModelList galleryEffectModelManager) {
		this.galleryEffectModelManager = galleryEffectModelManager;
	}
	
	/**
	 * Redraws the effect list, so each entry shows whether its effect is in the model list.
	 */
	final void refreshEffectLayout() {
		// Looks the recycler view up on each call and does nothing if the view or its adapter is
		// missing.
		RecyclerView recyclerView = findViewById(R.id.recyclerView);
		if (recyclerView != null && recyclerView.getAdapter() != null) {
			recyclerView.getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * The body is empty, so calling it changes no state.
	 */
	final void reset() {}
}
