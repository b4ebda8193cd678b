package com.naver.gfpsdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Initializing the SDK before its startup applies an answer cached by an earlier launch of the same app version. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own, as in GfpSdkInitializeTest: the SDK keeps its started and initialized state per sandbox
@Config(application = Application.class, instrumentedPackages = "sandbox.gfpsdkcachedinitialize")
public class GfpSdkCachedInitializeTest {
  @Test
  public void initializeBeforeStartUpAppliesTheCachedAnswer() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), null, null);
    String version = info.versionName == null ? "" : ",\"lastLaunchedAppVersion\":\"" + info.versionName + "\"";
    File cached = new File(new File(app.getFilesDir(), "nas"), "gfp_init_response");
    cached.getParentFile().mkdirs();
    Files.write(cached.toPath(), ("{\"nac\":\"n1\"" + version + "}").getBytes(StandardCharsets.UTF_8));

    GfpSdk.InitializationResult result = GfpSdkInitializeTest.initializeAndWait(app);

    assertNotNull(result);
    assertTrue(result.getMessage(), result.getSuccess());
  }
}
