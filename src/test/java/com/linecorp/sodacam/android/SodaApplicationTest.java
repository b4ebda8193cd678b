package com.linecorp.sodacam.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.linecorp.sodacam.android.infra.serverapi.ServerEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AgreementPrefs;
import unnamed.ServerConfig;

/** The Application starts from the manifest and its onCreate sets up the main process. */
@RunWith(RobolectricTestRunner.class)
public class SodaApplicationTest {
  @Test
  public void onCreateSetsUpTheMainProcess() {
    Application app = RuntimeEnvironment.getApplication();
    assertTrue(app instanceof SodaApplication);
    assertSame(app, SodaApplication.getContext());
    // No foodie.build.type meta-data: the REAL flavor and server.
    assertEquals(ServerConfig.BuildFlavor.REAL, ServerConfig.flavor);
    assertEquals(ServerEnvironment.REAL, ServerConfig.serverEnvironment);
    // The first launch is recorded.
    assertTrue(AgreementPrefs.getInstance().hasLaunchedBefore());
  }
}
