/*
 * One Robolectric test drives CameraFilterViewModel through selectFilterFromUser, with a
 * TestObserver recording its selected-filter stream and CameraSettings giving back the stored
 * filter id per quality mode. The same filter is picked twice in a row, and the second pick's
 * return value and slider state are checked against the first. A second view model, built on a run
 * mode detected from a preview-camera intent, then picks another filter. The CameraSettings
 * singleton must still hold the first pick's id afterwards.
 */
package com.linecorp.sodacam.android.filter.adapter.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.linecorp.sodacam.android.camera.PreviewCameraActivity;
import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode;
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager;
import com.linecorp.sodacam.android.filter.model.LutFilterResType;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CameraSettings;

/** Live filter selection: a ready filter picked in the camera becomes the selected filter (what the preview
 *  renders) and is kept as the camera's filter; tapping it again toggles the strength slider. The preview camera keeps
 *  its pick to itself. */
@RunWith(RobolectricTestRunner.class)
public class CameraFilterViewModelTest {
  /**
   * Wraps the manager's model for a resource id in a Filter-type list entry, with both long
   * arguments zero.
   */
  private static SodaFilterListModel filter(LutFilterResType type) {
    return new SodaFilterListModel(SodaFilterListModel.SodaFilterListModelType.Filter,
        LutFilterModelManager.INSTANCE.fromId(type.id), 0L, 0L);
  }

  @Test
  public void pickedFilterIsSelectedAndKept() {
    CameraFilterViewModel camera = new CameraFilterViewModel(new CameraModel.CameraRunMode());
    // Subscribing before any pick records every emission; the check reads only the last one, so a
    // value emitted before the pick does not matter.
    TestObserver<SodaFilterListModel> selected = camera.observeSelectedFilter().test();
    SodaFilterListModel hd = filter(LutFilterResType.FILTER_1046);

    // A first pick of a filter that is not yet selected returns false; picking it again returns
    // true.
    assertFalse(camera.selectFilterFromUser(hd, false, true, QualityMode.NATURAL, true, true, FilterSelectFrom.CLICK));
    assertSame(hd, selected.values().get(selected.valueCount() - 1));
    assertEquals(1046, CameraSettings.getInstance().getFilterId(QualityMode.NATURAL));

    // The slider state is read before the repeat pick, so the check proves a toggle rather than a
    // fixed value.
    boolean slider = camera.shouldShowPowerSeekBar();
    assertTrue(camera.selectFilterFromUser(hd, false, true, QualityMode.NATURAL, true, true, FilterSelectFrom.CLICK));
    assertEquals(!slider, camera.shouldShowPowerSeekBar());

    CameraModel.CameraRunMode previewMode = new CameraModel.CameraRunMode();
    previewMode.detectCameraMode(PreviewCameraActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "p"), false);
    CameraFilterViewModel preview = new CameraFilterViewModel(previewMode);
    preview.selectFilterFromUser(filter(LutFilterResType.FILTER_1044), false, true, QualityMode.NATURAL, true, true, FilterSelectFrom.CLICK);
    assertEquals(1044, preview.getFilterId(QualityMode.NATURAL));
    // Still 1046, so the preview model's pick stayed in that model and did not reach the shared
    // CameraSettings.
    assertEquals(1046, CameraSettings.getInstance().getFilterId(QualityMode.NATURAL));
  }
}
