package com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.viewmodel.MutableCreationExtras;

import com.fendezo.common.beauty.domain.MakeupType;
import com.fendezo.common.beauty.domain.model.BeautyContainer;
import com.fendezo.common.beauty.domain.model.Content;
import com.fendezo.common.beauty.domain.model.ContentCategory;
import com.fendezo.common.beauty.domain.model.Makeup;
import com.fendezo.common.beauty.domain.model.SubContent;
import com.linecorp.sodacam.android.beauty.makeup.detail.ContentUiModel;
import com.linecorp.sodacam.android.beauty.makeup.detail.MakeupContentHelper;

import com.linecorp.kuru.KuruEngineParam;
import com.linecorp.kuru.KuruEngineWrapper;
import com.linecorp.kuru.KuruRenderChainWrapper;

import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxConvertKt;

import unnamed.MakeupRenderer;
import unnamed.MakeupSchemeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Makeup on a photo: a content chosen on the makeup screen and its power set become makeup
 * applied to the face being edited (the screen's change state, which its confirm reads) and go to
 * the editor's makeup controller as render steps, which the screen runs on the controller; undo
 * takes the photo back to the makeup last kept (none). The controller's engine side is the GL render chain, which only exists once a
 * surface is made, so the steps are not run here.
 */
@RunWith(RobolectricTestRunner.class)
public class EPMakeupApplyTest {
  @Test
  public void chosenContentIsAppliedAndUndone() {
    EPMakeupViewModel viewModel = (EPMakeupViewModel) EPMakeupViewModel.Companion.factory()
        .create(EPMakeupViewModel.class, new MutableCreationExtras());
    List<MakeupControllerEvent> toController = new ArrayList<>();
    RxConvertKt.asObservable(viewModel.getControllerEventFlow(), EmptyCoroutineContext.INSTANCE).subscribe(toController::add);
    shadowOf(Looper.getMainLooper()).idle();

    Content shade = new Content();
    shade.setId(7);
    shade.setKeyName("shade7");
    Makeup contour = new Makeup();
    contour.setId(2);
    contour.setContents(List.of(shade));
    // The makeup list the app loads at its start (the makeup data files).
    BeautyContainer.Companion.getGlobalMakeupList().add(contour);
    try {
      viewModel.setSelectedMakeup(contour);
      viewModel.save();
      toController.clear();
      assertFalse(viewModel.getFeatureState().getValue());

      // The panel's tap on a content item.
      viewModel.setSelectedMCItem(new ContentUiModel.ContentItem(shade, true, false));
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(2, toController.size());
      // The power slider moved by the user (as the screen's seek bar reports it): the intensity
      // goes to the controller and the makeup is on the face.
      viewModel.cachePower(0.7f);
      viewModel.getOnChangedPower().onNext(0.7f);
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(3, toController.size());
      assertEquals(0.7f, viewModel.getAppliedMakeupList(viewModel.getCurrentTrackId()).get(0).getPower(), 0f);
      assertTrue(viewModel.getFeatureState().getValue());

      viewModel.undo();
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(viewModel.getAppliedMakeupList(viewModel.getCurrentTrackId()).isEmpty());
      assertFalse(viewModel.getFeatureState().getValue());
    } finally {
      BeautyContainer.Companion.getGlobalMakeupList().remove(contour);
    }
  }

  @Test
  public void lipSchemeSelectsTheNamedContentAndSubContent() {
    Content red = new Content();
    red.setId(11);
    red.setKeyName("red");
    Content coral = new Content();
    coral.setId(12);
    coral.setKeyName("coral");
    SubContent matte = new SubContent();
    matte.setId(21);
    matte.setKeyName("matte");
    SubContent gloss = new SubContent();
    gloss.setId(22);
    gloss.setKeyName("gloss");
    Makeup lip = new Makeup();
    lip.setId(3);
    lip.setKeyName("lip_color");
    lip.setContents(List.of(red, coral));
    lip.setSubContents(List.of(matte, gloss));

    // A deep link into the photo editor's lip makeup naming both a colour and a finish.
    List<ContentUiModel> items = MakeupContentHelper.INSTANCE.createContentUiModelsFromScheme(
        new MakeupSchemeData(MakeupType.LIP_COLOR, "coral", 0.8f, "", "gloss", lip, ContentCategory.Companion.getNONE()));

    assertEquals(2, items.size());
    assertEquals("coral", ((ContentUiModel.ContentItem) items.get(0)).getContent().getKeyName());
    assertEquals("gloss", ((ContentUiModel.SubContentItem) items.get(1)).getSubContent().getKeyName());
  }

  @Test
  public void aLipContentReachesThePhotosRenderChain() {
    List<String> chain = new ArrayList<>();
    KuruRenderChainWrapper renderChain = new KuruRenderChainWrapper() {
      @Override
      public void applyLipContents(long makeupHandle, String path, String maskPath, String lutPath, int blendMode) {
        chain.add(path);
      }
    };
    Queue<Runnable> renderQueue = new ArrayDeque<>();
    MakeupRenderer renderer = new MakeupRenderer(renderChain, new KuruRenderChainWrapper.RenderParam(),
        (KuruEngineParam) Proxy.newProxyInstance(KuruEngineParam.class.getClassLoader(),
            new Class<?>[] {KuruEngineParam.class}, (proxy, method, args) -> null),
        new KuruEngineWrapper.SceneRenderConfig(), renderQueue);

    // The photo's lip content as the makeup screen sends it (the shared track, -1), then a frame's render tasks.
    renderer.applyLipContents(-1, "lip/style", "lip/color", "lip/texture", false);
    renderQueue.forEach(Runnable::run);
    assertEquals(List.of("lip/style"), chain);
  }
}
