/*
 * Gives the app a publisher code in its metadata and points the SDK's server address at a local
 * port, then loads an interstitial and a banner and polls until a listener callback arrives. Both
 * tests share the error and loaded references, which each test instance gets fresh. awaitEnd
 * passes only when an error came and no ad loaded.
 */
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Interstitial and banner loads through the mediation layer end in the listener's error when no GFP server answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GfpAdLoadTest {
  private Application app;
  /**
   * Atomic references let the anonymous listeners write what awaitEnd reads between looper runs.
   */
  private final AtomicReference<GfpError> error = new AtomicReference<>();
  private final AtomicReference<Object> loaded = new AtomicReference<>();

  @Before
  public void publisherWithoutServer() {
    app = RuntimeEnvironment.getApplication();
    // The shadow package manager hands out the mutable package info, so metadata written here is
    // what later reads of this package's metadata see.
    PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    Bundle metaData = new Bundle();
    metaData.putString("com.naver.gfpsdk.PUBLISHER_CD", "test-publisher");
    info.applicationInfo.metaData = metaData;
    // System properties are JVM-wide, so this address stays set for every later test in the same
    // process.
    System.setProperty(GfpServices.SERVER_URL_PROPERTY, "http://127.0.0.1:9/");
  }

  @Test
  public void interstitialLoadEndsInErrorWithoutServer() throws Exception {
    GfpInterstitialAdManager manager =
        new GfpInterstitialAdManager(app, new AdParam.Builder().setAdUnitId("test-unit").build());
    manager.setAdListener(new InterstitialAdListener() {
      @Override
      public void onAdLoaded(GfpInterstitialAd ad) {
        loaded.set(ad);
      }

      @Override
      public void onError(GfpInterstitialAd ad, GfpError e) {
        // Checks that the callback passes the manager itself as the ad, so the manager is what
        // onError receives.
        assertSame(manager, ad);
        error.set(e);
      }
    });

    manager.loadAd();
    awaitEnd();
  }

  @Test
  public void bannerLoadEndsInErrorWithoutServer() throws Exception {
    GfpBannerAdView view = new GfpBannerAdView(app, new AdParam.Builder().setAdUnitId("test-banner").build());
    view.setAdListener(new BannerAdListener() {
      @Override
      public void onAdLoaded(GfpBannerAd ad) {
        loaded.set(ad);
      }

      @Override
      public void onError(GfpBannerAd ad, GfpError e) {
        error.set(e);
      }
    });

    view.loadAd();
    awaitEnd();
  }

  private void awaitEnd() throws InterruptedException {
    // Waits at most 15 seconds of wall time; each pass runs the main looper's queued tasks, then
    // sleeps 20 ms so work on other threads can move on.
    long end = System.currentTimeMillis() + 15_000;
    while (error.get() == null && loaded.get() == null && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    // If the deadline passes with neither reference set, the second assertion is the one that
    // fails.
    assertNull(loaded.get());
    assertNotNull(error.get());
  }
}
