/*
 * Runnable that hands one chosen blur effect model to every listener in the gallery controller's
 * list, in list order, on whichever thread runs it.
 */
package unnamed;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryBlurEffectModel;

class BlurEffectNotifier implements Runnable {
	final GalleryController galleryController;	
	
	final GalleryBlurEffectModel model;
	
	BlurEffectNotifier(GalleryController galleryController, GalleryBlurEffectModel model) {
		this.galleryController = galleryController;
		
		this.model = model;
	}
	
	@Override
	public void run() {
		for (GalleryBlurEffectListener listener : galleryController.listeners) {
			listener.onBlurEffectSelected(this.model);
		}
	}
}
