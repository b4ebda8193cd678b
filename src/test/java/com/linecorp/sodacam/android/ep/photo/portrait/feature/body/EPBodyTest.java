package com.linecorp.sodacam.android.ep.photo.portrait.feature.body;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.linecorp.sodacam.android.ep.photo.portrait.feature.body.model.BodyBeautyAction;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.body.model.EPBodyCountType;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.body.model.EPBodyItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxConvertKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.TagStore;

/**
 * Body: an item's strength goes to the body controller; the background lock needs a body on the
 * photo (without one it stays off and the screen is told); VIP items or the background lock in
 * use count as VIP content (what the editor's subscription gate reads); the whole-body ratio
 * moves the ratio items with it.
 */
@RunWith(RobolectricTestRunner.class)
public class EPBodyTest {
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void strengthLockAndVip() {
    // The new-mark store the menu reads (main's start doesn't set it up yet; other branches add it).
    TagStore.init(RuntimeEnvironment.getApplication(), "tag.json");
    EPBodyViewModel viewModel = new EPBodyViewModel();
    List<BodyBeautyAction> toController = new ArrayList<>();
    RxConvertKt.asObservable(viewModel.getMeshEventFlow(), EmptyCoroutineContext.INSTANCE).subscribe(toController::add);
    List<Object> screen = new ArrayList<>();
    RxConvertKt.asObservable(viewModel.getEventFlow(), EmptyCoroutineContext.INSTANCE).subscribe(screen::add);
    idle();

    viewModel.setContent(EPBodyItem.WAIST_RATIO, 0.3f);
    idle();
    assertTrue(toController.contains(new BodyBeautyAction.SetProgress(EPBodyItem.WAIST_RATIO, 0.3f)));
    assertTrue(viewModel.getOriginalStateFlow().getValue());
    assertFalse(viewModel.getUsedVipContentFlow().getValue());

    viewModel.setBodyCountType(EPBodyCountType.NOT_EXIST);
    screen.clear();
    viewModel.setBackgroundFixed(true, true);
    idle();
    assertFalse(viewModel.getBackgroundFixedFlow().getValue());
    assertEquals(1, screen.size());
    assertFalse(toController.contains(new BodyBeautyAction.SetBackgroundFixOn(true)));
    assertFalse(viewModel.getUsedVipContentFlow().getValue());

    viewModel.setBodyCountType(EPBodyCountType.ONE);
    viewModel.setBackgroundFixed(true, true);
    idle();
    assertTrue(toController.contains(new BodyBeautyAction.SetBackgroundFixOn(true)));
    assertTrue(viewModel.getUsedVipContentFlow().getValue());
    viewModel.setBackgroundFixed(false, true);
    idle();
    assertFalse(viewModel.getUsedVipContentFlow().getValue());

    viewModel.setContent(EPBodyItem.ARM, 0.5f);
    idle();
    assertTrue(EPBodyItem.ARM.isVip());
    assertTrue(viewModel.getUsedVipContentFlow().getValue());

    viewModel.setValue(0.2f, true, false, EPBodyItem.ALL_RATIO);
    idle();
    for (EPBodyItem ratio : EPBodyItem.adjustableItems) {
      assertEquals(ratio.name(), ratio.getAdjust() * 0.2f, viewModel.getItemValue(ratio), 0f);
    }
  }
}
