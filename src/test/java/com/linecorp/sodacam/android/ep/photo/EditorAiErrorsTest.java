package com.linecorp.sodacam.android.ep.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.baobab.render.ImageRenderMode;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.WindowTouch;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.ep.model.EPContent;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.EPAiFaceFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.data.EPAiFaceTempFileHelper;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.EPAiFlashFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitMenu;
import com.linecorp.sodacam.android.stub.AiImageServerStandIn;

import java.net.URI;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The AI portrait pages show what their view model's requests fail with: AI flash opened without a network
 * offers its network error with a retry; AI face, its Cartoon touched while the AI server is stopped, shows its
 * network error, and Cartoon works once the server answers again.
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

  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void aiFaceWithTheAiServerStoppedShowsItsErrorAndWorksOnceItIsBack() throws Exception {
    LocalAppServer.start(); // serves AI face's effects
    AiImageServerStandIn aiServer = AiImageServerStandIn.start();
    int port = URI.create(aiServer.baseUrl()).getPort();
    try {
      EPAiFaceTempFileHelper.INSTANCE.getRequestFile("none", 811L).delete(); // no result of this effect made yet
      LoadedEditor loaded = LoadedEditor.open();
      EPAiFaceFragment face = loaded.openFeature(EPContent.PORTRAIT, EPPortraitMenu.AI_FACE.getFeature(), EPAiFaceFragment.class);
      // What the editor's render-mode switch sets once its render pass is done (no EGL here).
      loaded.page.setRenderMode(EPPortraitMenu.AI_FACE.getFeature().getRenderMode());
      LoadedEditor.idle();
      aiServer.stop();
      RecyclerView list = face.requireView().findViewById(R.id.edit_ai_face_list_view);
      WindowTouch.tap(loaded.controller.get(), list.getChildAt(0)); // Cartoon
      TextView tooltip = face.requireView().findViewById(R.id.text_tooltip);
      for (Deadline wait = Deadline.start(); wait.running() && tooltip.getText().length() == 0; ) LoadedEditor.idle();
      // The page's tooltip was given the network error (it shows for 2 s, which the test clock passes within one idle).
      assertEquals(face.getString(R.string.alert_network_error), tooltip.getText().toString());

      aiServer = AiImageServerStandIn.start(port); // the AI server answers again
      Thread.sleep(450); // a user's next tap, after the 400 ms window in which the app takes one tap
      WindowTouch.tap(loaded.controller.get(), list.getChildAt(0));
      String cartoon = "/api/v1/ai-drawing/byteplus/process/cartoon";
      for (Deadline wait = Deadline.start(); wait.running() && !aiServer.requestPaths().contains(cartoon); ) LoadedEditor.idle();
      assertTrue(String.valueOf(aiServer.requestPaths()), aiServer.requestPaths().contains(cartoon));
      assertEquals(List.of(), loaded.crashes());
    } finally {
      aiServer.stop();
    }
  }
}
