/*
 * Snapshots the blur parameters kept as statics on GalleryBlurDefaults into their start
 * counterparts, then installs one blur model that is reused by every call.
 */
package unnamed;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryBlurEffectModel;

public final class BlurEffectDefaults {
  public static final BlurEffectDefaults INSTANCE = new BlurEffectDefaults();
  public static final int DEFAULT_BLUR_LEVEL = 8;
  /**
   * Created once when the class loads and passed on every applyDefaults call.
   */
  private static final GalleryBlurEffectModel blurModel = new GalleryBlurEffectModel();

  private BlurEffectDefaults() {
  }

  public final void applyDefaults() {
    // Each current value is copied into its start field before setBlurModel runs; sharpness takes
    // alpha, and centerX is copied into both centerXBase and prevCenterX.
    GalleryBlurDefaults.savedBase = GalleryBlurDefaults.baseIntensity;
    GalleryBlurDefaults.startStrength = GalleryBlurDefaults.strength;
    GalleryBlurDefaults.startOffsetX = GalleryBlurDefaults.offsetX;
    GalleryBlurDefaults.startOffsetY = GalleryBlurDefaults.offsetY;
    GalleryBlurDefaults.startScale =GalleryBlurDefaults.scale;
    GalleryBlurDefaults.startRotation = GalleryBlurDefaults.rotation;
    GalleryBlurDefaults.sharpness = GalleryBlurDefaults.alpha;
    GalleryBlurDefaults.startDurationMs = GalleryBlurDefaults.durationMs;
    GalleryBlurDefaults.startSpeed = GalleryBlurDefaults.speed;
    GalleryBlurDefaults.startCenterY = GalleryBlurDefaults.centerY;
    GalleryBlurDefaults.startRadius = GalleryBlurDefaults.radius;
    GalleryBlurDefaults.centerXBase = GalleryBlurDefaults.centerX;
    GalleryBlurDefaults.prevCenterX = GalleryBlurDefaults.centerX;
    GalleryBlurDefaults.setBlurModel(blurModel);
  }
}
