/*
 * Shows video save progress in a ring progress layout. Both constructors inflate and bind the same
 * layout, and the two setters pass their values straight to the progress bar and to the
 * container's padding.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.view;

import android.content.Context;
import androidx.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.fendezo.soda.android.R;

import unnamed.DensityUtils;
import unnamed.RingProgressLayoutBinding;

public class VideoSaveProgressLayout extends FrameLayout {
	private RingProgressLayoutBinding binding;

	public VideoSaveProgressLayout(Context context) {
		super(context);
		
		View view = View.inflate(getContext(), R.layout.gallery_end_video_edit_progress_layout, null);
		init(view);
	}
    
    public VideoSaveProgressLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        
		View view = View.inflate(getContext(), R.layout.gallery_end_video_edit_progress_layout, null);
		init(view);
    }
	
	private void init(View view) {
		this.addView(view);
		// The binding has to exist before setProgress or setTopBottomPadding is called, which is
		// why both constructors run init.
		binding = DataBindingUtil.bind(view);
		
		// A bottom margin of 5 units, converted to pixels by DensityUtils.dpToPx.
		binding.progressBar.setBottomMargin((int) DensityUtils.dpToPx(5f));
	}
	
	/**
	 * Passes the value unchanged, so its range is whatever the progress bar accepts.
	 */
	public void setProgress(int progress) {
		binding.progressBar.setProgress(progress);
	}

    /**
     * Left and right padding are set to 0, so any side padding from the layout is replaced.
     */
    public void setTopBottomPadding(int top, int bottom) {
        binding.container.setPadding(0, top, 0, bottom);
    }
}
