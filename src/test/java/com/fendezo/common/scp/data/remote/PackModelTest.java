/*
 * Writes a PackModel with an id and a 3:4 stamp ratio to a Parcel, rewinds it, reads it back
 * through CREATOR and expects both fields to be equal.
 */
package com.fendezo.common.scp.data.remote;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A pack passed through a Parcel keeps its stamp ratio. */
@RunWith(RobolectricTestRunner.class)
public class PackModelTest {
  @Test
  public void stampRatioSurvivesAParcel() {
    PackModel pack = new PackModel();
    pack.setId("pack1");
    pack.setStampRatio(new StampRatio(3, 4));

    Parcel parcel = Parcel.obtain();
    pack.writeToParcel(parcel, 0);
    // Rewinding is needed because reading starts at the current position, which is at the end
    // after writing.
    parcel.setDataPosition(0);
    PackModel restored = PackModel.CREATOR.createFromParcel(parcel);
    parcel.recycle();

    assertEquals("pack1", restored.getId());
    assertEquals(new StampRatio(3, 4), restored.getStampRatio());
  }
}
