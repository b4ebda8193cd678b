package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;

import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.database.SensetimeDB;
import com.linecorp.sodacam.android.scp.overview.ScpDomainHelper;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ContentModelEntity;

/** The HD-skin whitelist is fetched from the CDN and stored as the model's database row. */
@RunWith(RobolectricTestRunner.class)
public class HdSkinWhitelistRepositoryTest {
  @Test
  public void whitelistFromTheCdnIsStored() throws Exception {
    LocalAppServer server = LocalAppServer.start();
    ScpDomainHelper.Companion.getInstance().updateCdn(server.baseUrl());
    SensetimeDB db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), SensetimeDB.class)
        .allowMainThreadQueries().build();
    HdSkinWhitelistRepository repository = new HdSkinWhitelistRepository(db);

    BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> repository.loadWhitelist(cont));

    assertEquals(Status.LOADED, repository.getStatus().getValue());
    ContentModelEntity row = (ContentModelEntity) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
        (scope, cont) -> db.getContentModelDao().findByName("SENSE_GAN_SKIN", cont));
    assertEquals(1.5, row.getVersion(), 0.0);
  }
}
