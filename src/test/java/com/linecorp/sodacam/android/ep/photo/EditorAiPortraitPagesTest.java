package com.linecorp.sodacam.android.ep.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.WindowTouch;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.ep.model.EPContent;
import com.linecorp.sodacam.android.ep.model.MenuItem;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.EPAiFaceFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.EPAiFaceViewModel;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.data.EPAiFaceTempFileHelper;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.EPAiFlashFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.EPAiFlashViewModel;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.model.EPAiFlashState;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair.EPAiHairFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitMenu;
import com.linecorp.sodacam.android.ep.photo.tools.model.EPToolsMenu;
import com.linecorp.sodacam.android.stub.AiImageServerStandIn;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ScpFileManager;

/**
 * AI portrait pages of the open editor: AI hair and AI face open with their bottom bar (cancel, title,
 * confirm), AI flash and the other pages with a title row of their own with the menu's title, and without a throw; AI
 * face lists the app server's face effects, and a tapped one downloads, is selected and is sent to the AI server
 * stand-in; AI hair lists a tapped category's served styles; AI flash loads the served sticker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadedEditor.ShadowRenderer.class, instrumentedPackages = {"unnamed.ImageEditRenderer", "com.linecorp.kuru"})
public class EditorAiPortraitPagesTest {
  @BeforeClass
  public static void startAppServer() throws Exception {
    LocalAppServer.start(); // before the Application, which points the content managers at it
  }

  private static String title(View page) {
    return ((TextView) page.findViewById(R.id.bottom_actions).findViewById(R.id.bottom_title_text)).getText().toString();
  }

  @Test
  public void aiPagesAndTheTitledPagesOpenWithTheirMenuTitles() throws Exception {
    LoadedEditor loaded = LoadedEditor.open();
    EPAiHairFragment hair = loaded.openFeature(EPContent.PORTRAIT, EPPortraitMenu.AI_HAIR.getFeature(), EPAiHairFragment.class);
    assertEquals(hair.getString(EPPortraitMenu.AI_HAIR.getTitleRes()), title(hair.requireView()));
    hair.requireView().findViewById(R.id.bottom_actions).findViewById(R.id.cancel).performClick();
    LoadedEditor.idle();

    EPAiFaceFragment face = loaded.openFeature(EPContent.PORTRAIT, EPPortraitMenu.AI_FACE.getFeature(), EPAiFaceFragment.class);
    assertEquals(face.getString(EPPortraitMenu.AI_FACE.getTitleRes()), title(face.requireView()));
    face.requireView().findViewById(R.id.bottom_actions).findViewById(R.id.cancel).performClick();
    LoadedEditor.idle();

    assertEquals(List.of(), loaded.crashes());

    // The pages whose title row takes its word from the layout show the title their menu item gives them, each in an
    // editor of its own (closing several of them runs their engine's render chain, which needs EGL).
    for (MenuItem menu : List.<MenuItem>of(EPPortraitMenu.AI_FLASH, EPPortraitMenu.BODY, EPPortraitMenu.PROPORTIONS,
        EPPortraitMenu.RETOUCH_AUTO, EPPortraitMenu.SKIN_RETOUCH, EPPortraitMenu.RESHAPE, EPPortraitMenu.RESHAPE3D,
        EPPortraitMenu.FACE_RATIO, EPPortraitMenu.HDSKIN, EPToolsMenu.CROP, EPToolsMenu.DSLR, EPToolsMenu.ENHANCE,
        EPToolsMenu.GENERATIVE_FILL, EPToolsMenu.REMOVE)) {
      LoadedEditor editor = LoadedEditor.open();
      editor.openFeature(menu instanceof EPToolsMenu ? EPContent.TOOLS : EPContent.PORTRAIT, menu.getFeature(), Fragment.class);
      View page = tagged(editor.editor.getChildFragmentManager(), menu.getFeature().getKeyName()).requireView();
      TextView title = page.findViewById(page.findViewById(R.id.text_title) != null ? R.id.text_title : R.id.title_text);
      assertEquals(String.valueOf(menu), page.getContext().getString(menu.getTitleRes()), title.getText().toString());
      assertEquals(List.of(), editor.crashes());
    }
  }

  /** The open feature's screen, which the editor adds under the feature's key name. */
  private static Fragment tagged(FragmentManager manager, String tag) {
    for (Fragment fragment : manager.getFragments()) {
      if (tag.equals(fragment.getTag())) return fragment;
      Fragment inner = tagged(fragment.getChildFragmentManager(), tag);
      if (inner != null) return inner;
    }
    return null;
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void aiHairListsTheServedStylesOfATappedCategory() throws Exception {
    LoadedEditor loaded = LoadedEditor.open();
    EPAiHairFragment hair = loaded.openFeature(EPContent.PORTRAIT, EPPortraitMenu.AI_HAIR.getFeature(), EPAiHairFragment.class);
    RecyclerView categories = hair.requireView().findViewById(R.id.edit_ai_hair_category_recycler_view);
    for (Deadline wait = Deadline.start(); wait.running() && categories.getChildCount() == 0; ) LoadedEditor.idle();
    WindowTouch.layOut(loaded.controller.get());
    // A category takes its word's width in the sideways list, leaving room for the next beside it.
    assertTrue("a category beside room for others", categories.getChildAt(0).getWidth() < categories.getWidth() / 2);
    WindowTouch.tap(loaded.controller.get(), categories.getChildAt(0));
    LoadedEditor.idle();

    RecyclerView list = hair.requireView().findViewById(R.id.edit_ai_hair_list_view);
    assertEquals(2, list.getAdapter().getItemCount());
    assertEquals("Wave", ((TextView) list.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
    assertEquals(List.of(), loaded.crashes());
  }

  @Test
  public void aiFlashLoadsTheServedStickerOntoThePhoto() throws Exception {
    LoadedEditor loaded = LoadedEditor.open();
    EPAiFlashFragment flash = loaded.openFeature(EPContent.PORTRAIT, EPPortraitMenu.AI_FLASH.getFeature(), EPAiFlashFragment.class);
    // What the editor's render-mode switch sets once its render pass is done (no EGL here).
    loaded.page.setRenderMode(EPPortraitMenu.AI_FLASH.getFeature().getRenderMode());
    EPAiFlashViewModel viewModel = new ViewModelProvider(flash, EPAiFlashViewModel.Companion.createFactory()).get(EPAiFlashViewModel.class);
    for (Deadline wait = Deadline.start(); wait.running() && viewModel.getCurrentRenderInfo().getStickerId() == 0L; ) LoadedEditor.idle();

    // The sticker is downloaded, built from its unpacked files and handed to the renderer to generate.
    assertEquals(1011L, viewModel.getCurrentRenderInfo().getStickerId());
    assertEquals(EPAiFlashState.GENERATING, viewModel.getCurrentState());
    assertFalse(flash.requireView().findViewById(R.id.text_sample_guide).isShown());
    assertEquals(List.of(), loaded.crashes());
  }

  @Test
  public void aiFaceListsTheServedEffectsAndATappedOneReachesTheAiServer() throws Exception {
    AiImageServerStandIn aiServer = AiImageServerStandIn.start();
    try {
      EPAiFaceTempFileHelper.INSTANCE.getRequestFile("none", 811L).delete(); // no result of this effect made yet
      LoadedEditor loaded = LoadedEditor.open();
      EPAiFaceFragment face = loaded.openFeature(EPContent.PORTRAIT, EPPortraitMenu.AI_FACE.getFeature(), EPAiFaceFragment.class);
      // What the editor's render-mode switch sets once its render pass is done (no EGL here).
      loaded.page.setRenderMode(EPPortraitMenu.AI_FACE.getFeature().getRenderMode());
      LoadedEditor.idle();
      RecyclerView list = face.requireView().findViewById(R.id.edit_ai_face_list_view);
      assertEquals(2, list.getAdapter().getItemCount());
      assertEquals("Cartoon", ((TextView) list.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());

      list.getChildAt(0).performClick();
      EPAiFaceViewModel viewModel = new ViewModelProvider(face, EPAiFaceViewModel.Companion.getFactory()).get(EPAiFaceViewModel.class);
      for (Deadline wait = Deadline.start(); wait.running() && !aiServer.requestPaths().contains("/api/v1/ai-drawing/byteplus/process/cartoon"); ) {
        LoadedEditor.idle();
      }

      assertEquals(811L, viewModel.getSelectedAiFace().getId());
      assertTrue(ScpFileManager.INSTANCE.isDownloadable(viewModel.getSelectedAiFace().asset()));
      assertTrue(String.valueOf(aiServer.requestPaths()),
          aiServer.requestPaths().contains("/api/v1/ai-drawing/byteplus/process/cartoon"));
      assertEquals(List.of(), loaded.crashes());
    } finally {
      aiServer.stop();
    }
  }
}
