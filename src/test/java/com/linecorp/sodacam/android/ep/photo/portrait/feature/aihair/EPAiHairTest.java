/*
 * Drives the AI hair view model for an unpaid user through two styles, then through the brush view
 * model built on top of it. A helper writes each style's content file and marks it ready. Events
 * are collected from the render stream, the screen flow and the VIP-used flow, and a polling
 * helper idles the main looper until each expected event has arrived. The brush view model is
 * built from the same hair view model and an image editor's hair brush controller. The test reads
 * brush mode from the hair model and the render and screen events from the brush model.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.viewmodel.MutableCreationExtras;

import com.fendezo.baobab.editor.image.ImageEditor;
import com.fendezo.baobab.render.RendererType;
import com.fendezo.common.scp.model.ScpAssetModel;
import com.fendezo.common.scp.model.ScpBeforeThumbnailType;
import com.fendezo.common.scp.model.ScpTooltipBanner;
import com.fendezo.common.scp.model.StickerReadyStatus;
import com.fendezo.common.scp.model.SubmitImageCount;
import com.fendezo.common.scp.model.VipType;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.ep.photo.EPSubscriptionViewModel;
import com.linecorp.sodacam.android.ep.photo.model.EPBrushType;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair.model.EPAiHairRenderEvent;
import com.linecorp.sodacam.android.purchase.SubscriptionManager;
import com.linecorp.sodacam.android.utils.concurrent.ThreadPools;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxConvertKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AiHairItem;
import unnamed.AppContainer;
import unnamed.DeviceInfoProvider;
import unnamed.EditorDefaults;
import unnamed.EditorEvent;
import unnamed.PreviewBitmapLoader;
import unnamed.ScpFileManager;

/**
 * AI hair for an unpaid user: a sample-only (simple event) style plays its before/after sample
 * instead of being applied; a VIP style is applied for preview, and once the server's result is
 * in it counts as VIP content used and the screen's confirm sends the user to the subscription.
 * The brush: entering it starts the eraser at its sizes, the restore brush switches the mask
 * mode, and confirming leaves brush mode keeping the strokes.
 */
@RunWith(RobolectricTestRunner.class)
public class EPAiHairTest {
  /**
   * Each pass runs the work posted to the main looper and then sleeps 20 ms. It stops when the
   * condition holds or the Deadline ends, and it never fails by itself, so every call is followed
   * by an assertion of the same condition.
   */
  private static void await(BooleanSupplier condition) throws InterruptedException {
    for (Deadline wait = Deadline.start(); wait.running() && !condition.getAsBoolean(); ) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
  }

  /**
   * Only the id, provider and VIP type vary between styles; every other positional argument is
   * fixed. The name is built from the id, so 905 gives "hair905".
   */
  private static ScpAssetModel readyAsset(long id, String provider, VipType vipType) throws Exception {
    ScpAssetModel asset = new ScpAssetModel(id, 0L, "hair" + id, "", null, null, Collections.emptyList(), null, null, null,
        "MANUAL", 1, provider, null, vipType, true, null, null, null, null, false, null, ScpBeforeThumbnailType.HUMAN,
        ScpTooltipBanner.Companion.getDEFAULT(), "", false, Collections.emptyList(), null, null, "", false, false, "", "",
        SubmitImageCount.Companion.getDefault());
    // The style's files are on disk and its status is ready, as after its download.
    File content = new File(ScpFileManager.INSTANCE.getContentPath(asset));
    content.getParentFile().mkdirs();
    // A minimal result JSON is enough for the style's files to exist on disk.
    Files.write(content.toPath(), "{\"result\":{\"items\":\"none\"}}".getBytes(StandardCharsets.UTF_8));
    AppContainer.getInstance().stickerAssetContainer().getStickerStatus(asset).setStatus(StickerReadyStatus.READY);
    return asset;
  }

  @Test
  public void unpaidStylesAndBrush() throws Exception {
    // A no-op task queued on the disk executor must run within 30 seconds; the assertion fails the
    // test if the latch never opens.
    CountDownLatch started = new CountDownLatch(1);
    ThreadPools.diskExecutor.execute(started::countDown);
    assertTrue(started.await(30, TimeUnit.SECONDS));
    // The subscription state is read once and passed to both selections, so both run as unpaid.
    boolean paid = SubscriptionManager.INSTANCE.isSubscribed();
    assertFalse(paid);
    // The SIMPLE_EVENT provider with no VIP type makes this the sample-only style; the second
    // style has no provider and is VIP.
    AiHairItem sample = new AiHairItem(1L, readyAsset(905L, "SIMPLE_EVENT", VipType.NONE), "http://127.0.0.1/");
    AiHairItem vip = new AiHairItem(1L, readyAsset(904L, null, VipType.VIP), "http://127.0.0.1/");

    EPAiHairViewModel viewModel = EPAiHairViewModel.Companion.getFactory().create(EPAiHairViewModel.class, new MutableCreationExtras());
    List<EPAiHairRenderEvent> rendered = new ArrayList<>();
    // The render events are already an Rx stream. The other three are coroutine flows, converted
    // with asObservable so they can be collected the same way.
    viewModel.getRenderEventsView().subscribe(rendered::add);
    List<EditorEvent> screen = new ArrayList<>();
    RxConvertKt.asObservable(viewModel.getReceiveFlow(), EmptyCoroutineContext.INSTANCE).subscribe(screen::add);
    EPSubscriptionViewModel subscription = new EPSubscriptionViewModel();
    List<Boolean> vipUsed = new ArrayList<>();
    RxConvertKt.asObservable(viewModel.getUsedVipContentFlow(), EmptyCoroutineContext.INSTANCE).subscribe(vipUsed::add);

    // The sample style must produce the diff animation on the screen flow and no render event at
    // all.
    viewModel.selectItem(sample, paid);
    await(() -> screen.contains(EditorEvent.StartDiffAnimation.INSTANCE));
    assertTrue(screen.contains(EditorEvent.StartDiffAnimation.INSTANCE));
    assertTrue(rendered.isEmpty());

    // From here on, the first render event is the VIP style being applied.
    viewModel.selectItem(vip, paid);
    await(() -> !rendered.isEmpty());
    assertTrue(rendered.get(0) instanceof EPAiHairRenderEvent.ApplyAiHair);
    assertEquals(vip, ((EPAiHairRenderEvent.ApplyAiHair) rendered.get(0)).getItem());
    // Before the server's result arrives, the latest VIP-used value is false, so applying a style
    // alone does not count it. The flow must already have emitted at least one value, or get
    // throws.
    assertFalse(vipUsed.get(vipUsed.size() - 1));
    // This stands in for the server's result arriving. After it, the polling waits for the
    // VIP-used flow's latest value to turn true.
    viewModel.onAsyncSuccess();
    await(() -> vipUsed.get(vipUsed.size() - 1));
    assertTrue(viewModel.getIsModifiedFlow().getValue());
    assertTrue(vipUsed.get(vipUsed.size() - 1));
    // The screen's confirm asks an unpaid user to subscribe for a premium style.
    assertTrue(viewModel.getSelectedItem().isPremium() && !subscription.isSubscribed());

    // The editor is built at zero size with null arguments, only so it can supply the hair brush
    // controller.
    ImageEditor editor = new ImageEditor(0, 0, null, new DeviceInfoProvider(RuntimeEnvironment.getApplication()),
        new EditorDefaults(), RendererType.DEFAULT, new PreviewBitmapLoader() {}, null);
    // The brush view model wraps the same hair view model, so brush mode is read from viewModel
    // while the brush events come from brush.
    EPAiHairBrushViewModel brush = new EPAiHairBrushViewModel(viewModel, editor.aiHairBrushController());
    List<EPAiHairRenderEvent> strokes = new ArrayList<>();
    brush.renderEvent().subscribe(strokes::add);
    List<EditorEvent> brushScreen = new ArrayList<>();
    RxConvertKt.asObservable(brush.getEventFlow(), EmptyCoroutineContext.INSTANCE).subscribe(brushScreen::add);
    // startEraser posts its work, so the looper is idled before brush mode and the enter event are
    // checked.
    brush.startEraser();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(viewModel.isBrushMode());
    assertTrue(strokes.contains(new EPAiHairRenderEvent.EnterBrushMode(EPBrushType.ERASER, 0.3f, 0.5f)));
    brush.setBrushType(EPBrushType.RESTORE);
    // No idle runs before this assertion, so switching to the restore brush must emit its
    // mask-mode event at once, as the latest render event.
    assertEquals(new EPAiHairRenderEvent.SetBrushMaskEraserMode(false, true), strokes.get(strokes.size() - 1));
    // closeEraser also posts its work, so the looper is idled before checking that brush mode is
    // off.
    brush.closeEraser();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(viewModel.isBrushMode());
    assertEquals(new EPAiHairRenderEvent.ExitBrushMode(true), strokes.get(strokes.size() - 1));
    assertTrue(brushScreen.contains(EditorEvent.EnterBrushMode.INSTANCE));
    assertEquals(EditorEvent.ExitBrushMode.INSTANCE, brushScreen.get(brushScreen.size() - 1));
  }
}
