/*
 * Writes a catalogue with one reshape face shape and one part, chin3d, placed in the 3d_beauty
 * category, and wires the controller stack as the editor does. The 3D reshape menu is then loaded
 * through the repository under runBlocking. Next the test builds the 3D view model, runs each of
 * its controller events on the controller in place of the screen, and records every VIP-usage
 * value the model emits. Selecting track 0 and setting chin3d to 40 must produce exactly one
 * event, a bridge track value of 40, a stored item value of 40 and a last VIP value of true.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.fendezo.common.beauty.BeautyManager;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape3d.data.EPReshape3DRepository;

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

import unnamed.BeautyModuleBridge;
import unnamed.BeautyPaths;
import unnamed.ControllerEvent;
import unnamed.DeviceInfoProvider;
import unnamed.EngineEventHandler;
import unnamed.FaceBeautyController;
import unnamed.FaceDetectEventHandler;
import unnamed.ImageEditRenderer;
import unnamed.ReshapeQuery;

/**
 * 3D reshape: its menu is the editor's 3D beauty category, read from the beauty files through the
 * face beauty controller; a strength set on the picked face reaches the engine's weight for that
 * face and marks the edit as using VIP content (the 3D reshape is a VIP menu).
 */
@RunWith(RobolectricTestRunner.class)
public class EPReshape3DTest {
  /**
   * Creates any missing parent folders, then writes the JSON text as UTF-8.
   */
  private static void write(File file, String text) throws Exception {
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  @SuppressWarnings("unchecked")
  @Test
  public void strengthReachesTheEngine() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    File dir = new File(BeautyPaths.INSTANCE.localPath(), "default");
    // chin3d is the only part, and slim appears only as a face shape.
    write(new File(dir, "beauty_data.json"),
        "{\"faceShapeList\":{\"items\":[{\"id\":4,\"keyName\":\"slim\",\"nclickId\":4}]},\"beautyList\":{\"items\":[{\"id\":31,\"keyName\":\"chin3d\",\"nclickId\":31,\"prefix\":\"chin\",\"minDeviceLevel\":\"\"}]}}");
    // Only chin3d carries the 3d_beauty category type, so the 3D menu is expected to hold exactly
    // that one entry.
    write(new File(dir, "edit_beauty.json"),
        "{\"editorBeautyList\":{\"items\":[{\"keyName\":\"slim\",\"categoryType\":\"edit_reshape\",\"category\":\"face_shape\"},{\"keyName\":\"chin3d\",\"categoryType\":\"3d_beauty\",\"category\":\"3d_beauty\"}]}}");
    write(new File(dir, "makeup_data_edit.json"), "{\"items\":[]}");

    EngineEventHandler events = new EngineEventHandler();
    ImageEditRenderer renderer = new ImageEditRenderer(0, events, new DeviceInfoProvider(context));
    BeautyModuleBridge bridge = new BeautyModuleBridge(new BeautyManager(context, BeautyManager.Location.IMAGE_EDIT));
    FaceBeautyController controller = new FaceBeautyController(renderer, new FaceDetectEventHandler(renderer, events), events, bridge);
    EPReshape3DRepository repository = new EPReshape3DRepository(controller);
    // getReshape3DList is a suspend function called from Java by passing in runBlocking's
    // continuation; the result comes back untyped, hence the cast and the unchecked suppression.
    List<ReshapeQuery> menu = (List<ReshapeQuery>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
        (scope, continuation) -> repository.getReshape3DList(continuation));
    assertEquals(1, menu.size());
    ReshapeQuery chin = menu.get(0);
    assertEquals("chin3d", chin.getBeauty().getKeyName());
    // The item loads unlocked; VIP use is checked separately below through the usage flow.
    assertFalse(chin.isLocked());

    EPReshape3DViewModel viewModel = new EPReshape3DViewModel(repository);
    // The screen runs each controller event on the face beauty controller.
    List<ControllerEvent> sent = new ArrayList<>();
    // Each event is a suspend call on the controller, so runBlocking runs it to completion inside
    // the subscriber before the next event is handled.
    RxConvertKt.asObservable(viewModel.controllerEvent(), EmptyCoroutineContext.INSTANCE).subscribe(event -> {
      sent.add(event);
      BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> event.execute(controller, continuation));
    });
    List<Boolean> vipUsed = new ArrayList<>();
    RxConvertKt.asObservable(viewModel.usedVipContentFlow(), EmptyCoroutineContext.INSTANCE).subscribe(vipUsed::add);
    // Draining the looper delivers the first VIP value; reading the last element would throw if no
    // value had arrived.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(vipUsed.get(vipUsed.size() - 1));

    viewModel.selectTrack(0);
    // A single strength change on the selected track emits exactly one controller event.
    viewModel.setItemStrength(chin, 40f);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, sent.size());
    assertEquals(40, bridge.getBeautyTrackValue(chin.getBeauty(), false));
    assertEquals(40f, viewModel.getItemValue(0, chin), 0f);
    assertTrue(vipUsed.get(vipUsed.size() - 1));
  }
}
