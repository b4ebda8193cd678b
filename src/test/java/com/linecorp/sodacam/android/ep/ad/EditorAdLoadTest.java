/*
 * Replaces the ad SDK's popup loadAd with a Robolectric shadow that records each requested place
 * in a static list and then calls the original method. Loading still runs, and the test sees the
 * order of the requests. The class named in instrumentedPackages is instrumented so the shadow can
 * apply to it. The test clears the list, opens the editor from a shared PNG, runs the main looper
 * for 3.5 seconds and expects the banner-place popup, then the interstitial.
 */
package com.linecorp.sodacam.android.ep.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.braredor.android.yrkad.newui.banner.PopupPlace;
import com.braredor.android.yrkad.re.YrkPopupAd;
import com.braredor.android.yrkad.re.base.ad.popup.VendorPopupLoadListener2;
import com.linecorp.sodacam.android.ep.EPActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The photo editor's ads: shortly after the editor opens, an unpaid user's editor popup (banner place)
 * and interstitial are asked of the ad SDK through AdManager's loadEditorPopups / loadEditorInters (the SDK's loads
 * are recorded by a shadow, which then goes on to the SDK stand-in's own load).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = EditorAdLoadTest.ShadowPopupAd.class, instrumentedPackages = "com.braredor.android.yrkad.re.YrkPopupAd")
public class EditorAdLoadTest {
  @Implements(YrkPopupAd.class)
  public static class ShadowPopupAd {
    /**
     * Static, so it outlives each shadow instance and each test in the class; the test clears it
     * before launching the activity.
     */
    static final List<PopupPlace> loaded = new ArrayList<>();
    /**
     * Robolectric injects the shadowed SDK object, and the original method is called on it.
     */
    @RealObject YrkPopupAd real;

    @Implementation
    protected void loadAd(Activity activity, PopupPlace place, VendorPopupLoadListener2 listener) {
      loaded.add(place);
      // directlyOn runs the original loadAd and bypasses this shadow, which avoids recursing back
      // into this method; the explicit parameter types pick the three-argument method.
      Shadow.directlyOn(real, YrkPopupAd.class, "loadAd", ClassParameter.from(Activity.class, activity),
          ClassParameter.from(PopupPlace.class, place), ClassParameter.from(VendorPopupLoadListener2.class, listener));
    }
  }

  @Test
  public void editorAdsAreLoadedThroughTheAdSdk() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_EXTERNAL_STORAGE);
    Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.BLUE);
    File png = new File(app.getCacheDir(), "ads.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    ShadowPopupAd.loaded.clear();
    Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png));
    Robolectric.buildActivity(EPActivity.class, send).setup();
    // 3.5 s of looper time covers the delay before the editor asks for ads; a shorter idle may
    // leave the list empty.
    ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);

    // List equality checks order and count: the popup comes first, the interstitial second, and
    // neither loads twice.
    assertEquals(List.of(PopupPlace.EDIT_IMAGE, PopupPlace.EDIT_IMAGE_INTER), ShadowPopupAd.loaded);
  }
}
