package com.linecorp.sodacam.android.ep.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel;
import com.linecorp.kale.android.camera.shooting.sticker.ContentModelDownloader;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.edit.sensetime.SensetimeModelDownloadingDialogFragment;
import com.linecorp.sodacam.android.edit.sensetime.State;
import com.linecorp.sodacam.android.ep.model.EPContent;
import com.linecorp.sodacam.android.ep.model.EPFeature;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.body.EPBodyFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.firm.EPFirmFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.EPReshapeFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto.EPRetouchAutoFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.EPSkinRetouchFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitMenu;
import com.linecorp.sodacam.android.scp.overview.ScpDomainHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Portrait pages of the open editor (job 32): skin firm opens with its bottom bar (cancel, title, confirm), reshape
 * opens without reading its stored presets on the main thread, and body closes again, all without a throw. Body's
 * SenseTime model (job 41) downloads from the app server behind its dialog, which shows the progress and closes. Auto
 * skin and Manual skin open with the skin items of the editor's bundled beauty data.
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

  @Test
  public void bodyDownloadsItsModelBehindTheDialogThenOpensWithItsMenu() throws Exception {
    LocalAppServer server = LocalAppServer.start();
    // The content CDN prefix as the app learns it from the content server (ScpOverviewClient is built once per
    // process, against whichever server was running then).
    ScpDomainHelper.Companion.getInstance().updateCdn(server.baseUrl() + "files/");
    // The device holds an older version of Body's model (an earlier download), not the one this version asks for.
    ContentModel model = ContentModel.SENSE_BODY_S;
    File stored = ContentModelDownloader.getInstance().getResourceFile(model);
    stored.delete();
    stored.getParentFile().mkdirs();
    Files.write(new File(stored.getParentFile(), "M_SenseME_Body_Contour_77_ppl3_1.3.2.model").toPath(), new byte[] {1});

    LoadedEditor loaded = LoadedEditor.open();
    AtomicReference<SensetimeModelDownloadingDialogFragment> dialog = new AtomicReference<>();
    List<Integer> progress = new CopyOnWriteArrayList<>();
    loaded.controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(
        new FragmentManager.FragmentLifecycleCallbacks() {
          @Override
          public void onFragmentCreated(FragmentManager manager, Fragment fragment, Bundle state) {
            if (fragment instanceof SensetimeModelDownloadingDialogFragment) {
              dialog.set((SensetimeModelDownloadingDialogFragment) fragment);
              dialog.get().getProgress().subscribe(progress::add);
            }
          }
        }, true);
    EPBodyFragment body = loaded.openFeature(EPContent.PORTRAIT, EPPortraitMenu.BODY.getFeature(), EPBodyFragment.class);
    for (int i = 0; i < 30 && dialog.get() != null && dialog.get().isAdded(); i++) LoadedEditor.idle();

    assertNotNull(dialog.get());
    assertFalse(dialog.get().isAdded());
    assertEquals(State.DOWNLOAD, dialog.get().getState().getValue());
    assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
    assertTrue(stored.isFile());
    RecyclerView menu = body.requireView().findViewById(R.id.list_menu);
    assertTrue(menu.getAdapter().getItemCount() > 0);
    assertEquals(List.of(), loaded.crashes());
  }

  @Test
  public void autoSkinAndManualSkinOpenWithTheirSkinMenus() throws Exception {
    LocalAppServer server = LocalAppServer.start();
    ScpDomainHelper.Companion.getInstance().updateCdn(server.baseUrl() + "files/"); // as above
    LoadedEditor loaded = LoadedEditor.open();
    EPRetouchAutoFragment auto = loaded.openFeature(EPContent.PORTRAIT, EPPortraitMenu.RETOUCH_AUTO.getFeature(), EPRetouchAutoFragment.class);
    RecyclerView autoMenu = auto.requireView().findViewById(R.id.list_menu);
    for (int i = 0; i < 30 && autoMenu.getAdapter().getItemCount() == 0; i++) LoadedEditor.idle();
    assertEquals(3, autoMenu.getAdapter().getItemCount());
    loaded.page.setFeature(EPFeature.Companion.getNoneFeature());
    LoadedEditor.idle();

    EPSkinRetouchFragment manual = loaded.openFeature(EPContent.PORTRAIT, EPPortraitMenu.SKIN_RETOUCH.getFeature(), EPSkinRetouchFragment.class);
    RecyclerView manualMenu = manual.requireView().findViewById(R.id.list_menu);
    for (int i = 0; i < 30 && manualMenu.getAdapter().getItemCount() == 0; i++) LoadedEditor.idle();
    assertEquals(3, manualMenu.getAdapter().getItemCount());
    assertEquals(List.of(), loaded.crashes());
  }
}
