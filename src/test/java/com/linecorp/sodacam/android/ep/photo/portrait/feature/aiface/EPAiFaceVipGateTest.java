package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fendezo.common.scp.model.ScpAssetModel;
import com.fendezo.common.scp.model.ScpBeforeThumbnailType;
import com.fendezo.common.scp.model.ScpTooltipBanner;
import com.fendezo.common.scp.model.StickerReadyStatus;
import com.fendezo.common.scp.model.SubmitImageCount;
import com.fendezo.common.scp.model.VipType;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.model.EPAiFaceRenderEvent;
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

import unnamed.AiFaceItem;
import androidx.lifecycle.viewmodel.MutableCreationExtras;
import com.linecorp.sodacam.android.Deadline;
import unnamed.AppContainer;
import unnamed.EPAiFaceUiEvent;
import unnamed.ScpFileManager;

/**
 * AI face's VIP gate: for an unpaid user a VIP style, once its render info is ready, stays shown
 * as picked but ends at the subscription prompt: nothing is rendered and no VIP content counts as
 * used. The same style for a paying user (set by the test) goes on to be applied to the photo.
 */
@RunWith(RobolectricTestRunner.class)
public class EPAiFaceVipGateTest {
  private static void await(BooleanSupplier condition) throws InterruptedException {
    for (Deadline wait = Deadline.start(); wait.running() && !condition.getAsBoolean(); ) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
  }

  @Test
  public void vipStyleEndsAtTheGateForAnUnpaidUser() throws Exception {
    // The start's background task builds the scp asset container.
    CountDownLatch started = new CountDownLatch(1);
    ThreadPools.diskExecutor.execute(started::countDown);
    assertTrue(started.await(30, TimeUnit.SECONDS));
    assertFalse(SubscriptionManager.INSTANCE.isSubscribed());
    ScpAssetModel asset = new ScpAssetModel(901L, 0L, "glow", "", null, null, Collections.emptyList(), null, null, null,
        "MANUAL", 1, null, null, VipType.VIP, true, null, null, null, null, false, null, ScpBeforeThumbnailType.HUMAN,
        ScpTooltipBanner.Companion.getDEFAULT(), "", false, Collections.emptyList(), null, null, "", false, false, "", "",
        SubmitImageCount.Companion.getDefault());
    // The style's files are on disk and its status is ready, as after its download.
    File content = new File(ScpFileManager.INSTANCE.getContentPath(asset));
    content.getParentFile().mkdirs();
    Files.write(content.toPath(), "{\"result\":{}}".getBytes(StandardCharsets.UTF_8));
    AppContainer.getInstance().stickerAssetContainer().getStickerStatus(asset).setStatus(StickerReadyStatus.READY);
    AiFaceItem item = new AiFaceItem(1L, asset, "http://127.0.0.1/", 0);
    assertTrue(item.isVipItem());

    EPAiFaceViewModel viewModel = EPAiFaceViewModel.Companion.getFactory().create(EPAiFaceViewModel.class, new MutableCreationExtras());
    List<EPAiFaceUiEvent> prompts = new ArrayList<>();
    RxConvertKt.asObservable(viewModel.getNavEvent(), EmptyCoroutineContext.INSTANCE).subscribe(prompts::add);
    List<EPAiFaceRenderEvent> rendered = new ArrayList<>();
    RxConvertKt.asObservable(viewModel.getRenderFlow(), EmptyCoroutineContext.INSTANCE).subscribe(rendered::add);
    shadowOf(Looper.getMainLooper()).idle();

    viewModel.onAiFaceClicked(item, SubscriptionManager.INSTANCE.isSubscribed());
    await(() -> prompts.contains(EPAiFaceUiEvent.SubscriptionEvent.INSTANCE));
    assertTrue(prompts.contains(EPAiFaceUiEvent.SubscriptionEvent.INSTANCE));
    assertEquals(item, viewModel.getSelectedAiFace());
    assertTrue(rendered.isEmpty());
    assertFalse(viewModel.getLoadingState().getValue());
    assertFalse(viewModel.isModifiedState().getValue());

    // A paying user (only a test sets paid) passes the gate: the style is applied to the photo.
    viewModel.onAiFaceClicked(item, true);
    await(() -> rendered.stream().anyMatch(e -> e instanceof EPAiFaceRenderEvent.ApplyAiFace));
    assertTrue(rendered.stream().anyMatch(e -> e instanceof EPAiFaceRenderEvent.ApplyAiFace));
    assertEquals(1, prompts.stream().filter(e -> e == EPAiFaceUiEvent.SubscriptionEvent.INSTANCE).count());
  }
}
