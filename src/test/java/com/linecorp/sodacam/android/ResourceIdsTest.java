/*
 * Asks the running Robolectric app's Resources for the entry name behind each id constant, so a
 * constant that no longer matches the linked resource table fails here rather than showing the
 * wrong resource.
 */
package com.linecorp.sodacam.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import com.linecorp.sodacam.android.sodacam.R$drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Resource ids that the sources hold as numbers name the resources that aapt links under those numbers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {
  @Test
  public void numbersInTheCodeNameTheirResources() {
    Resources resources = RuntimeEnvironment.getApplication().getResources();
    assertEquals("app_name", resources.getResourceEntryName(com.linecorp.kuru.R.string.app_name));
    assertEquals("filter_1001", resources.getResourceEntryName(R$drawable.filter_1001));
    // The two R classes' app_name may be different ids; the check is only that both read the same
    // text.
    assertEquals(resources.getString(com.fendezo.soda.android.R.string.app_name),
        resources.getString(com.linecorp.kuru.R.string.app_name));
  }
}
