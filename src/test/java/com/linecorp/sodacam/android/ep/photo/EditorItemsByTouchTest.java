package com.linecorp.sodacam.android.ep.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.baobab.editor.image.ImageEditor;
import com.fendezo.soda.android.R;
import com.linecorp.kuru.KuruRenderChain;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.WindowTouch;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.ep.photo.filter.layereraser.LayerEraserFragment;
import com.linecorp.sodacam.android.ep.photo.filter.layereraser.model.EPLayerEraserItem;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.EPAiFaceFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.EPAiFaceViewModel;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.data.EPAiFaceTempFileHelper;
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitMenu;
import com.linecorp.sodacam.android.stub.AiImageServerStandIn;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import unnamed.ImageEditRenderer;

/**
 * The editor's items as a user reaches them by touch on a phone-sized screen: AI face's answer from the AI
 * server stand-in reaches the picture (its render events are collected) and the loading ends; a Manual skin row is
 * selected by a touch and shows its word as the hint; the makeup category shows its icon and takes a touch; each layer
 * eraser tool shows its icon and word and takes its touch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadedEditor.ShadowRenderer.class, instrumentedPackages = {"unnamed.ImageEditRenderer", "com.linecorp.kuru"},
    qualifiers = "w360dp-h640dp-xxhdpi")
public class EditorItemsByTouchTest {
  @BeforeClass
  public static void startAppServer() throws Exception {
    LocalAppServer.start(); // the served AI face list
  }

  /**
   * A touch on the word (and so on the row or button that holds it), 400 ms after the last one at least: the app's
   * buttons and rows take one tap in 400 ms (ThrottleRegistry).
   */
  private static void tap(Activity screen, View root, String word) throws Exception {
    Thread.sleep(450);
    WindowTouch.layOut(screen);
    View view = LoadedEditor.shownText(root, word);
    assertNotNull(word, view);
    WindowTouch.tap(screen, view);
    LoadedEditor.idle();
  }

  /** Portrait tab, then the page's anchor and its feature item, as a user opens a Portrait page. */
  private static void openPortrait(LoadedEditor loaded, String anchor, String feature) throws Exception {
    Activity screen = loaded.controller.get();
    tap(screen, screen.getWindow().getDecorView(), "Portrait");
    tap(screen, screen.findViewById(R.id.list_anchor), anchor);
    for (int i = 0; i < 5; i++) LoadedEditor.idle(); // the list's scroll to the anchor's items
    tap(screen, screen.findViewById(R.id.list_feature), feature);
    LoadedEditor.idle();
  }

  @Test
  public void aiFaceAnswerReachesThePictureAndItsLoadingEnds() throws Exception {
    AiImageServerStandIn aiServer = AiImageServerStandIn.start();
    try {
      EPAiFaceTempFileHelper.INSTANCE.getRequestFile("none", 811L).delete(); // no result of this effect made yet
      LoadedEditor loaded = LoadedEditor.open();
      // The engine's render chain, which the renderer builds once its GL surface is made (no EGL here); its native
      // calls run as no-ops.
      Field core = ImageEditor.class.getDeclaredField("editorCore");
      core.setAccessible(true);
      ImageEditRenderer renderer = (ImageEditRenderer) core.get(loaded.editor.getEditorControl());
      renderer.filterChainKuru = new KuruRenderChain(renderer.getEngine().getEngineWrapper(), false, false);
      Activity screen = loaded.controller.get();
      openPortrait(loaded, "AI", "AI face");
      EPAiFaceFragment face = LoadedEditor.find(loaded.editor.getChildFragmentManager(), EPAiFaceFragment.class);
      // What the editor's render-mode switch sets once its render pass is done (no EGL here).
      loaded.page.setRenderMode(EPPortraitMenu.AI_FACE.getFeature().getRenderMode());
      LoadedEditor.idle();

      tap(screen, face.requireView().findViewById(R.id.edit_ai_face_list_view), "Cartoon");
      EPAiFaceViewModel viewModel = new ViewModelProvider(face, EPAiFaceViewModel.Companion.getFactory()).get(EPAiFaceViewModel.class);
      for (Deadline wait = Deadline.start(); wait.running() && !viewModel.isCompleted(viewModel.getSelectedAiFace()); ) LoadedEditor.idle();

      assertTrue(String.valueOf(aiServer.requestPaths()),
          aiServer.requestPaths().contains("/api/v1/ai-drawing/byteplus/process/cartoon"));
      assertEquals(811L, viewModel.getSelectedAiFace().getId());
      assertTrue("the answer is on the picture", viewModel.isCompleted(viewModel.getSelectedAiFace()));
      assertFalse(loaded.page.getLoadingState().getValue());
      assertFalse(screen.findViewById(R.id.loading_view).isShown());
      assertEquals(List.of(), loaded.crashes());
    } finally {
      aiServer.stop();
    }
  }

  @Test
  public void manualSkinRowIsSelectedByATouchAndShowsItsWord() throws Exception {
    LoadedEditor loaded = LoadedEditor.open();
    Activity screen = loaded.controller.get();
    openPortrait(loaded, "Skin", "Manual skin");
    RecyclerView rows = screen.findViewById(R.id.list_menu);
    for (Deadline wait = Deadline.start(); wait.running() && rows.getChildCount() < 3; ) LoadedEditor.idle();
    WindowTouch.layOut(screen);
    View blemish = (View) LoadedEditor.shownText(rows, "Remove blemishes").getParent();
    View icon = blemish.findViewById(R.id.first_icon_view);

    Thread.sleep(450); // as in tap()
    WindowTouch.tap(screen, icon);
    LoadedEditor.idle();

    assertTrue(icon.isSelected());
    assertEquals("Remove blemishes", ((TextView) screen.findViewById(R.id.tooltip_name_text_view)).getText().toString());
    assertEquals(List.of(), loaded.crashes());
  }

  @Test
  public void makeupCategoryShowsItsIconAndTakesATouch() throws Exception {
    LoadedEditor loaded = LoadedEditor.open();
    Activity screen = loaded.controller.get();
    openPortrait(loaded, "Makeup", "Makeup");
    RecyclerView categories = screen.findViewById(R.id.edit_makeup_category_list_view);
    for (Deadline wait = Deadline.start(); wait.running() && categories.getChildCount() == 0; ) LoadedEditor.idle();
    WindowTouch.layOut(screen);
    View blush = categories.getChildAt(0);
    assertTrue(blush.isShown() && blush.getWidth() > 0 && blush.getHeight() > 0);
    assertNotNull(((ImageView) ((ViewGroup) blush).getChildAt(0)).getDrawable());
    ShadowLog.clear();
    Thread.sleep(450); // as in tap()

    WindowTouch.tap(screen, blush);

    assertTrue(logged("Makeup_menu:blush"));
    assertTrue(blush.isSelected());
    assertEquals(List.of(), loaded.crashes());
  }

  @Test
  public void eachLayerEraserToolShowsAndTakesItsTouch() throws Exception {
    LoadedEditor loaded = LoadedEditor.open();
    Activity screen = loaded.controller.get();
    tap(screen, screen.getWindow().getDecorView(), "Filter");
    screen.findViewById(R.id.btn_brush).performClick(); // shown once a filter is picked: EditorTabListTest touches it
    LoadedEditor.idle();
    LayerEraserFragment eraser = LoadedEditor.find(loaded.editor.getChildFragmentManager(), LayerEraserFragment.class);
    RecyclerView tools = eraser.requireView().findViewById(R.id.list_menu);

    for (EPLayerEraserItem item : List.of(EPLayerEraserItem.Outline, EPLayerEraserItem.Pen, EPLayerEraserItem.BlurEdge,
        EPLayerEraserItem.Switch)) {
      tools.scrollToPosition(EPLayerEraserItem.Companion.allItems().indexOf(item)); // a swipe along the row
      WindowTouch.layOut(screen);
      String word = screen.getString(item.getTxtResId());
      View row = (View) LoadedEditor.shownText(tools, word).getParent();
      View icon = row.findViewById(R.id.icon_view);
      assertTrue(word, icon.getWidth() > 0 && icon.getHeight() > 0);
      ShadowLog.clear();
      Thread.sleep(450); // one tap in 400 ms, as in tap()

      WindowTouch.tap(screen, row);
      LoadedEditor.idle();

      assertTrue(word, logged("Eraser:" + item.getKeyName()));
      assertEquals(word, item.isUiSelectable(), icon.isSelected());
    }
    assertEquals(List.of(), loaded.crashes());
  }

  private static boolean logged(String text) {
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ace")) {
      if (item.msg.contains(text)) return true;
    }
    return false;
  }
}
