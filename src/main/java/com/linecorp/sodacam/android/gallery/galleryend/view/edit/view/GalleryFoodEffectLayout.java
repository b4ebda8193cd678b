/*
 * Inflates gallery_food_effect_layout and attaches it through the overridden one-argument addView,
 * which also binds the child to a GalleryFoodEffectBinding. The filter-list and seek-bar handlers
 * are field initializers, so each is created holding this layout right after the superclass
 * constructor returns and before the layout is inflated.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view;

import android.app.Activity;
import android.content.Context;
import androidx.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.FilterListAdapter;
import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel;
import com.linecorp.sodacam.android.infra.widget.PopupSeekBar;
import com.fendezo.soda.android.R;

import unnamed.GalleryFoodEffectBinding;

public class GalleryFoodEffectLayout extends FrameLayout {
    Activity owner;
    private GalleryFoodEffectBinding binding;
    GalleryViewModel viewModel;
    FoodEffectListener listener;

    public interface FoodEffectListener {

    }

    public GalleryFoodEffectLayout(Context context) {
        super(context);
        addView(View.inflate(getContext(), R.layout.gallery_food_effect_layout, null));
    }

    public GalleryFoodEffectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(View.inflate(getContext(), R.layout.gallery_food_effect_layout, null));
    }

    /**
     * Only the one-argument overload is overridden. The other addView overloads, such as the one
     * used when children are inflated from XML into this view, add a child without binding it.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        binding = DataBindingUtil.bind(child);
    }

    private FilterListAdapter.Listener filterListener = new FilterSelectHandler(this);

    private PopupSeekBar.OnSeekChangeListener seekBarListener = new SeekBarChangeHandler(this);

}
