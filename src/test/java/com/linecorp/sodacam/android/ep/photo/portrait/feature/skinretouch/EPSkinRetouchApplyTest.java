/*
 * Builds a renderer and a retouch controller whose first stream already holds true. featureOn is
 * launched on the unconfined dispatcher, so it runs on the calling thread up to its first
 * suspension and the render flags can be checked right away. Two subscribers play the screen: they
 * pass both the view model's item events and the undo list's UI events to the controller, and both
 * append to one shared list in arrival order. The renderer's pending runnable queue is cleared
 * before the first selection and then gains one queued job per event passed on. featureOff is
 * called directly, without a continuation.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.viewmodel.MutableCreationExtras;

import com.fendezo.common.beauty.domain.model.Beauty;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EPSkinRetouchBrushType;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.undoredo.EPSkinRetouchUndoRedoViewModel;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.undoredo.SkinRetouchAction;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.rx2.RxConvertKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DefaultControllerFactory;
import unnamed.DeviceInfoProvider;
import unnamed.EngineEventHandler;
import unnamed.ImageEditRenderer;
import unnamed.RetouchController;
import unnamed.SkinRetouchEvent;
import unnamed.SkinRetouchItem;

/**
 * Skin retouch on a photo: the feature turned on (the editor's controller factory) turns the
 * engine's retouch rendering on; the menu chosen and its slider on the screen's view model, and
 * an undone stroke of its undo list, each queue their retouch call on the engine's render thread
 * (the calls themselves go to the native render chain, not run here); the feature turned off
 * turns the retouch rendering off.
 */
@RunWith(RobolectricTestRunner.class)
public class EPSkinRetouchApplyTest {
  /**
   * Runs every task already queued on the main looper, which delivers pending flow values to the
   * subscribers.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void retouchReachesTheEngine() {
    Context context = RuntimeEnvironment.getApplication();
    ImageEditRenderer renderer = new ImageEditRenderer(0, new EngineEventHandler(), new DeviceInfoProvider(context));
    // BehaviorSubject.createDefault(true) gives its current value to each new subscriber at once,
    // while Observable.never() emits nothing and never completes.
    RetouchController controller = new RetouchController(renderer, BehaviorSubject.createDefault(true), Observable.never());
    DefaultControllerFactory<RetouchController> lifecycle = new DefaultControllerFactory<>();
    // featureOn is a suspend function, launched from Java with a lambda that hands over the
    // continuation.
    BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getUnconfined(), CoroutineStart.DEFAULT,
        (scope, continuation) -> lifecycle.featureOn(controller, continuation));
    assertTrue(renderer.getRenderParam().retouchOn);
    assertTrue(renderer.getRenderParam().editSkinOn);

    // The screen hands its view model's item events and its undo list's steps to the controller.
    EPSkinRetouchViewModel viewModel = EPSkinRetouchViewModel.Companion.factory(controller)
        .create(EPSkinRetouchViewModel.class, new MutableCreationExtras());
    EPSkinRetouchUndoRedoViewModel undoRedo = new EPSkinRetouchUndoRedoViewModel();
    List<SkinRetouchEvent> handed = new ArrayList<>();
    // Both subscribers add to the same list, so indexes 0 and 1 hold the view model's events and
    // index 2 holds the undo step.
    RxConvertKt.asObservable(viewModel.getItemEvents(), EmptyCoroutineContext.INSTANCE).subscribe(event -> {
      handed.add(event);
      controller.onSkinRetouchEvent(event);
    });
    RxConvertKt.asObservable(undoRedo.uiEventFlow(), EmptyCoroutineContext.INSTANCE).subscribe(event -> {
      handed.add(event);
      controller.onSkinRetouchEvent(event);
    });
    idle();

    Beauty beauty = new Beauty();
    beauty.setKeyName("smooth");
    SkinRetouchItem.BrushItem smooth = new SkinRetouchItem.BrushItem(beauty, 0, 0, 0, 1f);
    // Clearing the queue first leaves only the jobs queued by the events below, so the counts of 2
    // and then 3 are exact.
    renderer.getPendingRunnables().clear();
    viewModel.selectMenu(smooth, EPSkinRetouchBrushType.NORMAL);
    // The value 0.4 and the flag true are carried unchanged into the Value event compared below.
    viewModel.setSliderValue(0.4f, true);
    idle();
    // The failure message is the whole handed list, shown if the first event is not a Select.
    assertTrue(String.valueOf(handed), handed.get(0) instanceof SkinRetouchEvent.Select);
    assertEquals(new SkinRetouchEvent.Value(smooth, 0.4f, true), handed.get(1));
    assertEquals(2, renderer.getPendingRunnables().size());
    assertEquals(0.4f, viewModel.getItemValue(smooth), 0f);

    SkinRetouchAction.DrawAction stroke = new SkinRetouchAction.DrawAction(smooth, viewModel.currentBrushSize());
    undoRedo.push(stroke);
    // undo returns the same action that was pushed, and the undo list then emits an ItemChanged
    // event for it.
    assertSame(stroke, undoRedo.undo());
    idle();
    assertEquals(new SkinRetouchEvent.ItemChanged(stroke), handed.get(2));
    assertEquals(3, renderer.getPendingRunnables().size());
    // With the only stroke undone, nothing remains to undo.
    assertFalse(undoRedo.canUndoFlow().getValue());

    lifecycle.featureOff(controller);
    assertFalse(renderer.getRenderParam().retouchOn);
    assertFalse(renderer.getRenderParam().editSkinOn);
  }
}
