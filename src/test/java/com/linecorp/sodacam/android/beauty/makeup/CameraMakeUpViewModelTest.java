package com.linecorp.sodacam.android.beauty.makeup;

import static org.junit.Assert.assertEquals;

import com.fendezo.common.beauty.BeautyManager;
import com.fendezo.common.beauty.domain.model.Content;
import com.fendezo.common.beauty.domain.model.Makeup;
import com.linecorp.sodacam.android.beauty.makeup.detail.ContentUiModel;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BeautyRenderer;

/** Live makeup: a makeup's content chosen in the panel is rendered, and the slider's power reaches the engine as
 *  the makeup layer's intensity. (Choosing a makeup also resets its new mark, so the tag store must be set up at the
 *  app's start.) */
@RunWith(RobolectricTestRunner.class)
public class CameraMakeUpViewModelTest {
  @Test
  public void chosenMakeupAndItsPowerReachTheEngine() {
    List<String> engine = new ArrayList<>();
    List<Content> rendered = new ArrayList<>();
    BeautyManager manager = new BeautyManager(RuntimeEnvironment.getApplication(), BeautyManager.Location.CAMERA);
    // The engine side (Kuru, native) is recorded at the beauty renderer interface the converter calls.
    manager.setConfig((BeautyRenderer) Proxy.newProxyInstance(BeautyRenderer.class.getClassLoader(),
        new Class<?>[] {BeautyRenderer.class}, (proxy, method, args) -> {
          if (method.getName().equals("setMakeupContent")) rendered.add((Content) args[3]);
          if (method.getName().startsWith("setMakeup")) engine.add(method.getName() + " " + Arrays.toString(args));
          return null;
        }));
    CameraMakeUpViewModel viewModel = new CameraMakeUpViewModel(
        new CommonMakeupRenderInterface(manager::getContentResolver), new AppliedMakeupRepository());
    Content shade = new Content();
    shade.setId(7);
    shade.setKeyName("shade7");
    Makeup contour = new Makeup();
    contour.setId(2);
    contour.setContents(List.of(shade));

    viewModel.setSelectedMakeup(contour);
    rendered.clear();
    engine.clear();
    // The panel's tap on a content item.
    viewModel.setSelectedMCItem(new ContentUiModel.ContentItem(shade, true, false));
    assertEquals(7, rendered.get(0).getId());
    engine.clear();
    viewModel.getOnChangedPower().onNext(0.7f);
    assertEquals(List.of("setMakeupIntensity [-1, CONTOUR, 0, 0.7, false]"), engine);
  }

  @Test
  public void aPowerTakenToZeroStaysZero() {
    CameraMakeUpViewModel viewModel = new CameraMakeUpViewModel(
        new CommonMakeupRenderInterface(() -> null), new AppliedMakeupRepository());
    Makeup blush = new Makeup();
    blush.setKeyName("blush_power_zero");
    blush.setDefaultValue(0.5f);

    // The slider taken to 0 on a makeup with no power stored yet.
    viewModel.setMakeupPower(blush, 0f);
    assertEquals(0f, viewModel.getMakeupPower(blush), 0f);
  }
}
