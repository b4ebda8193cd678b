/*
 * Shows a photo for editing through a GL surface view and an image view from photoend_edit_layout,
 * which is inflated straight into this layout. init looks up both views, leaves them invisible and
 * registers a PhotoEditSurfaceCallback on the GL view. Height and filter changes are forwarded to
 * the GL view. loadOriginalBitmap hands the view model's original bitmap to the GL view only while
 * originalLoaded is false, and sets that flag first.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel;
import com.fendezo.soda.android.R;

public class PhotoEditPreviewLayout extends FrameLayout {

    /**
     * Recorded by setFilter after the GL view has already received the same model.
     */
    LutFilterModel currentLutFilterModel;

    ImageView editImageView;
    public PhotoEditGLSurfaceView glSurfaceView;
    PhotoEditGLSurfaceView.BitmapLoadListener surfaceCallback;
    GalleryViewModel viewModel;
    /**
     * Set to true just before the original bitmap is passed to the GL view; loadOriginalBitmap
     * returns early while it is true.
     */
    boolean originalLoaded = false;

    public PhotoEditPreviewLayout(Context context) {
        super(context);
        // Passing this as the root attaches the layout's views directly to this FrameLayout, so
        // the findViewById calls in init can reach them.
        inflate(getContext(), R.layout.photoend_edit_layout, this);
        init();
    }

    public PhotoEditPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.photoend_edit_layout, this);
        init();
    }

    private void init() {
        editImageView = (ImageView) findViewById(R.id.photoend_center_edit_image_view);
        editImageView.setVisibility(INVISIBLE);
        // A clickable view consumes the touch events it receives, so touches on this layout do not
        // fall through to views beneath it.
        setClickable(true);

        glSurfaceView = (PhotoEditGLSurfaceView) findViewById(R.id.photoend_surface_view);
        glSurfaceView.setVisibility(VISIBLE);
        glSurfaceView.setVisibility(INVISIBLE);
        glSurfaceView.setGlSurfaceListener(new PhotoEditSurfaceCallback(this));
    }

    /**
     * Gives the image view and the GL view the same height, so the touch target from
     * getTouchListenerCtrl stays as tall as the rendered area, then asks the GL view to redraw at
     * the new size.
     */
    public void setCtrlsHeight(int height) {

        editImageView.getLayoutParams().height = height;
        editImageView.requestLayout();
        glSurfaceView.getLayoutParams().height = height;
        glSurfaceView.requestLayout();
        glSurfaceView.requestRender();
    }

    public ImageView getTouchListenerCtrl() {
        return editImageView;
    }

    public void setFilter(Context context, LutFilterModel lutFilterModel) {

        glSurfaceView.setFilter(context, lutFilterModel);
        currentLutFilterModel = lutFilterModel;
    }

    public PhotoEditGLSurfaceView getPhotoEndGLSurfaceRenderer() {
        return glSurfaceView;
    }

    /**
     * Field initializer: runs right after the superclass constructor returns, before inflate and
     * init in the constructor body.
     */
    private SurfaceStateNotifier.SurfaceStateListener surfaceListener = new PhotoEditPreviewListener(this);

    // Hands the original bitmap to the GL view once, when it is available
    static void loadOriginalBitmap(PhotoEditPreviewLayout layout) {
        GalleryViewModel viewModel = layout.viewModel;
        // All three conditions must hold: a view model, an original bitmap, and no earlier load.
        // Because the flag is set before loadBitmap is called, any later call returns without
        // starting a second load.
        if (viewModel != null && viewModel.getOriginalBitmap() != null && !layout.originalLoaded) {
            layout.originalLoaded = true;
            layout.getPhotoEndGLSurfaceRenderer().loadBitmap(layout.viewModel.getOriginalBitmap(), new OriginalBitmapLoadHandler(layout));
        }
    }

    public SurfaceView getSurfaceView(){
        return null;
    }


}
