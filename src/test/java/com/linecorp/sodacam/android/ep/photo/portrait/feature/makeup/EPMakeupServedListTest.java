package com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendezo.common.beauty.domain.model.Content;
import com.fendezo.common.beauty.domain.model.Makeup;
import com.fendezo.common.beauty.domain.model.MakeupData;
import com.fendezo.common.scp.model.ScpAssetModel;
import com.fendezo.common.scp.model.StickerReadyStatus;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.beauty.makeup.AppliedMakeupRepository;
import com.linecorp.sodacam.android.beauty.makeup.MakeupViewModel;
import com.linecorp.sodacam.android.scp.AssetContent;
import com.linecorp.sodacam.android.scp.CommonScpAssetHelper;
import com.linecorp.sodacam.android.utils.concurrent.ThreadPools;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.MainScpManager;

/**
 * Content downloads: the editor's makeup tab reads the served makeup list (the app server's SCP asset
 * categories, parsed with the current asset model), a tapped item downloads its zip from the CDN prefix the list was
 * served with, unzips it and is stored READY in ScpDB (read back after the in-memory records are forgotten, as after
 * a restart); an asset id with no stored asset is skipped. The app server is started before the Application, which
 * points the content managers at it.
 */
@RunWith(RobolectricTestRunner.class)
public class EPMakeupServedListTest {
  @BeforeClass
  public static void startAppServer() throws Exception {
    LocalAppServer.start();
  }

  @Test
  public void servedMakeupListsDownloadsAndIsStoredReady() throws Exception {
    CountDownLatch started = new CountDownLatch(1);
    ThreadPools.diskExecutor.execute(started::countDown); // the content managers start on the disk executor
    assertTrue(started.await(30, TimeUnit.SECONDS));
    EPMakeupViewModel viewModel = new EPMakeupViewModel(new AppliedMakeupRepository());

    MakeupData data = viewModel.getMakeupList(true, false).subscribeOn(Schedulers.io()).blockingFirst();
    Makeup blush = data.getItems().get(0);
    assertEquals("blush", blush.getKeyName());
    AssetContent peach = (AssetContent) blush.getContents().get(1); // after the "none" entry
    ScpAssetModel asset = peach.getAsset();
    assertEquals(501L, asset.getId());

    CountDownLatch done = new CountDownLatch(1);
    AtomicReference<Throwable> failure = new AtomicReference<>();
    viewModel.downloadManually(peach, new MakeupViewModel.DownloadListener() {
      @Override public void onComplete(ScpAssetModel asset) { done.countDown(); }
      @Override public void onFail(ScpAssetModel asset, Throwable t) { failure.set(t); done.countDown(); }
    });
    assertTrue(done.await(30, TimeUnit.SECONDS));
    assertEquals(null, failure.get());
    assertTrue(new File(CommonScpAssetHelper.INSTANCE.getAssetDirectory(asset), "blush_0501/blush_0501.png").isFile());

    StickerReadyStatus stored = null;
    for (Deadline wait = Deadline.start(); wait.running() && stored != StickerReadyStatus.READY; ) {
      Thread.sleep(50); // READY is set, and stored, on the download and io threads
      MainScpManager.INSTANCE.getRepository().clearRecords(); // as after a restart: only what ScpDB holds
      MainScpManager.INSTANCE.getRepository().loadLocal().subscribeOn(Schedulers.io()).blockingAwait();
      stored = MainScpManager.INSTANCE.getRepository().getAssetStatus(asset).getReadyStatus();
    }
    assertEquals(StickerReadyStatus.READY, stored);

    List<ScpAssetModel> found = MainScpManager.INSTANCE.getRepository().getAssets(Arrays.asList(999L, 501L))
        .subscribeOn(Schedulers.io()).blockingGet();
    assertEquals(1, found.size());
    assertEquals(501L, found.get(0).getId());
  }
}
