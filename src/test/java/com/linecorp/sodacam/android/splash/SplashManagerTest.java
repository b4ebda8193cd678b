/*
 * Checks two choices of the SplashManager singleton under a 360 by 720 dp screen qualifier.
 * pickImageUrl must return the full-size url on that 2:1 screen, and chooseSplash must return null
 * for a model whose only splash has priority 0.
 */
package com.linecorp.sodacam.android.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.linecorp.sodacam.android.splash.model.SplashData;
import com.linecorp.sodacam.android.splash.model.SplashModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The splash picks its full-size image on a long screen (2:1 here, through ScreenUtils and DeviceRestrictions). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xxhdpi")
public class SplashManagerTest {
  @Test
  public void longScreenGetsTheFullSizeImage() {
    SplashData splash = new SplashData();
    splash.setFileUrl("https://example.invalid/splash.jpg");
    splash.setFileFullSizeUrl("https://example.invalid/splash_full.jpg");

    // 360 by 720 dp makes the height twice the width, the long-screen case; both urls are set so
    // the one picked shows which branch ran.
    assertEquals("https://example.invalid/splash_full.jpg", SplashManager.getInstance().pickImageUrl(splash));
  }

  @Test
  public void splashWithZeroPriorityIsNotChosen() {
    SplashModel model = new Gson().fromJson("{\"splashes\":[{\"id\":1,\"fileUrl\":\"https://example.invalid/splash.jpg\","
        + "\"priority\":0,\"display\":{\"from\":0,\"to\":4102444800000,\"gapSec\":1}}]}", SplashModel.class);

    // The display range starts at 0 and ends far ahead with a gap of 1 second, so the priority of
    // 0 is the field this test isolates.
    assertNull(SplashManager.getInstance().chooseSplash(model));
  }
}
