package com.linecorp.sodacam.android.ep.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendezo.baobab.editor.image.ImageEditor;
import com.linecorp.kuru.KuruRenderChain;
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

import unnamed.ImageEditRenderer;

/**
 * The editor's preview follows the open feature's auto-center mode: remove turns it off while it is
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

  /**
   * The preview's surface goes and comes back after the editor's first AI set-up failed (the surface came
   * before the render chain): the renderer reads not ready while the surface is gone, and ready again once the set-up
   * has run on the render thread.
   */
  @Test
  public void rendererFollowsTheSurfaceAfterAFailedFirstSetUp() throws Exception {
    LoadedEditor loaded = LoadedEditor.open();
    ImageEditor imageEditor = (ImageEditor) loaded.editor.getEditorControl();
    ImageEditRenderer renderer = ReflectionHelpers.getField(imageEditor, "editorCore");
    // The engine's render chain, which the renderer builds once its GL surface is made (no EGL here).
    renderer.filterChainKuru = new KuruRenderChain(renderer.getEngine().getEngineWrapper(), false, false);

    imageEditor.onSurfaceDestroyed();
    LoadedEditor.idle();
    assertFalse("ready without a surface", imageEditor.getReadySubject().getValue());

    imageEditor.setReady(true); // the surface back, as LoadedEditor marks it
    // What the render thread runs on its next frame.
    for (Runnable task; (task = renderer.getPendingRunnables().poll()) != null; ) task.run();
    LoadedEditor.idle();
    assertTrue("ready with the surface back", imageEditor.getReadySubject().getValue());
    assertEquals(List.of(), loaded.crashes());
  }
}
