package com.linecorp.sodacam.android.ep.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.common.scp.model.StickerReadyStatus;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.WindowTouch;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.ep.model.EPContent;
import com.linecorp.sodacam.android.ep.model.EPFeature;
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.EPCropFragment;
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.EPCropViewModel;
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.model.EPCropType;
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.widget.CropView;
import com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.EPDslrFragment;
import com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.EPDslrViewModel;
import com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.model.EPDslrMenu;
import com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.model.EPDslrState;
import com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.EPGenerativeFillFragment;
import com.linecorp.sodacam.android.ep.photo.tools.feature.remove.EPRemoveFragment;
import com.linecorp.sodacam.android.ep.photo.tools.model.EPToolsFeature;
import com.linecorp.sodacam.android.ep.photo.tools.model.EPToolsMenu;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppContainer;
import unnamed.AssetInfo;
import unnamed.DefaultPolicy;

/**
 * Tool pages of the open editor: crop opens with its crop/rotate/skew tabs, and remove opens and closes,
 * without a throw. On a phone-sized window, opened by touches on the tool list: crop's reset takes a
 * touch once a ratio changed the crop, and on the rotate page once the photo was turned and takes a flip back, background
 * extension's frame has a size on the screen, and DSLR's picked options (Strength, Focus) show their bar, which takes a drag,
 * once the page got its sticker from the app server; with the app server stopped, DSLR shows its download failure, and
 * its Retry asks again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadedEditor.ShadowRenderer.class, instrumentedPackages = {"unnamed.ImageEditRenderer", "com.linecorp.kuru"})
public class EditorToolPagesTest {
  @BeforeClass
  public static void startAppServer() throws Exception {
    LocalAppServer.start(); // before the Application, which points the content managers at it (the DSLR sticker)
  }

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

  /** Opens the tools tab's tool at this place of its list by a touch. */
  /** Opens the crop page (tool 0) and its rotate tab, as a user taps them. */
  private static EPCropFragment openRotateTab(LoadedEditor loaded) throws Exception {
    tapTool(loaded, 0);
    EPCropFragment crop = LoadedEditor.find(loaded.editor.getChildFragmentManager(), EPCropFragment.class);
    View tabs = crop.requireView().findViewById(R.id.category_layout);
    tabs.computeScroll(); // what a drawn frame does on a device: the tab strip's opening scroll has ended (no draw here)
    Thread.sleep(450); // a user's next tap, after the 400 ms window in which the app takes one tap
    WindowTouch.tap(loaded.controller.get(), LoadedEditor.shownText(tabs, crop.getString(R.string.edit_crop_rotate)));
    LoadedEditor.idle();
    Thread.sleep(450);
    return crop;
  }

  private static void tapTool(LoadedEditor loaded, int position) throws Exception {
    loaded.page.selectContent(EPContent.TOOLS);
    LoadedEditor.idle();
    RecyclerView tools = loaded.editor.requireView().findViewById(R.id.list_feature);
    tools.scrollToPosition(position); // a swipe along the list
    WindowTouch.layOut(loaded.controller.get());
    WindowTouch.tap(loaded.controller.get(), tools.findViewHolderForAdapterPosition(position).itemView);
    LoadedEditor.idle();
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void cropResetAndBackgroundExtensionFrameTakeTheirPlaceOnScreen() throws Exception {
    LoadedEditor loaded = LoadedEditor.open();
    tapTool(loaded, 0);
    EPCropFragment crop = LoadedEditor.find(loaded.editor.getChildFragmentManager(), EPCropFragment.class);
    EPCropViewModel model = EPCropFragment.Companion.getViewModelOf$soda(crop);
    RecyclerView ratios = crop.requireView().findViewById(R.id.list_crop);
    WindowTouch.tap(loaded.controller.get(), ratios.findViewHolderForAdapterPosition(2).itemView);
    LoadedEditor.idle();
    assertNotEquals(EPCropType.Companion.getDefault(), model.getCropType().getValue());
    Thread.sleep(450); // a user's next tap, after the 400 ms window in which the app takes one tap
    WindowTouch.tap(loaded.controller.get(), crop.requireView().findViewById(R.id.reset_layout));
    LoadedEditor.idle();
    assertEquals(EPCropType.Companion.getDefault(), model.getCropType().getValue());
    loaded.page.setFeature(EPFeature.Companion.getNoneFeature());
    LoadedEditor.idle();

    tapTool(loaded, 1);
    EPGenerativeFillFragment fill = LoadedEditor.find(loaded.editor.getChildFragmentManager(), EPGenerativeFillFragment.class);
    View frame = fill.requireView().findViewById(R.id.expansion_view);
    View window = WindowTouch.layOut(loaded.controller.get());
    int[] at = new int[2];
    frame.getLocationInWindow(at);
    int topBar = loaded.editor.requireView().findViewById(R.id.top_bar).getHeight();
    assertTrue("the frame at " + at[1] + ", " + frame.getHeight() + " high", frame.isShown() && frame.getHeight() > 0
        && at[1] >= topBar && at[1] + frame.getHeight() <= window.getHeight());
    assertEquals(List.of(), loaded.crashes());
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void rotateResetTakesItsTouchAfterARotation() throws Exception {
    LoadedEditor loaded = LoadedEditor.open();
    EPCropFragment crop = openRotateTab(loaded);
    EPCropViewModel model = EPCropFragment.Companion.getViewModelOf$soda(crop);
    WindowTouch.tap(loaded.controller.get(), crop.requireView().findViewById(R.id.btn_rotate_right));
    LoadedEditor.idle();
    assertTrue(model.getUsedRotate().getValue());
    Thread.sleep(450);
    WindowTouch.tap(loaded.controller.get(), crop.requireView().findViewById(R.id.reset_layout));
    LoadedEditor.idle();
    assertEquals(0f, model.getAngle().getValue(), 0f);
    assertFalse(model.getUsedRotate().getValue());
    assertEquals(List.of(), loaded.crashes());
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void rotateResetTakesBackAFlip() throws Exception {
    LoadedEditor loaded = LoadedEditor.open();
    EPCropFragment crop = openRotateTab(loaded);
    EPCropViewModel model = EPCropFragment.Companion.getViewModelOf$soda(crop);
    CropView image = crop.requireView().findViewById(R.id.crop_view);
    WindowTouch.tap(loaded.controller.get(), crop.requireView().findViewById(R.id.btn_rotate_horizontal));
    LoadedEditor.idle();
    assertTrue(model.getUsedRotate().getValue());
    Thread.sleep(450);
    WindowTouch.tap(loaded.controller.get(), crop.requireView().findViewById(R.id.reset_layout));
    LoadedEditor.idle();
    assertFalse(model.getUsedRotate().getValue());
    assertFalse(image.isFlipHorizontal());
    assertEquals(List.of(), loaded.crashes());
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void dslrOptionShowsItsBarInsideThePageAndTakesADrag() throws Exception {
    LoadedEditor loaded = LoadedEditor.open();
    tapTool(loaded, EPToolsMenu.Companion.menuItems().indexOf(EPToolsMenu.DSLR));
    EPDslrFragment dslr = LoadedEditor.find(loaded.editor.getChildFragmentManager(), EPDslrFragment.class);
    EPDslrViewModel model = new ViewModelProvider(dslr, EPDslrViewModel.Companion.getFactory()).get(EPDslrViewModel.class);
    // What the editor's render-mode switch sets once its render pass is done (no EGL here).
    loaded.page.setRenderMode(EPToolsFeature.DSLR.getRenderMode());
    // The page asks the app server for its sticker (142014) and downloads its zip from the server's files.
    DefaultPolicy sticker = null;
    for (Deadline wait = Deadline.start(); wait.running() && (sticker == null || !sticker.readyStatus().ready())
        && !model.getCurrentState().isFailed(); ) {
      LoadedEditor.idle();
      sticker = AppContainer.getInstance().stickerAssetContainer().findStickerStatus(new AssetInfo(142014L, 1));
    }
    // Its render info built from the downloaded sticker, the page waits for the engine with no failure dialog.
    assertEquals(EPDslrState.Loading, model.getCurrentState());
    assertEquals(StickerReadyStatus.READY, sticker.readyStatus());
    // The sticker's hide-progress event, which the Kuru engine (a no-op here) sends once the sticker ran (onHideProgress).
    model.updateResult(true);
    LoadedEditor.idle();
    View page = dslr.requireView();
    RecyclerView menus = page.findViewById(R.id.list_menu);
    WindowTouch.layOut(loaded.controller.get());
    assertTrue("the menu list shown, " + menus.getWidth() + "x" + menus.getHeight(), menus.isShown() && menus.getHeight() > 0);
    // Strength's row and a slider row (Focus), each picked by touch
    for (EPDslrMenu menu : List.of(EPDslrMenu.Strength, EPDslrMenu.Focus)) {
      WindowTouch.tap(loaded.controller.get(), menus.findViewHolderForAdapterPosition(EPDslrMenu.Companion.getList().indexOf(menu)).itemView);
      LoadedEditor.idle();
      float value = model.getMenuValue(menu);
      loaded.drag(page, page.findViewById(R.id.recycler_option).findViewById(R.id.strength_bar));
      assertNotEquals(String.valueOf(menu), value, model.getMenuValue(menu), 0.01f);
    }
    assertEquals(List.of(), loaded.crashes());
  }

  /** The download failure dialog shown after the one given (null: any), waited for. */
  private static Dialog failureDialogAfter(Dialog before) throws Exception {
    for (Deadline wait = Deadline.start(); wait.running(); LoadedEditor.idle()) {
      Dialog dialog = ShadowDialog.getLatestDialog();
      if (dialog != null && dialog != before && dialog.isShowing() && LoadedEditor.shownText(dialog.getWindow().getDecorView(),
          dialog.getContext().getString(R.string.edit_download_models_failed)) != null) return dialog;
    }
    throw new AssertionError("no download failure dialog after " + before);
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void dslrWithTheAppServerStoppedShowsItsFailureAndRetryAsksAgain() throws Exception {
    LocalAppServer.start().stop(); // the replacement the app was pointed at stopped: its port closed
    try {
      LoadedEditor loaded = LoadedEditor.open();
      tapTool(loaded, EPToolsMenu.Companion.menuItems().indexOf(EPToolsMenu.DSLR));
      loaded.page.setRenderMode(EPToolsFeature.DSLR.getRenderMode()); // as above (no EGL here)
      Dialog failed = failureDialogAfter(null);
      WindowTouch.tap(failed, LoadedEditor.shownText(failed.getWindow().getDecorView(), failed.getContext().getString(R.string.error_network_retry)));
      failureDialogAfter(failed); // the sticker asked for again, and failed again
      assertEquals(List.of(), loaded.crashes());
    } finally {
      LocalAppServer.start(); // for the tests after this one
    }
  }
}
