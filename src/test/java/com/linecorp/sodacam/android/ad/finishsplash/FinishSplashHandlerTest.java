package com.linecorp.sodacam.android.ad.finishsplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AdManager;
import unnamed.FinishSplashHost;

/** The finish-splash ad on exit (CameraActivity's handler over the app's ad controller): with no ad, back goes on. */
@RunWith(RobolectricTestRunner.class)
public class FinishSplashHandlerTest {
  @Test
  public void noFinishSplashAdLetsTheExitGoOn() {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    final int[] finishes = {0};
    FinishSplashHandler handler = FinishSplashHandler.Companion.create(activity.getLifecycle(), AdManager.getController(),
        new FinishSplashHost() {
          @Override public FragmentManager provideFragmentManager() { return activity.getSupportFragmentManager(); }
          @Override public void finish() { finishes[0]++; }
        });

    handler.loadAd(activity);
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals("no ad does not close the app by itself", 0, finishes[0]);
    assertFalse("the back press is not taken", handler.showSplash());
    assertNull(activity.getSupportFragmentManager().findFragmentByTag("FinishSplashFragment"));
  }
}
