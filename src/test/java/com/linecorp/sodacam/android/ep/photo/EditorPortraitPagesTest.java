package com.linecorp.sodacam.android.ep.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.ep.model.EPContent;
import com.linecorp.sodacam.android.ep.model.EPFeature;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.body.EPBodyFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.firm.EPFirmFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.EPReshapeFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitMenu;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Portrait pages of the open editor (job 32): skin firm opens with its bottom bar (cancel, title, confirm), reshape
 * opens without reading its stored presets on the main thread, and body closes again, all without a throw.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadedEditor.ShadowRenderer.class, instrumentedPackages = {"unnamed.ImageEditRenderer", "com.linecorp.kuru"})
public class EditorPortraitPagesTest {
  @Test
  public void firmReshapeAndBodyOpenAndClose() throws Exception {
    LoadedEditor loaded = LoadedEditor.open();
    EPFirmFragment firm = loaded.openFeature(EPContent.PORTRAIT, EPPortraitMenu.SKIN_FIRM.getFeature(), EPFirmFragment.class);
    TextView title = firm.requireView().findViewById(R.id.bottom_actions).findViewById(R.id.bottom_title_text);
    assertEquals(firm.getString(EPPortraitMenu.SKIN_FIRM.getTitleRes()), title.getText().toString());
    firm.requireView().findViewById(R.id.bottom_actions).findViewById(R.id.cancel).performClick();
    LoadedEditor.idle();
    assertEquals(EPFeature.Companion.getNoneFeature(), loaded.page.getFeature());

    loaded.openFeature(EPContent.PORTRAIT, EPPortraitMenu.RESHAPE.getFeature(), EPReshapeFragment.class);
    assertEquals(List.of(), loaded.crashes());
    loaded.page.setFeature(EPFeature.Companion.getNoneFeature());
    LoadedEditor.idle();

    EPBodyFragment body = loaded.openFeature(EPContent.PORTRAIT, EPPortraitMenu.BODY.getFeature(), EPBodyFragment.class);
    body.requireView().findViewById(R.id.btn_confirm).performClick();
    LoadedEditor.idle();
    assertNull(LoadedEditor.find(loaded.editor.getChildFragmentManager(), EPBodyFragment.class));
    assertEquals(List.of(), loaded.crashes());

  }
}
