/*
 * Wraps the default NATURAL-quality filter in a list model and checks how FilterPowerRepository
 * keeps powers. Built with false, a saved power reaches a new instance for the same side and
 * leaves the other side at its default. Built with true, powers live only in that instance's map
 * until clearPowerMap.
 */
package com.linecorp.sodacam.android.filter;

import static org.junit.Assert.assertEquals;

import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel;
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Off the edit screen a saved power is read back per camera side; on it, powers stay in memory. */
@RunWith(RobolectricTestRunner.class)
public class FilterPowerRepositoryTest {
  private static SodaFilterListModel filter() {
    return new SodaFilterListModel(SodaFilterListModel.SodaFilterListModelType.Filter,
        LutFilterModelManager.INSTANCE.getDefaultFilter(
            com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode.NATURAL), 0L, 0L);
  }

  @Test
  public void savedPowerIsReadBackForItsSide() {
    FilterPowerRepository camera = new FilterPowerRepository(false);
    SodaFilterListModel filter = filter();
    // Read before anything is saved, so the untouched side's default is known for the later
    // comparison.
    float backDefault = camera.getPower(filter, false, false);
    camera.setPower(filter, true, 0.25f);
    camera.savePower(filter, true, false);

    // A fresh repository reads the saved 0.25 for side true, while side false still returns its
    // default.
    assertEquals(0.25f, new FilterPowerRepository(false).getPower(filter(), true, false), 0.0001f);
    assertEquals(backDefault, new FilterPowerRepository(false).getPower(filter(), false, false), 0.0001f);
  }

  @Test
  public void editScreenPowersAreNotSaved() {
    FilterPowerRepository edit = new FilterPowerRepository(true);
    SodaFilterListModel filter = filter();
    edit.setPower(filter, true, 0.6f);
    edit.savePower(filter, true, false);

    assertEquals(0.6f, edit.getPower(filter(), true, false), 0.0001f);
    edit.clearPowerMap();
    // After clearPowerMap, a new non-edit repository gives the filter's default power for side
    // true, so the 0.6 was never saved.
    float fresh = new FilterPowerRepository(false).getPower(filter(), true, false);
    assertEquals(filter().lutFilterModel.getDefaultFilterPower(true), fresh, 0.0001f);
  }
}
