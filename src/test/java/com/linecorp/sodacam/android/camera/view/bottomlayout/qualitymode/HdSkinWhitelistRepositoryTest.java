package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;

import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.database.SensetimeDB;
import com.linecorp.sodacam.android.scp.overview.ScpDomainHelper;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.ContentModelEntity;

/**
 * The HD-skin whitelist is fetched from the CDN and stored as the model's database row; with no prefix cached, the
 * repository learns the CDN prefix from the content overview ({baseUrl}files/), as the app does.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: in the shared one an earlier test's cached CDN prefix and the content overview's client keep
// the server of their first use
@Config(instrumentedPackages = "sandbox.hdskinwhitelistrepositorytest")
public class HdSkinWhitelistRepositoryTest {
  @BeforeClass
  public static void startAppServer() throws Exception {
    LocalAppServer.start(); // before the application, which then asks it alone
  }

  @Test
  public void whitelistFromTheCdnIsStored() throws Exception {
    SensetimeDB db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), SensetimeDB.class)
        .allowMainThreadQueries().build();
    HdSkinWhitelistRepository repository = new HdSkinWhitelistRepository(db);

    BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> repository.loadWhitelist(cont));

    assertEquals(Status.LOADED, repository.getStatus().getValue());
    ContentModelEntity row = (ContentModelEntity) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
        (scope, cont) -> db.getContentModelDao().findByName("SENSE_GAN_SKIN", cont));
    assertEquals(1.5, row.getVersion(), 0.0);
  }

  /** A CDN prefix whose whitelist file is missing (404, no body): the load ends in ERROR, not LOADING for good. */
  @Test
  public void missingWhitelistEndsTheLoadInError() throws Exception {
    SensetimeDB db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), SensetimeDB.class)
        .allowMainThreadQueries().build();
    HdSkinWhitelistRepository repository = new HdSkinWhitelistRepository(db);
    ScpDomainHelper.Companion.getInstance().updateCdn(LocalAppServer.start().baseUrl() + "missing/");
    try {
      BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> repository.loadWhitelist(cont));

      assertEquals(Status.ERROR, repository.getStatus().getValue());
    } finally {
      ScpDomainHelper.Companion.getInstance().updateCdn("");
    }
  }
}
