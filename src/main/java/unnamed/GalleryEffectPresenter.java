/*
 * Forwards blur-effect models to the GalleryController given at construction, which carries out
 * showBlurEffect; the activity and view model arguments are not kept.
 */
package unnamed;

import android.app.Activity;

import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel;
import com.linecorp.sodacam.android.gallery.galleryend.view.GalleryEndView;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.EditCallback;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryBlurEffectModel;

public class GalleryEffectPresenter {

    private GalleryController callback;

    private static final TaggedLogger LOG = LoggerFactory.GALLERY;


    public GalleryEffectPresenter(Activity activity, GalleryViewModel viewModel, GalleryController callback) {
        this.callback = callback;

    }

    /**
     * The callback must be non-null, since the model goes straight to it.
     */
    public void applyBlurEffect(GalleryBlurEffectModel galleryBlurEffectModel){
        callback.showBlurEffect(galleryBlurEffectModel);
    }

    public void onEditEvent(EditCallback editCallback) {

    }

    public void onViewEvent(GalleryEndView galleryEndView) {

    }
}
