/*
 * Builds the handler on a plain ImageView and a compare view and gives it the same drawable for
 * both sides. It then replaces one side with the empty image. After each step it drains the main
 * looper so that any updates posted to it are applied before the views are read.
 */
package com.linecorp.sodacam.android.ep.common.diff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;

import com.fendezo.soda.android.R;
import com.fendezo.viewcomponent.common.model.resource.UIImage;
import com.linecorp.sodacam.android.edit.enhance.widget.EnhanceDiffView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The editor's before/after compare shows both views in diff mode only when both images are there. */
@RunWith(RobolectricTestRunner.class)
public class EPDiffUiHandlerTest {
  @Test
  public void comparesOnlyWhenBothImagesAreThere() {
    Application app = RuntimeEnvironment.getApplication();
    ImageView after = new ImageView(app);
    EnhanceDiffView before = new EnhanceDiffView(app);
    EPDiffUiHandler handler = new EPDiffUiHandler(after, before);
    // One drawable resource serves as both the before and the after image.
    UIImage image = new UIImage.ImageResource(R.drawable.edit_enhance_control);

    handler.setImages(image, image);
    ShadowLooper.idleMainLooper();
    assertTrue(before.getEnableDiffMode());
    assertEquals(View.VISIBLE, after.getVisibility());
    assertEquals(View.VISIBLE, before.getVisibility());

    // An empty image on one side is enough to leave diff mode and hide both views.
    handler.setImages(image, UIImage.Companion.getEmpty());
    ShadowLooper.idleMainLooper();
    assertFalse(before.getEnableDiffMode());
    assertEquals(View.GONE, after.getVisibility());
    assertEquals(View.GONE, before.getVisibility());
    // Released only after the last check, so teardown cannot affect the asserted state.
    handler.release();
  }
}
