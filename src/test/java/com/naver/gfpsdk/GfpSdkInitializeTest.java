package com.naver.gfpsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

/** Without a reachable GFP server, initializing the SDK asks the server and reports a failure. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the camera tests start the GFP SDK in the shared one, which then starts no second time
@Config(application = Application.class, instrumentedPackages = "sandbox.gfpsdkinitialize")
public class GfpSdkInitializeTest {
  @Test
  public void initializeReportsFailureWhenTheServerCannotBeReached() throws Exception {
    GfpSdk.InitializationResult result = initializeAndWait(RuntimeEnvironment.getApplication());

    assertNotNull(result);
    assertFalse(result.getSuccess());
    assertFalse(GfpSdk.isInitialized());
  }

  /** Gives the app a publisher code, points the SDK at a closed local port, initializes it and waits for the answer. */
  static GfpSdk.InitializationResult initializeAndWait(Application app) throws Exception {
    PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    Bundle metaData = new Bundle();
    metaData.putString("com.naver.gfpsdk.PUBLISHER_CD", "test-publisher");
    info.applicationInfo.metaData = metaData;
    System.setProperty(GfpServices.SERVER_URL_PROPERTY, "http://127.0.0.1:9/");

    AtomicReference<GfpSdk.InitializationResult> result = new AtomicReference<>();
    GfpSdk.initialize(app, result::set);
    long end = System.currentTimeMillis() + 10_000;
    while (result.get() == null && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    return result.get();
  }
}
