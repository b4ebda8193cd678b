package com.linecorp.sodacam.android.ep.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.baobab.editor.image.ImageEditor;
import com.fendezo.baobab.editor.image.controller.BodyBeautyController;
import com.fendezo.soda.android.R;
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel;
import com.linecorp.sodacam.android.WindowTouch;
import com.linecorp.kale.android.camera.shooting.sticker.ContentModelDownloader;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.edit.sensetime.SensetimeModelDownloadingDialogFragment;
import com.linecorp.sodacam.android.edit.sensetime.State;
import com.linecorp.sodacam.android.ep.common.face.FaceGuideLayout;
import com.linecorp.sodacam.android.ep.model.EPContent;
import com.linecorp.sodacam.android.ep.model.EPFeature;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.EPAiFaceFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.data.EPAiFaceTempFileHelper;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.body.EPBodyFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.firm.EPFirmFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.liquify.EPLiquifyFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup.EPMakeupFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.EPReshapeFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto.EPRetouchAutoFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto.EPRetouchAutoViewModel;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto.list.menu.EPRetouchAutoAdapter;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.EPSkinRetouchFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.EPSkinRetouchViewModel;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EPSkinRetouchBrushSize;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.EPSkinToneFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitMenu;
import com.linecorp.sodacam.android.ep.photo.tools.feature.remove.EPRemoveFragment;
import com.linecorp.sodacam.android.ep.photo.tools.model.EPToolsFeature;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.linecorp.sodacam.android.scp.overview.ScpDomainHelper;
import com.linecorp.sodacam.android.stub.AiImageServerStandIn;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import unnamed.BeautyItem2;
import unnamed.ImageEditRenderer;

/**
 * Portrait pages of the open editor: skin firm opens with its bottom bar (cancel, title, confirm), reshape
 * opens without reading its stored presets on the main thread, and body closes again, all without a throw. Body's
 * SenseTime model downloads from the app server behind its dialog, which shows the progress and closes. Auto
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

  /** Liquify keeps a strength for each mode: a mode's tab brings its own back onto the strength slider. */
  @Test
  public void liquifyModesKeepTheirStrengths() throws Exception {
    LoadedEditor loaded = LoadedEditor.open();
    EPLiquifyFragment liquify = loaded.openFeature(EPContent.PORTRAIT, EPPortraitMenu.LIQUIFY.getFeature(), EPLiquifyFragment.class);
    SodaPowerSeekBar strength = liquify.requireView().findViewById(R.id.edit_beauty_touch_strength_seek_bar);
    liquify.requireView().findViewById(R.id.beauty_touch_btn).performClick();
    strength.setEffectiveProgress(60);
    liquify.requireView().findViewById(R.id.touch_restore_btn).performClick();
    LoadedEditor.idle();
    assertEquals(20, strength.getEffectiveProgress());
    liquify.requireView().findViewById(R.id.beauty_touch_btn).performClick();
    LoadedEditor.idle();
    assertEquals(60, strength.getEffectiveProgress());
    assertEquals(List.of(), loaded.crashes());
  }

  /**
   * Body and Remove open with their AI loading hidden (shown only while an AI step runs): it no longer covers the
   * picture, and the system back leaves each page instead of cancelling an AI step that never started.
   */
  @Test
  public void backLeavesBodyAndRemoveWhileNoAiStepRuns() throws Exception {
    LoadedEditor loaded = LoadedEditor.open();
    EPBodyFragment body = loaded.openFeature(EPContent.PORTRAIT, EPPortraitMenu.BODY.getFeature(), EPBodyFragment.class);
    assertFalse(body.requireView().findViewById(R.id.view_ai_loading).isShown());
    loaded.controller.get().getOnBackPressedDispatcher().onBackPressed();
    LoadedEditor.idle();
    assertNull(LoadedEditor.find(loaded.editor.getChildFragmentManager(), EPBodyFragment.class));

    EPRemoveFragment remove = loaded.openFeature(EPContent.TOOLS, EPToolsFeature.REMOVE, EPRemoveFragment.class);
    assertFalse(remove.requireView().findViewById(R.id.view_ai_loading).isShown());
    loaded.controller.get().getOnBackPressedDispatcher().onBackPressed();
    LoadedEditor.idle();
    assertNull(LoadedEditor.find(loaded.editor.getChildFragmentManager(), EPRemoveFragment.class));
  }

  /**
   * Body on a picture of three people: the engine's count of three, which the open page's controller
   * takes, reads as many, as the page's count (what it shows its tooltip by) asks once its controller is ready.
   */
  @Test
  public void bodyCountsThreePeopleAsMany() throws Exception {
    LocalAppServer server = LocalAppServer.start();
    ScpDomainHelper.Companion.getInstance().updateCdn(server.baseUrl() + "files/"); // Body's model, as above
    LoadedEditor loaded = LoadedEditor.open();
    ImageEditor imageEditor = (ImageEditor) loaded.editor.getEditorControl();
    Field core = ImageEditor.class.getDeclaredField("editorCore");
    core.setAccessible(true);
    ImageEditRenderer renderer = (ImageEditRenderer) core.get(imageEditor);
    loaded.openFeature(EPContent.PORTRAIT, EPPortraitMenu.BODY.getFeature(), EPBodyFragment.class);
    TestObserver<BodyBeautyController.BodyCountType> count = imageEditor.bodyBeautyController().observeBodyCount().test();
    // What the engine's body detection reports for the picture, once the page's controller listens (after the model).
    for (Deadline wait = Deadline.start(); wait.running() && count.values().isEmpty(); ) {
      renderer.getEngine().getEngineWrapper().engineStatus.setNumber("BodyBeautifyNumBodies", 3f);
      LoadedEditor.idle();
    }
    assertEquals(List.of(BodyBeautyController.BodyCountType.MANY), count.values());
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
    for (Deadline wait = Deadline.start(); wait.running() && dialog.get() != null && dialog.get().isAdded(); ) LoadedEditor.idle();

    assertNotNull(dialog.get());
    assertFalse(dialog.get().isAdded());
    assertEquals(State.DOWNLOAD, dialog.get().getState().getValue());
    assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
    assertTrue(stored.isFile());
    RecyclerView menu = body.requireView().findViewById(R.id.list_menu);
    assertTrue(menu.getAdapter().getItemCount() > 0);
    assertEquals(List.of(), loaded.crashes());
  }

  /**
   * Auto skin lists every beauty of the data once: face ratio, Manual skin's three items and the video
   * editor's two; Auto skin, then Smooth, by touch: Auto skin stays on (blemishes removed). Each option row shows
   * and takes its touch: Smooth's slider, Remove blemishes' switch, Manual skin's Balance slider and
   * Remove blemishes' brush sizes.
   */
  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void autoSkinAndManualSkinOpenWithTheirSkinMenus() throws Exception {
    LocalAppServer server = LocalAppServer.start();
    ScpDomainHelper.Companion.getInstance().updateCdn(server.baseUrl() + "files/"); // as above
    LoadedEditor loaded = LoadedEditor.open();
    EPRetouchAutoFragment auto = loaded.openFeature(EPContent.PORTRAIT, EPPortraitMenu.RETOUCH_AUTO.getFeature(), EPRetouchAutoFragment.class);
    RecyclerView autoMenu = auto.requireView().findViewById(R.id.list_menu);
    for (Deadline wait = Deadline.start(); wait.running() && autoMenu.getAdapter().getItemCount() == 0; ) LoadedEditor.idle();
    List<String> names = new ArrayList<>();
    for (BeautyItem2 item : ((EPRetouchAutoAdapter) autoMenu.getAdapter()).getCurrentList()) names.add(item.getText());
    assertEquals(List.of("Face ratio", "Auto skin", "Remove blemishes", "Balance", "Smooth", "Skin texture"), names);
    for (String name : new String[] {"Auto skin", "Smooth"}) {
      autoMenu.scrollToPosition(names.indexOf(name));
      WindowTouch.layOut(loaded.controller.get());
      WindowTouch.tap(loaded.controller.get(), autoMenu.findViewHolderForAdapterPosition(names.indexOf(name)).itemView);
      LoadedEditor.idle();
    }
    EPRetouchAutoViewModel model = new ViewModelProvider(auto).get(EPRetouchAutoViewModel.class);
    assertEquals("Smooth", model.getOptionItem().getValue().getBeautyItem().getText());
    int track = model.getSelectedTrackId().getValue();
    assertTrue(model.isOneTouchOn(track));
    // Smooth's slider shows inside the page, and a drag on it changes Smooth's strength
    BeautyItem2 smooth = model.getOptionItem().getValue().getBeautyItem();
    float smoothValue = model.getSlideValue(track, smooth);
    loaded.drag(auto.requireView(), auto.requireView().findViewById(R.id.recycler_option).findViewById(R.id.seek_bar));
    assertNotEquals(smoothValue, model.getSlideValue(track, smooth), 0.01f);
    // Remove blemishes: its switch shows and takes a touch
    autoMenu.scrollToPosition(names.indexOf("Remove blemishes"));
    WindowTouch.layOut(loaded.controller.get());
    WindowTouch.tap(loaded.controller.get(), autoMenu.findViewHolderForAdapterPosition(names.indexOf("Remove blemishes")).itemView);
    LoadedEditor.idle();
    boolean blemish = model.getBlemishValue(track);
    WindowTouch.tap(loaded.controller.get(), auto.requireView().findViewById(R.id.recycler_option).findViewById(R.id.apply_switch));
    LoadedEditor.idle();
    assertNotEquals(blemish, model.getBlemishValue(track));
    loaded.page.setFeature(EPFeature.Companion.getNoneFeature());
    LoadedEditor.idle();

    EPSkinRetouchFragment manual = loaded.openFeature(EPContent.PORTRAIT, EPPortraitMenu.SKIN_RETOUCH.getFeature(), EPSkinRetouchFragment.class);
    RecyclerView manualMenu = manual.requireView().findViewById(R.id.list_menu);
    for (Deadline wait = Deadline.start(); wait.running() && manualMenu.getAdapter().getItemCount() == 0; ) LoadedEditor.idle();
    assertEquals(3, manualMenu.getAdapter().getItemCount());
    // Balance: its slider row shows and takes a touch (the stroke of strength is an undo step)
    WindowTouch.tap(loaded.controller.get(), row(LoadedEditor.shownText(manualMenu, "Balance")));
    LoadedEditor.idle();
    View undo = manual.requireView().findViewById(R.id.btn_undo);
    assertFalse(undo.isEnabled());
    loaded.drag(manual.requireView(), manual.requireView().findViewById(R.id.recycler_option).findViewById(R.id.seek_bar));
    assertTrue(undo.isEnabled());
    // Remove blemishes: its brush sizes show and the smallest takes a touch
    Thread.sleep(450); // a user's next tap, after the 400 ms window in which the app takes one tap
    WindowTouch.tap(loaded.controller.get(), row(LoadedEditor.shownText(manualMenu, "Remove blemishes")));
    LoadedEditor.idle();
    EPSkinRetouchViewModel manualModel = new ViewModelProvider(manual).get(EPSkinRetouchViewModel.class);
    assertNotEquals(EPSkinRetouchBrushSize.SIZE1, manualModel.currentBrushSize());
    RecyclerView sizes = manual.requireView().findViewById(R.id.recycler_option).findViewById(R.id.brush_size_list);
    assertNotNull("the brush sizes", sizes);
    WindowTouch.tap(loaded.controller.get(), sizes.getChildAt(0));
    LoadedEditor.idle();
    assertEquals(EPSkinRetouchBrushSize.SIZE1, manualModel.currentBrushSize());
    assertEquals(List.of(), loaded.crashes());
  }

  /** The list row (a RecyclerView's child) that holds the view. */
  private static View row(View view) {
    while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
    return view;
  }

  /**
   * On a phone's laid-out window with touches through it: with Body open, the Portrait list is gone and a
   * touch where Makeup was doesn't open Makeup; Skin tone's confirm closes it; Makeup's Peach takes its touch, its
   * multi-face tooltip is Makeup's own, and Back still leaves; the reshape face-shape toggle opens its list; after an
   * AI face item is picked, the running request's loading close cancels it, and Save takes its touch.
   */
  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void portraitPagesTakeTheirTouchesOnAPhone() throws Exception {
    LocalAppServer server = LocalAppServer.start();
    ScpDomainHelper.Companion.getInstance().updateCdn(server.baseUrl() + "files/"); // as above
    LoadedEditor loaded = LoadedEditor.open();
    View window = WindowTouch.layOut(loaded.controller.get());
    WindowTouch.tap(window, row(LoadedEditor.shownText(window, "Portrait")));
    LoadedEditor.idle();
    // The list scrolled (as a swipe does) to Makeup, with Body beside it.
    RecyclerView features = loaded.editor.requireView().findViewById(R.id.list_feature);
    ((LinearLayoutManager) features.getLayoutManager()).scrollToPositionWithOffset(EPPortraitMenu.Companion.all().indexOf(EPPortraitMenu.MAKEUP), 0);
    window = WindowTouch.layOut(loaded.controller.get());
    int[] makeup = new int[2];
    View makeupRow = row(LoadedEditor.shownText(features, "Makeup"));
    makeupRow.getLocationInWindow(makeup);
    WindowTouch.tap(window, row(LoadedEditor.shownText(features, "Body")));
    LoadedEditor.idle();
    assertNotNull(LoadedEditor.find(loaded.editor.getChildFragmentManager(), EPBodyFragment.class));
    window = WindowTouch.layOut(loaded.controller.get());
    WindowTouch.tapAt(window, makeup[0] + makeupRow.getWidth() / 2f, makeup[1] + makeupRow.getHeight() / 2f);
    LoadedEditor.idle();
    assertFalse(features.isShown());
    assertEquals(EPPortraitMenu.BODY.getFeature(), loaded.page.getFeature());

    loaded = LoadedEditor.open();
    EPSkinToneFragment tone = loaded.openFeature(EPContent.PORTRAIT, EPPortraitMenu.SKINTONE.getFeature(), EPSkinToneFragment.class);
    WindowTouch.tap(loaded.controller.get(), tone.requireView().findViewById(R.id.confirm));
    LoadedEditor.idle();
    assertEquals(EPFeature.Companion.getNoneFeature(), loaded.page.getFeature());
    assertNull(LoadedEditor.find(loaded.editor.getChildFragmentManager(), EPSkinToneFragment.class));

    loaded = LoadedEditor.open();
    EPMakeupFragment makeupPage = loaded.openFeature(EPContent.PORTRAIT, EPPortraitMenu.MAKEUP.getFeature(), EPMakeupFragment.class);
    for (Deadline wait = Deadline.start(); wait.running() && LoadedEditor.shownText(makeupPage.requireView(), "Peach") == null; ) LoadedEditor.idle();
    View peach = row(LoadedEditor.shownText(makeupPage.requireView(), "Peach"));
    WindowTouch.tap(loaded.controller.get(), peach);
    for (Deadline wait = Deadline.start(); wait.running() && !makeupPage.requireView().findViewById(R.id.seek_bar).isShown(); ) LoadedEditor.idle();
    assertTrue(makeupPage.requireView().findViewById(R.id.seek_bar).isShown()); // the picked content's strength
    FaceGuideLayout faceGuide = makeupPage.requireView().findViewById(R.id.face_guide_layout);
    faceGuide.getFaceGuideView().getListener().onFaceCountChanged(2);
    assertEquals(makeupPage.getString(R.string.edit_tooltip_makeup_multiface), faceGuide.getTextTooltip().getText().toString());
    WindowTouch.tap(loaded.controller.get(), loaded.editor.requireView().findViewById(R.id.btn_back));
    LoadedEditor.idle();
    assertEquals(EPFeature.Companion.getNoneFeature(), loaded.page.getFeature());

    loaded = LoadedEditor.open();
    loaded.page.selectContent(EPContent.PORTRAIT);
    LoadedEditor.idle();
    // Reshape's menu list loads between two frames, after the page asked to scroll the still empty list to its first
    // category (a fast load, or a busy main thread): such a scroll laid the rows out in its frame, at the list's 0 height.
    ShadowChoreographer.setPaused(true);
    loaded.page.setFeature(EPPortraitMenu.RESHAPE.getFeature());
    shadowOf(Looper.getMainLooper()).idle();
    EPReshapeFragment reshape = LoadedEditor.find(loaded.editor.getChildFragmentManager(), EPReshapeFragment.class);
    RecyclerView reshapeMenu = reshape.requireView().findViewById(R.id.list_menu);
    for (int i = 0; i < 500 && !reshapeMenu.getLayoutManager().isSmoothScrolling() && reshapeMenu.getAdapter().getItemCount() == 0; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    }
    for (Deadline wait = Deadline.start(); wait.running() && reshapeMenu.getAdapter().getItemCount() == 0; ) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    ShadowChoreographer.setPaused(false);
    LoadedEditor.idle();
    for (int i = 0; i < 30 && reshapeMenu.getScrollState() != RecyclerView.SCROLL_STATE_IDLE; i++) LoadedEditor.idle(); // a touch stops a moving list
    WindowTouch.tap(loaded.controller.get(), reshape.requireView().findViewById(R.id.toggle_face_shape));
    RecyclerView shapes = reshape.requireView().findViewById(R.id.list_face_shape);
    for (Deadline wait = Deadline.start(); wait.running() && !(shapes.isShown() && shapes.getWidth() > 1 && shapes.getHeight() > 0); ) {
      LoadedEditor.idle(); // the list widens as it fades in, and its shapes are laid out
      WindowTouch.layOut(loaded.controller.get());
    }
    assertTrue("shown " + shapes.isShown() + ", " + shapes.getWidth() + "x" + shapes.getHeight() + ", " + shapes.getAdapter().getItemCount() + " shapes, "
        + shapes.getChildCount() + " laid out",
        shapes.isShown() && shapes.getWidth() > 1 && shapes.getHeight() > 0);
    assertTrue(shapes.getChildCount() > 0);
    assertEquals(shapes.getAdapter().getItemCount(), shapes.getChildCount()); // the face shapes, each shown
    assertEquals(List.of(), loaded.crashes());

    AiImageServerStandIn aiServer = AiImageServerStandIn.start();
    try {
      EPAiFaceTempFileHelper.INSTANCE.getRequestFile("none", 811L).delete(); // no result of this effect made yet
      loaded = LoadedEditor.open();
      EPAiFaceFragment face = loaded.openFeature(EPContent.PORTRAIT, EPPortraitMenu.AI_FACE.getFeature(), EPAiFaceFragment.class);
      loaded.page.setRenderMode(EPPortraitMenu.AI_FACE.getFeature().getRenderMode()); // as the editor's render pass sets it
      for (Deadline wait = Deadline.start(); wait.running() && LoadedEditor.shownText(face.requireView(), "Cartoon") == null; ) LoadedEditor.idle();
      WindowTouch.tap(loaded.controller.get(), row(LoadedEditor.shownText(face.requireView(), "Cartoon")));
      LoadedEditor.idle();
      View loading = face.requireView().findViewById(R.id.view_ai_loading);
      assertTrue(loading.isShown()); // the request runs
      WindowTouch.tap(loaded.controller.get(), loading.findViewById(R.id.close_btn));
      LoadedEditor.idle();
      assertFalse(loading.isShown());
      assertFalse(loaded.page.getLoadingState().getValue());
      AtomicBoolean saveTouched = new AtomicBoolean();
      View save = loaded.editor.requireView().findViewById(R.id.btn_save);
      save.setOnTouchListener((view, event) -> {
        saveTouched.set(true);
        return false;
      });
      WindowTouch.tap(loaded.controller.get(), save);
      assertTrue(saveTouched.get());
      assertEquals(List.of(), loaded.crashes());
    } finally {
      aiServer.stop();
    }
  }
}
