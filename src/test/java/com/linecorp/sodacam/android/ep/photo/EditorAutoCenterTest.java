package com.linecorp.sodacam.android.ep.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.linecorp.sodacam.android.camera.widget.PinchZoomController;
import com.linecorp.sodacam.android.ep.model.EPContent;
import com.linecorp.sodacam.android.ep.model.EPFeature;
import com.linecorp.sodacam.android.ep.photo.tools.feature.remove.EPRemoveFragment;
import com.linecorp.sodacam.android.ep.photo.tools.model.EPToolsFeature;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The editor's preview follows the open feature's auto-center mode (jobs 34, 36): remove turns it off while it is
 * open, closing it turns it back on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadedEditor.ShadowRenderer.class, instrumentedPackages = {"unnamed.ImageEditRenderer", "com.linecorp.kuru"})
public class EditorAutoCenterTest {
  @Test
  public void removeTurnsThePreviewsAutoCenterOffUntilItCloses() throws Exception {
    LoadedEditor loaded = LoadedEditor.open();
    PinchZoomController zoom = loaded.editor.getTextureView().getController();

    loaded.openFeature(EPContent.TOOLS, EPToolsFeature.REMOVE, EPRemoveFragment.class);
    assertFalse((Boolean) ReflectionHelpers.getField(zoom, "autoCenterMode"));

    loaded.page.setFeature(EPFeature.Companion.getNoneFeature());
    LoadedEditor.idle();
    assertTrue((Boolean) ReflectionHelpers.getField(zoom, "autoCenterMode"));
    assertEquals(List.of(), loaded.crashes());
  }
}
