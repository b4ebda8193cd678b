/*
 * Writes a minimal beauty catalogue into the default local beauty folder, builds the renderer,
 * bridge and face beauty controller as the editor does, and drives the reshape view model through
 * one preset. A subscriber stands in for the screen: it records each event from the view model's
 * event flow and runs it on the controller, so values reach the bridge only through those events.
 * The test polls the main looper until the menu has loaded, selects face 0, applies the preset,
 * and then checks the bridge's track value, the view model's face values, the selected item and
 * the modified and VIP states.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.fendezo.common.beauty.BeautyManager;
import com.fendezo.common.beauty.domain.model.Beauty;
import com.fendezo.common.beauty.domain.model.FaceShape;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.beauty.face.ReshapePresetModel;
import com.linecorp.sodacam.android.beauty.face.beauty.BeautyPowerValue;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.data.EPReshapeRepository;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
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
import unnamed.ImageEditRenderer;

/**
 * Reshape with presets: the reshape menu is read from the editor's beauty files through the face
 * beauty controller; a preset applied to the focused face sets the preset's face shape and part
 * values, which reach the engine's per-face weights, and marks the edit modified (and VIP-used for
 * a VIP part).
 */
@RunWith(RobolectricTestRunner.class)
public class EPReshapePresetTest {
  /**
   * Parent folders are created first because the default beauty folder may not exist yet in the
   * test sandbox; the text is stored as UTF-8.
   */
  private static void write(File file, String text) throws Exception {
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  @Test
  public void presetReachesTheEngine() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    File dir = new File(BeautyPaths.INSTANCE.localPath(), "default");
    // One face shape, slim, and one part, eye_size, make up the whole catalogue; the editor list
    // below refers to them by these key names.
    write(new File(dir, "beauty_data.json"),
        "{\"faceShapeList\":{\"items\":[{\"id\":4,\"keyName\":\"slim\",\"nclickId\":4}]},"
            + "\"beautyList\":{\"items\":[{\"id\":21,\"keyName\":\"eye_size\",\"nclickId\":21,\"prefix\":\"eyes\",\"minDeviceLevel\":\"\"}]}}");
    // Both keys go under the edit_reshape category type, and only eye_size is flagged VIP-only,
    // which the final VIP assertion depends on.
    write(new File(dir, "edit_beauty.json"),
        "{\"editorBeautyList\":{\"items\":["
            + "{\"keyName\":\"slim\",\"categoryType\":\"edit_reshape\",\"category\":\"face_shape\"},"
            + "{\"keyName\":\"eye_size\",\"categoryType\":\"edit_reshape\",\"category\":\"eyes\",\"isVipOnly\":true}]}}");
    // The makeup file exists but lists no items, so it adds nothing to the menus.
    write(new File(dir, "makeup_data_edit.json"), "{\"items\":[]}");

    // The controller and bridge joined as the image editor joins them.
    EngineEventHandler events = new EngineEventHandler();
    ImageEditRenderer renderer = new ImageEditRenderer(0, events, new DeviceInfoProvider(context));
    BeautyModuleBridge bridge = new BeautyModuleBridge(new BeautyManager(context, BeautyManager.Location.IMAGE_EDIT));
    FaceBeautyController controller = new FaceBeautyController(renderer, new FaceDetectEventHandler(renderer, events), events, bridge);
    EPReshapeViewModel viewModel = new EPReshapeViewModel(new EPReshapeRepository(controller));
    // The screen applies each value event to the controller.
    List<BeautyEvent> sent = new ArrayList<>();
    // Each event is recorded before it runs, so the end of the test can check that the preset
    // produced at least two of them.
    RxConvertKt.asObservable(viewModel.getEventFlow(), EmptyCoroutineContext.INSTANCE).subscribe(event -> {
      sent.add(event);
      event.run(controller);
    });
    // Loading runs asynchronously: each pass drains the main looper and then sleeps 20 ms, and the
    // loop stops once beauty values appear or the deadline stops running, leaving the size check
    // below to fail if loading never finished.
    for (Deadline wait = Deadline.start(); wait.running() && viewModel.getBeautyValues().isEmpty(); ) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    // The menu has to be loaded before a face can be selected.
    assertEquals(1, viewModel.getBeautyValues().size());
    viewModel.selectFace(0);
    shadowOf(Looper.getMainLooper()).idle();
    // Before any preset is applied, face 0 is not in the applied state.
    assertFalse(viewModel.applyState().getValue());

    Beauty eyes = new Beauty();
    eyes.setKeyName("eye_size");
    FaceShape slim = new FaceShape();
    slim.setKeyName("slim");
    // The preset maps eye_size to 40 and pairs slim with 60. These Beauty and FaceShape objects
    // carry only key names, which is why the check below reads the loaded item back out of
    // faceValues instead of reusing eyes.
    ReshapePresetModel preset = new ReshapePresetModel(1, "MY1", "", Collections.singletonMap(eyes, new BeautyPowerValue(40f, 0f, 0f)),
        new kotlin.Pair<>(slim, 60f), false);
    viewModel.applyPreset(preset);
    shadowOf(Looper.getMainLooper()).idle();

    // The first key of faceValues is taken to be the loaded eye_size item, the only part in the
    // catalogue.
    Beauty loadedEyes = (Beauty) viewModel.faceValues().keySet().iterator().next();
    // The 40 from the preset reaching the bridge as track value 40 shows that the emitted events
    // were run on the controller.
    assertEquals(40, bridge.getBeautyTrackValue(loadedEyes, false));
    assertEquals(40f, viewModel.faceValues().get(loadedEyes).getAll(), 0f);
    assertTrue(sent.size() >= 2);
    assertEquals("slim", viewModel.getCurrentSelectedItem().getKeyName());
    // Both the slim face shape and the eye_size part set by the preset count as edited.
    assertEquals(2, viewModel.editedItemCount());
    assertTrue(viewModel.applyState().getValue());
    assertTrue(viewModel.vipFeatureState().getValue());
  }
}
