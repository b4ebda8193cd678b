package com.naver.gfpsdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.naver.gfpsdk.internal.services.GfpServices;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An interstitial load through the mediation layer ends in the listener's error when no GFP server answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GfpInterstitialAdLoadTest {
  @Test
  public void loadEndsInErrorWithoutServer() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    Bundle metaData = new Bundle();
    metaData.putString("com.naver.gfpsdk.PUBLISHER_CD", "test-publisher");
    info.applicationInfo.metaData = metaData;
    System.setProperty(GfpServices.SERVER_URL_PROPERTY, "http://127.0.0.1:9/");
    GfpInterstitialAdManager manager =
        new GfpInterstitialAdManager(app, new AdParam.Builder().setAdUnitId("test-unit").build());
    AtomicReference<GfpError> error = new AtomicReference<>();
    AtomicReference<GfpInterstitialAd> loaded = new AtomicReference<>();
    manager.setAdListener(new InterstitialAdListener() {
      @Override
      public void onAdLoaded(GfpInterstitialAd ad) {
        loaded.set(ad);
      }

      @Override
      public void onError(GfpInterstitialAd ad, GfpError e) {
        assertSame(manager, ad);
        error.set(e);
      }
    });

    manager.loadAd();
    long end = System.currentTimeMillis() + 15_000;
    while (error.get() == null && loaded.get() == null && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }

    assertNull(loaded.get());
    assertNotNull(error.get());
  }
}
