package com.linecorp.sodacam.android.beauty.face.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendezo.common.beauty.BeautyManager;
import com.fendezo.common.beauty.domain.model.Beauty;
import com.fendezo.common.beauty.domain.model.BeautyOverview;
import com.fendezo.common.beauty.domain.model.CategoryType;
import com.fendezo.workbag.devicelevel.DeviceLevel;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.beauty.BeautyLocaleUtil;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BeautyFilter;
import unnamed.DeviceTier;
import unnamed.DeviceLevelFilter;
import unnamed.MakeupFilter;

/**
 * Live face beauty: the camera's beauty data that ships in the assets (beauty/default, read when no
 * downloaded overview exists) gives the beauty panel an item of each kind it lists: a face shape beside "original",
 * a face beauty with its slider default, two face-ratio (middle face) items, an advanced beauty and two 3D-nose
 * items (a second-depth list spreads its items over the gaps between them, so it holds more than one).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraBeautyPanelDataTest {
  @Test
  public void theShippedBeautyDataFillsEachListOfThePanel() throws InterruptedException {
    // Items are kept by the device level, which the app's start computes (on threads of its own).
    for (Deadline wait = Deadline.start(); wait.running() && DeviceTier.getDeviceLevel() == DeviceLevel.LEVEL_UNKNOWN; ) Thread.sleep(50);
    BeautyManager manager = new BeautyManager(RuntimeEnvironment.getApplication(), BeautyManager.Location.CAMERA);
    BeautyOverview overview = manager.loadBeautyOverview(BeautyLocaleUtil.getBeautyLocale(),
        DeviceLevelFilter.DEFAULT, MakeupFilter.ACCEPT_ALL, BeautyFilter.ACCEPT_ALL) // the camera's defaults
        .subscribeOn(Schedulers.io()).blockingGet();

    assertEquals(2, overview.getBeauty().getFaceShapeList().getItems().size());
    CameraFaceBeautyViewModel face = new CameraFaceBeautyViewModel(manager);
    assertEquals(List.of("smooth"), keys(face.getBeautyList()));
    assertTrue(face.getBeautyList().get(0).getDefaultValue(false, false, false) > 0f);
    assertEquals(List.of("face_ratio", "lower_face"), keys(face.get2DepthBeautyList(CategoryType.MIDDLE_FACE)));
    assertEquals(List.of("eye_size", "nose_3d", "nose_tip"),
        keys(new CameraAdvancedBeautyViewModel(manager).getBeautyList()));
  }

  private static List<String> keys(List<Beauty> beauties) {
    List<String> keys = new ArrayList<>();
    for (Beauty beauty : beauties) keys.add(beauty.getKeyName());
    return keys;
  }
}
