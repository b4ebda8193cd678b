/*
 * Sets four current gallery blur values and a model on GalleryBlurDefaults, calls applyDefaults,
 * and checks each derived field against the value it should come from.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryBlurEffectModel;

import org.junit.Test;

/** Applying the gallery blur defaults copies the current values into their start and saved fields. */
public class BlurEffectDefaultsTest {
  @Test
  public void applyDefaultsCopiesCurrentValues() {
    // Each value is different, so a field copied from the wrong source fails its assertion.
    GalleryBlurDefaults.baseIntensity = 0.7f;
    GalleryBlurDefaults.centerX = 0.3f;
    GalleryBlurDefaults.strength = 0.4f;
    GalleryBlurDefaults.alpha = 0.9f;
    GalleryBlurEffectModel before = new GalleryBlurEffectModel();
    GalleryBlurDefaults.setBlurModel(before);

    BlurEffectDefaults.INSTANCE.applyDefaults();

    assertEquals(0.7f, GalleryBlurDefaults.savedBase, 0f);
    assertEquals(0.3f, GalleryBlurDefaults.centerXBase, 0f);
    // centerX feeds two fields, the base and the previous value.
    assertEquals(0.3f, GalleryBlurDefaults.prevCenterX, 0f);
    assertEquals(0.4f, GalleryBlurDefaults.startStrength, 0f);
    // sharpness takes alpha's 0.9.
    assertEquals(0.9f, GalleryBlurDefaults.sharpness, 0f);
    // applyDefaults must put a new model object in place, not keep the one set before the call.
    assertNotSame(before, GalleryBlurDefaults.blurModel);
  }
}
