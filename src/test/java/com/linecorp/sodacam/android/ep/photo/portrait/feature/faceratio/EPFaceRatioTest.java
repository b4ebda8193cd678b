/*
 * Builds a real face beauty stack over beauty JSON files written to disk, and puts the face ratio
 * view model on top of it. Selecting by key name must produce one selection event for the matching
 * middle-face item. A value set for the focused face is sent out as an event that the test runs on
 * the controller, as the screen does. The value is then read back from the beauty bridge shared
 * with the controller. The files must exist before the beauty objects are built, and the test
 * keeps that order.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.faceratio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.fendezo.common.beauty.BeautyManager;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.faceratio.data.EPFaceRatioRepository;
import unnamed.EPFaceRatio;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxConvertKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BeautyModuleBridge;
import unnamed.BeautyPaths;
import unnamed.DeviceInfoProvider;
import unnamed.EngineEventHandler;
import unnamed.FaceBeautyController;
import unnamed.FaceDetectEventHandler;
import unnamed.FaceRatioSelectEvent;
import unnamed.ImageEditRenderer;

/**
 * Face ratio: its menu is the editor's middle-face beauties; a deep link's key picks its item, a
 * value set on the focused face reaches the engine's weight for that face, and the edit reads as
 * modified.
 */
@RunWith(RobolectricTestRunner.class)
public class EPFaceRatioTest {
  /**
   * Parent folders are created first, so writing into a fresh cache path works; an existing file
   * is overwritten.
   */
  private static void write(File file, String text) throws Exception {
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  @Test
  public void pickedRatioReachesTheEngine() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // Only midface and philtrum have the middleface category type; slim is an edit_reshape face
    // shape and should stay out of the ratio menu.
    File dir = new File(BeautyPaths.INSTANCE.localPath(), "default");
    write(new File(dir, "beauty_data.json"),
        "{\"faceShapeList\":{\"items\":[{\"id\":4,\"keyName\":\"slim\",\"nclickId\":4}]},\"beautyList\":{\"items\":["
            + "{\"id\":41,\"keyName\":\"midface\",\"nclickId\":41,\"prefix\":\"ratio\",\"minDeviceLevel\":\"\"},"
            + "{\"id\":42,\"keyName\":\"philtrum\",\"nclickId\":42,\"prefix\":\"ratio\",\"minDeviceLevel\":\"\"}]}}");
    write(new File(dir, "edit_beauty.json"),
        "{\"editorBeautyList\":{\"items\":[{\"keyName\":\"slim\",\"categoryType\":\"edit_reshape\",\"category\":\"face_shape\"},"
            + "{\"keyName\":\"midface\",\"categoryType\":\"middleface\",\"category\":\"face\"},"
            + "{\"keyName\":\"philtrum\",\"categoryType\":\"middleface\",\"category\":\"face\"}]}}");
    // An empty makeup list is written alongside the other two files in the same default folder.
    write(new File(dir, "makeup_data_edit.json"), "{\"items\":[]}");

    EngineEventHandler events = new EngineEventHandler();
    ImageEditRenderer renderer = new ImageEditRenderer(0, events, new DeviceInfoProvider(context));
    BeautyModuleBridge bridge = new BeautyModuleBridge(new BeautyManager(context, BeautyManager.Location.IMAGE_EDIT));
    FaceBeautyController controller = new FaceBeautyController(renderer, new FaceDetectEventHandler(renderer, events), events, bridge);
    EPFaceRatioViewModel viewModel = new EPFaceRatioViewModel(new EPFaceRatioRepository(controller));
    // The screen runs each value on the face beauty controller.
    RxConvertKt.asObservable(viewModel.getValueFlowOut(), EmptyCoroutineContext.INSTANCE).subscribe(event -> event.run(controller));
    List<FaceRatioSelectEvent> picked = new ArrayList<>();
    RxConvertKt.asObservable(viewModel.getSelectionFlowOut(), EmptyCoroutineContext.INSTANCE).subscribe(picked::add);

    // The selection is emitted asynchronously, so the loop below idles the looper until an event
    // arrives or the Deadline ends.
    viewModel.selectByKeyName("philtrum");
    for (Deadline wait = Deadline.start(); wait.running() && picked.isEmpty(); ) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    // Exactly one event is expected: selecting by key name emits once, and no other selection
    // precedes it.
    assertEquals(1, picked.size());
    EPFaceRatio philtrum = ((FaceRatioSelectEvent.Selected) picked.get(0)).getItem();
    assertEquals("philtrum", philtrum.getBeautyKeyName());
    // Picking an item alone must not mark the edit as modified.
    assertFalse(viewModel.getModifiedState().getValue());

    // Track 0 becomes the focused face, and the value set next is meant for that face.
    viewModel.setFocusedTrackId(0);
    shadowOf(Looper.getMainLooper()).idle();
    viewModel.updateSnowValue(30f, true);
    shadowOf(Looper.getMainLooper()).idle();
    // The bridge returns the stored weight as the whole number 30 for philtrum's beauty, which
    // proves the value arrived unchanged.
    assertEquals(30, bridge.getBeautyTrackValue(philtrum.getBeauty(), false));
    assertTrue(viewModel.getModifiedState().getValue());
  }
}
