/*
 * Blur-effect listener whose methods are all empty, so a subclass overrides only the callbacks it
 * needs, from blur availability and selection through start, stop, change, reset, cancel, apply,
 * preview and revert.
 */
package unnamed;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryBlurEffectModel;

public class GalleryBlurEffectListener {
    public void onBlurEnabledChanged(boolean isBlurAvailable) {}
    public void onBlurEffectSelected(GalleryBlurEffectModel selected) {}

    public void onBlurStart() {}
    public void onBlurStop() {}

    public void onBlurChanged() {}
    public void onBlurReset() {}
    public void onBlurCancel() {}
    public void onBlurApply() {}
    public void onBlurPreview() {}

    public void onBlurRevert() {}
}
