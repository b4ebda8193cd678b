/*
 * Highlight color list: it inflates its layout, fills the base class's colorModels from the
 * factory's highlight models, and shows them through a ColorEffectAdapter in a horizontal
 * RecyclerView, reporting HIGHLIGHT_COLOR as its type.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.color;

import android.content.Context;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryEffectType;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.factory.GalleryColorEffectModelFactory;
import com.fendezo.soda.android.R;

import unnamed.ColorEffectAdapter;
import unnamed.RecyclerViewDataBinding;

public class GalleryHighlightColorListLayout extends GalleryBaseColorListLayout {
	
	private RecyclerViewDataBinding binding;
	
	public GalleryHighlightColorListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		final View v = View.inflate(getContext(), R.layout.gallery_highlight_color_list_layout, null);
		init(v);
	}
	
	public GalleryHighlightColorListLayout(Context context) {
		super(context);
		
		final View v = View.inflate(getContext(), R.layout.gallery_highlight_color_list_layout, null);
		init(v);
		
	}
	
	/**
	 * colorModels and adapter must be assigned here, because the base class's setListener,
	 * notifyDataSetChanged and selection methods rely on them.
	 */
	private void init(View view) {
		addView(view);
		
		binding = DataBindingUtil.bind(view);
		colorModels = GalleryColorEffectModelFactory.makeHighligthtColorModels();
		
		adapter = new ColorEffectAdapter(colorModels);
		
		binding.recyclerView.setAdapter(adapter);
		// Passing HORIZONTAL with reverseLayout set to false shows the colors in one horizontal
		// row in list order.
		binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
	}
	
	/**
	 * A fixed effect type for this list that does not depend on its models.
	 */
	public GalleryEffectType getGalleryEffectType() {
		return GalleryEffectType.HIGHLIGHT_COLOR;
	}
	
}
