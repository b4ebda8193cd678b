package com.linecorp.sodacam.android.ep.photo;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.fendezo.baobab.render.ImageRenderMode;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.ep.model.EPContent;
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.EPEnhanceFragment;
import com.linecorp.sodacam.android.ep.photo.tools.model.EPToolsFeature;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Enhance: its AI loading overlay follows the page's state, so an opened page with no enhance running is not
 * covered by it, and its portrait/background tabs show only when the photo has a face.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadedEditor.ShadowRenderer.class, instrumentedPackages = {"unnamed.ImageEditRenderer", "com.linecorp.kuru"})
public class EditorEnhanceLoadingTest {
  @Test
  public void openedEnhanceIsNotCoveredByItsLoading() throws Exception {
    LoadedEditor loaded = LoadedEditor.open();
    EPEnhanceFragment enhance = loaded.openFeature(EPContent.TOOLS, EPToolsFeature.ENHANCE, EPEnhanceFragment.class);
    // The switch to the original render mode waits for the GL renderer's frame info (no EGL here): it ends as on a
    // device.
    loaded.page.setRenderMode(ImageRenderMode.ORIGINAL_MODE);
    LoadedEditor.idle();

    View page = enhance.requireView();
    assertEquals(View.GONE, page.findViewById(R.id.view_ai_loading).getVisibility());
    // The photo has no face, so the portrait/background tabs don't show.
    assertEquals(View.GONE, page.findViewById(R.id.btn_portrait).getVisibility());
    assertEquals(View.GONE, page.findViewById(R.id.btn_background).getVisibility());
    assertEquals(List.of(), loaded.crashes());
  }
}
