/*
 * Two Robolectric tests for the auto retouch view model. The first writes a catalogue of three
 * skin parts (one-touch, a blemish with the BLEMISH render type, and a balance slider) and loads
 * the menu through the repository to get typed items. It then builds the view model with its
 * factory and waits until the loading flow's last value is false. After that it toggles one-touch
 * three times and moves the slider, checking the view model, the renderer's blemish flag and the
 * bridge. The second test writes no catalogue files; it only watches the modified flow while
 * blemish is turned on for face 0.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.viewmodel.MutableCreationExtras;

import com.fendezo.common.beauty.BeautyManager;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto.data.EPRetouchAutoRepository;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.rx2.RxConvertKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BeautyItem2;
import unnamed.BeautyModuleBridge;
import unnamed.BeautyPaths;
import unnamed.DeviceInfoProvider;
import unnamed.EngineEventHandler;
import unnamed.FaceBeautyController;
import unnamed.FaceDetectEventHandler;
import unnamed.ImageEditRenderer;

/**
 * Auto retouch: one touch on a face turns on blemish removal in the engine and sets the preset
 * skin values; a second touch takes them back off; a hand-moved slider on top leaves one-touch
 * as modified, its value going to the engine for that face. Blemish turned on for a face shows the
 * retouch as modified.
 */
@RunWith(RobolectricTestRunner.class)
public class EPRetouchAutoTest {
  /**
   * Creates any missing parent folders, then writes the JSON text as UTF-8.
   */
  private static void write(File file, String text) throws Exception {
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  @SuppressWarnings("unchecked")
  @Test
  public void oneTouchReachesTheEngine() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    File dir = new File(BeautyPaths.INSTANCE.localPath(), "default");
    // Only blemish has a renderType, and only the blemish entry is expected to load as a
    // BeautyItem2.Blemish.
    write(new File(dir, "beauty_data.json"),
        "{\"faceShapeList\":{\"items\":[{\"id\":4,\"keyName\":\"slim\",\"nclickId\":4}]},\"beautyList\":{\"items\":["
            + "{\"id\":51,\"keyName\":\"onetouch\",\"nclickId\":51,\"prefix\":\"skin\",\"minDeviceLevel\":\"\"},"
            + "{\"id\":52,\"keyName\":\"blemish\",\"nclickId\":52,\"prefix\":\"skin\",\"renderType\":\"BLEMISH\",\"minDeviceLevel\":\"\"},"
            + "{\"id\":53,\"keyName\":\"balance\",\"nclickId\":53,\"prefix\":\"skin\",\"minDeviceLevel\":\"\"}]}}");
    // All three parts sit under edit_beauty in this order, which the index-based picks below rely
    // on: 0 is one-touch, 1 is blemish and 2 is balance. slim is edit_reshape only and stays out
    // of this menu.
    write(new File(dir, "edit_beauty.json"),
        "{\"editorBeautyList\":{\"items\":[{\"keyName\":\"slim\",\"categoryType\":\"edit_reshape\",\"category\":\"face_shape\"},"
            + "{\"keyName\":\"onetouch\",\"categoryType\":\"edit_beauty\",\"category\":\"face\"},"
            + "{\"keyName\":\"blemish\",\"categoryType\":\"edit_beauty\",\"category\":\"face\"},"
            + "{\"keyName\":\"balance\",\"categoryType\":\"edit_beauty\",\"category\":\"face\"}]}}");
    write(new File(dir, "makeup_data_edit.json"), "{\"items\":[]}");

    EngineEventHandler events = new EngineEventHandler();
    ImageEditRenderer renderer = new ImageEditRenderer(0, events, new DeviceInfoProvider(context));
    BeautyModuleBridge bridge = new BeautyModuleBridge(new BeautyManager(context, BeautyManager.Location.IMAGE_EDIT));
    FaceBeautyController controller = new FaceBeautyController(renderer, new FaceDetectEventHandler(renderer, events), events, bridge);
    EPRetouchAutoRepository repository = new EPRetouchAutoRepository(controller);
    // The suspend loader is run from Java through runBlocking, and the untyped result is cast to
    // the item list.
    List<BeautyItem2> menu = (List<BeautyItem2>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
        (scope, continuation) -> repository.getRetouchAutoList(continuation));
    assertEquals(3, menu.size());
    BeautyItem2 oneTouch = menu.get(0);
    // The cast assumes balance loads as a slider item; any other item kind would fail here with a
    // ClassCastException.
    BeautyItem2.Slide balance = (BeautyItem2.Slide) menu.get(2);
    assertTrue(oneTouch.isOneTouch());
    assertTrue(menu.get(1) instanceof BeautyItem2.Blemish);

    // The view model comes from its companion factory with empty creation extras, the way a
    // ViewModelProvider would build it.
    EPRetouchAutoViewModel viewModel = EPRetouchAutoViewModel.Companion.factory(controller)
        .create(EPRetouchAutoViewModel.class, new MutableCreationExtras());
    List<Boolean> loading = new ArrayList<>();
    RxConvertKt.asObservable(viewModel.getLoadingState(), EmptyCoroutineContext.INSTANCE).subscribe(loading::add);
    // The loop keeps waiting while no loading value has arrived or the latest value is still true,
    // draining the looper every 20 ms until the deadline stops running.
    for (Deadline wait = Deadline.start(); wait.running() && (loading.isEmpty() || loading.get(loading.size() - 1)); ) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    // Track 0 is the face used by every per-face read and write that follows.
    viewModel.setSelectedTrack(0);
    assertFalse(renderer.getRenderParam().removeBlemishOn);

    // Passing the one-touch item with a null value toggles it, and this first call turns it on.
    viewModel.setContent(oneTouch, null);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(viewModel.isOneTouchOn(0));
    assertTrue(viewModel.getBlemishValue(0));
    // With one-touch on, balance takes its value from the one-touch thresholds map under the key
    // balance instead of using its own default.
    assertEquals(BeautyItem2.OneTouch.Companion.getThresholds().get("balance"), viewModel.getSlideValue(0, balance), 0f);
    assertTrue(renderer.getRenderParam().removeBlemishOn);

    // The second toggle turns everything back off, so blemish goes off and balance returns to its
    // default.
    viewModel.setContent(oneTouch, null);
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(viewModel.getBlemishValue(0));
    assertEquals(balance.getDefault(), viewModel.getSlideValue(0, balance), 0f);

    // One-touch is turned on again and balance is then set to 50 by hand; after that one-touch
    // reads as off for face 0, while 50 still reaches the bridge's track.
    viewModel.setContent(oneTouch, null);
    viewModel.setContent(balance, 50f);
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(viewModel.isOneTouchOn(0));
    assertEquals(50, bridge.getBeautyTrackValue(balance.getBeauty(), false));
  }

  /**
   * Builds the same controller stack without writing a catalogue and checks only the modified
   * flow.
   */
  @Test
  public void blemishTurnedOnShowsAsModified() {
    Context context = RuntimeEnvironment.getApplication();
    EngineEventHandler events = new EngineEventHandler();
    ImageEditRenderer renderer = new ImageEditRenderer(0, events, new DeviceInfoProvider(context));
    BeautyModuleBridge bridge = new BeautyModuleBridge(new BeautyManager(context, BeautyManager.Location.IMAGE_EDIT));
    FaceBeautyController controller = new FaceBeautyController(renderer, new FaceDetectEventHandler(renderer, events), events, bridge);
    EPRetouchAutoViewModel viewModel = EPRetouchAutoViewModel.Companion.factory(controller)
        .create(EPRetouchAutoViewModel.class, new MutableCreationExtras());
    List<Boolean> modified = new ArrayList<>();
    // Every modified value is recorded, and the assertion reads only the latest one.
    RxConvertKt.asObservable(viewModel.isModified(), EmptyCoroutineContext.INSTANCE).subscribe(modified::add);
    shadowOf(Looper.getMainLooper()).idle();

    // The arguments are the on flag followed by the face index.
    viewModel.setBlemishValue(true, 0);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(modified.get(modified.size() - 1));
  }
}
