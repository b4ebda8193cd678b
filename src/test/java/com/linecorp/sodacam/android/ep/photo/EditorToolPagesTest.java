package com.linecorp.sodacam.android.ep.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.ep.model.EPContent;
import com.linecorp.sodacam.android.ep.model.EPFeature;
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.EPCropFragment;
import com.linecorp.sodacam.android.ep.photo.tools.feature.remove.EPRemoveFragment;
import com.linecorp.sodacam.android.ep.photo.tools.model.EPToolsFeature;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Tool pages of the open editor (job 34): crop opens with its crop/rotate/skew tabs, and remove opens and closes,
 * without a throw.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadedEditor.ShadowRenderer.class, instrumentedPackages = {"unnamed.ImageEditRenderer", "com.linecorp.kuru"})
public class EditorToolPagesTest {
  @Test
  public void cropShowsItsTabsAndRemoveOpensAndCloses() throws Exception {
    LoadedEditor loaded = LoadedEditor.open();
    EPCropFragment crop = loaded.openFeature(EPContent.TOOLS, EPToolsFeature.CROP, EPCropFragment.class);
    ViewGroup tabs = crop.requireView().findViewById(R.id.category_layout);
    assertTrue(tabs.findViewById(R.id.category_name) != null);
    loaded.page.setFeature(EPFeature.Companion.getNoneFeature());
    LoadedEditor.idle();

    loaded.openFeature(EPContent.TOOLS, EPToolsFeature.REMOVE, EPRemoveFragment.class);
    loaded.page.setFeature(EPFeature.Companion.getNoneFeature());
    LoadedEditor.idle();
    assertNull(LoadedEditor.find(loaded.editor.getChildFragmentManager(), EPRemoveFragment.class));
    assertEquals(List.of(), loaded.crashes());
  }
}
