package com.linecorp.sodacam.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.fendezo.renderkit.RenderKitConfig;
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager;
import com.linecorp.sodacam.android.infra.serverapi.ServerEnvironment;
import com.linecorp.sodacam.android.utils.concurrent.ThreadPools;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AgreementPrefs;
import unnamed.AppContainer;
import unnamed.ServerConfig;

/** The Application starts from the manifest and its onCreate sets up the main process. */
@RunWith(RobolectricTestRunner.class)
public class SodaApplicationTest {
  @Test
  public void onCreateSetsUpTheMainProcess() throws InterruptedException {
    Application app = RuntimeEnvironment.getApplication();
    assertTrue(app instanceof SodaApplication);
    assertSame(app, SodaApplication.getContext());
    // No foodie.build.type meta-data: the REAL flavor and server.
    assertEquals(ServerConfig.BuildFlavor.REAL, ServerConfig.flavor);
    assertEquals(ServerEnvironment.REAL, ServerConfig.serverEnvironment);
    // The first launch is recorded.
    assertTrue(AgreementPrefs.getInstance().hasLaunchedBefore());
    // The disk executor is single-threaded: an empty task queued now runs after onCreate's task.
    CountDownLatch diskTasksDone = new CountDownLatch(1);
    ThreadPools.diskExecutor.execute(diskTasksDone::countDown);
    assertTrue(diskTasksDone.await(30, TimeUnit.SECONDS));
    // The task made the filters (the sticker engine's host is registered before it).
    assertTrue(!LutFilterModelManager.INSTANCE.getFilters().isEmpty());
    // The content platform started: the app's sticker asset container is built.
    assertNotNull(AppContainer.getInstance().stickerAssetContainer());
    // The task's last step finished: the Facebook SDK read the manifest's (placeholder) app id.
    assertTrue(FacebookSdk.isInitialized());
    // The render kit's profiler is set on the start path (the Kuru engine marks its steps on it).
    RenderKitConfig.getInstance().profiler.mark("test");
  }
}
