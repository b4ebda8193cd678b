package com.linecorp.sodacam.android.ep.photo;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.ViewModelProvider;

import com.fendezo.baobab.render.ImageRenderMode;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.ep.model.EPContent;
import com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.EPGenerativeFillFragment;
import com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.EPGenerativeFillViewModel;
import com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.model.EPGenerativeFillItem;
import com.linecorp.sodacam.android.ep.photo.tools.model.EPToolsFeature;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Generative fill takes its ratio from its link's subtab when it opens, the original ratio when the link
 * names none; its seek bar stands at the ratio it shows (125% is the middle of 100..150%).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadedEditor.ShadowRenderer.class, instrumentedPackages = {"unnamed.ImageEditRenderer", "com.linecorp.kuru"})
public class EditorGenerativeFillSchemeTest {
  @Test
  public void openingItSelectsTheOriginalRatio() throws Exception {
    LoadedEditor loaded = LoadedEditor.open();
    EPGenerativeFillFragment fill = openFill(loaded);
    EPGenerativeFillViewModel model = new ViewModelProvider(fill).get(EPGenerativeFillViewModel.class);
    assertEquals(EPGenerativeFillItem.Original, model.getSelectedItem());
    assertEquals(List.of(), loaded.crashes());
  }

  @Test
  public void theSeekBarStandsAtTheRatio() throws Exception {
    LoadedEditor loaded = LoadedEditor.open();
    EPGenerativeFillFragment fill = openFill(loaded);
    EPGenerativeFillViewModel model = new ViewModelProvider(fill).get(EPGenerativeFillViewModel.class);
    model.updateRatio(1.25f, false);
    LoadedEditor.idle();
    SodaPowerSeekBar seekBar = fill.requireView().findViewById(R.id.seek_bar);
    assertEquals(50, seekBar.getEffectiveProgress());
    assertEquals(1.25f, model.getRatio(), 0.001f);
    assertEquals(List.of(), loaded.crashes());
  }

  private static EPGenerativeFillFragment openFill(LoadedEditor loaded) throws Exception {
    EPGenerativeFillFragment fill = loaded.openFeature(EPContent.TOOLS, EPToolsFeature.GENERATIVE_FILL, EPGenerativeFillFragment.class);
    // The switch to the original render mode waits for the GL renderer's frame info (no EGL here): it ends as on a
    // device.
    loaded.page.setRenderMode(ImageRenderMode.ORIGINAL_MODE);
    LoadedEditor.idle();
    return fill;
  }
}
