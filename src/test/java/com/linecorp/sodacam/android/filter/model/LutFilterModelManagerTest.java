package com.linecorp.sodacam.android.filter.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The default filter follows the quality mode; an unknown id falls back to it. */
@RunWith(RobolectricTestRunner.class)
public class LutFilterModelManagerTest {
  @Test
  public void defaultFilterFollowsTheQualityMode() {
    LutFilterModelManager manager = LutFilterModelManager.INSTANCE;
    assertEquals(LutFilterResType.FILTER_1046.id, manager.getDefaultFilter(QualityMode.HIGH_QUALITY).getId());
    assertSame(manager.getOriginalFilter(), manager.getDefaultFilter(QualityMode.HD_SKIN));
    // GLOBAL outside Southeast Asia (Robolectric's en-US).
    assertEquals(LutFilterResType.FILTER_1044.id, manager.getDefaultFilter(QualityMode.NATURAL).getId());
    assertEquals(LutFilterResType.FILTER_1044.id, manager.fromId(-1).getId());
  }
}
