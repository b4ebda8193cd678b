/*
 * Holds the inflated photoend_center_edit_layout as its only child, keeps the blur view found
 * inside it, and reports how much of that child's height is left for the preview. Both
 * constructors attach the layout before calling findViewById, so the blur view lookup searches the
 * newly added child.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel;
import com.linecorp.sodacam.android.gallery.galleryend.widget.BlurOutFocusView;
import com.fendezo.soda.android.R;

import unnamed.DensityUtils;
import unnamed.GalleryViewerController;

public class GalleryEditPreviewLayout extends FrameLayout {


    private BlurOutFocusView blurOutFocusView;
    private GalleryViewerController viewerController;

    private View parentView;

    private GalleryEditLayoutManager layoutManager;
    private GalleryViewModel viewModel;

    public GalleryEditPreviewLayout(Context context) {
        super(context);
        // Inflated without a root and then added, so the child gets FrameLayout's default
        // match_parent size instead of the layout attributes on its own root.
        parentView = View.inflate(getContext(), R.layout.photoend_center_edit_layout, null);
        addView(parentView);
        blurOutFocusView = findViewById(R.id.blur_out_focus_view);
    }

    public GalleryEditPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        parentView = View.inflate(getContext(), R.layout.photoend_center_edit_layout, null);
        addView(parentView);
        blurOutFocusView = findViewById(R.id.blur_out_focus_view);
    }

    public void setGalleryViewerController(GalleryViewerController viewerController) {

        this.viewerController = viewerController;
        // The blur view gets whatever viewModel this layout holds at the time of the call,
        // together with the new controller.
        blurOutFocusView.setupMC(viewModel, this.viewerController);
    }


    /**
     * Subtracts two fixed dp amounts, each converted by DensityUtils.dpToPx, from the child's
     * current height; before the first layout pass getHeight returns 0, so the result is negative
     * then.
     */
    public int getPreviewHeight(){

        int parentHeight = parentView.getHeight();

        return parentHeight - DensityUtils.dpToPx(193.0F) - DensityUtils.dpToPx(60.0F);
    }

    public GalleryEditLayoutManager getGalleryEditLayoutManager(){

        return layoutManager;
    }

}
