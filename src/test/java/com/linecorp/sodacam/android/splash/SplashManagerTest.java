package com.linecorp.sodacam.android.splash;

import static org.junit.Assert.assertEquals;

import com.linecorp.sodacam.android.splash.model.SplashData;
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

    assertEquals("https://example.invalid/splash_full.jpg", SplashManager.getInstance().pickImageUrl(splash));
  }
}
