package com.linecorp.sodacam.android.ep.photo;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.ep.model.EPContent;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.EPAiFaceFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair.EPAiHairFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitMenu;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * AI portrait pages of the open editor (job 33): AI hair and AI face open with their bottom bar (cancel, title,
 * confirm) and without a throw.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadedEditor.ShadowRenderer.class, instrumentedPackages = {"unnamed.ImageEditRenderer", "com.linecorp.kuru"})
public class EditorAiPortraitPagesTest {
  private static String title(View page) {
    return ((TextView) page.findViewById(R.id.bottom_actions).findViewById(R.id.bottom_title_text)).getText().toString();
  }

  @Test
  public void aiHairAndAiFaceOpenWithTheirBottomBar() throws Exception {
    LoadedEditor loaded = LoadedEditor.open();
    EPAiHairFragment hair = loaded.openFeature(EPContent.PORTRAIT, EPPortraitMenu.AI_HAIR.getFeature(), EPAiHairFragment.class);
    assertEquals(hair.getString(EPPortraitMenu.AI_HAIR.getTitleRes()), title(hair.requireView()));
    hair.requireView().findViewById(R.id.bottom_actions).findViewById(R.id.cancel).performClick();
    LoadedEditor.idle();

    EPAiFaceFragment face = loaded.openFeature(EPContent.PORTRAIT, EPPortraitMenu.AI_FACE.getFeature(), EPAiFaceFragment.class);
    assertEquals(face.getString(EPPortraitMenu.AI_FACE.getTitleRes()), title(face.requireView()));
    assertEquals(List.of(), loaded.crashes());
  }
}
