package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.linecorp.sodacam.android.camera.model.CameraModel;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CameraSettings;

/** Quality modes: a mode switched to is what the camera renders with and is kept for the next start; the
 *  hi-res mode stays locked for a user who has not subscribed (its upsell), and leaving it drops the reserved hi-res
 *  click. */
@RunWith(RobolectricTestRunner.class)
public class QualityModeViewModelTest {
  @Test
  public void switchedModeIsAppliedAndKeptAndHiResStaysLockedUnpaid() {
    QualityModeViewModel quality = new QualityModeViewModel(new CameraModel.CameraRunMode());
    TestObserver<QualityMode> modes = quality.getModeObservable().test();

    quality.applyQualityMode(QualityMode.HIGH_QUALITY, true);
    assertEquals(QualityMode.HIGH_QUALITY, quality.getQualityMode());
    assertEquals(QualityMode.HIGH_QUALITY, modes.values().get(modes.valueCount() - 1));
    assertEquals(QualityMode.HIGH_QUALITY, CameraSettings.getInstance().getQualityMode());
    assertFalse(quality.isHighResUnlocked());
    assertTrue(quality.getHiResReserved().get());

    quality.resetMode();
    assertEquals(QualityMode.NATURAL, CameraSettings.getInstance().getQualityMode());
    assertFalse(quality.getHiResReserved().get());
  }
}
