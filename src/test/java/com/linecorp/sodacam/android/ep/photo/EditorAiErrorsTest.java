package com.linecorp.sodacam.android.ep.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.fendezo.baobab.render.ImageRenderMode;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.ep.model.EPContent;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.EPAiFlashFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitMenu;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The AI portrait pages show what their view model's requests fail with (job 33): AI flash opened without a network
 * offers its network error with a retry.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadedEditor.ShadowRenderer.class, instrumentedPackages = {"unnamed.ImageEditRenderer", "com.linecorp.kuru"})
public class EditorAiErrorsTest {
  @Test
  public void aiFlashWithoutANetworkShowsItsNetworkError() throws Exception {
    LoadedEditor loaded = LoadedEditor.open();
    Context app = RuntimeEnvironment.getApplication();
    ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(connectivity).clearAllNetworks();
    shadowOf(connectivity).setActiveNetworkInfo(null);

    loaded.openFeature(EPContent.PORTRAIT, EPPortraitMenu.AI_FLASH.getFeature(), EPAiFlashFragment.class);
    // The switch to the original render mode waits for the GL renderer's frame info (no EGL here): it ends as on a
    // device.
    loaded.page.setRenderMode(ImageRenderMode.ORIGINAL_MODE);
    LoadedEditor.idle();

    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog != null && dialog.isShowing()
        && LoadedEditor.shownText(dialog.getWindow().getDecorView(), app.getString(R.string.edit_download_models_failed_network)) != null);
    assertEquals(List.of(), loaded.crashes());
  }
}
