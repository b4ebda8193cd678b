/*
 * Tests EPDslrRepository.getRenderInfo against a StickerAssetContainer built from stub repository
 * and listener objects and installed in AppContainer. container must run before renderInfo: it
 * waits on the disk executor, then swaps in a container whose getAssets returns models only when
 * stored is true. Its refreshAssets records every id it is asked for in fetched and returns
 * nothing. renderInfo blocks the test thread until the suspend call returns. The tests then check
 * the result type and whether a fetch was requested.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendezo.common.scp.ScpMenuType;
import com.fendezo.common.scp.model.ScpAssetCategoryModel;
import com.fendezo.common.scp.model.ScpAssetModel;
import com.fendezo.common.scp.model.ScpBeforeThumbnailType;
import com.fendezo.common.scp.model.ScpTemplateModel;
import com.fendezo.common.scp.model.ScpTooltipBanner;
import com.fendezo.common.scp.model.StickerReadyStatus;
import com.fendezo.common.scp.model.SubmitImageCount;
import com.fendezo.common.scp.model.VipType;
import com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.data.remote.EPDslrRemoteSource;
import com.linecorp.sodacam.android.utils.concurrent.ThreadPools;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppContainer;
import unnamed.AssetRepository;
import unnamed.DownloadEventListener;
import unnamed.JsonDirConfig;
import unnamed.OperationResult;
import unnamed.ScpAssetRecord;
import unnamed.ScpTemplateStatus;
import unnamed.StickerAssetContainer;

/** The DSLR repository takes its sticker from the app's scp asset container, with the status kept there. */
@RunWith(RobolectricTestRunner.class)
public class EPDslrRepositoryTest {
  /**
   * Ids passed to refreshAssets; the tests read an empty list as no request to the server.
   */
  private final List<Long> fetched = new ArrayList<>();

  /**
   * Builds an asset model that differs only by id, so the stub repository and the status lookups
   * in the tests yield matching models for the same id.
   */
  private static ScpAssetModel asset(long id) {
    return new ScpAssetModel(id, 0L, "dslr", "", "", "", Collections.emptyList(), null, null, null, "MANUAL", 1,
        "", null, VipType.NONE, true, 0L, 0L, 0L, 0L, false, false, ScpBeforeThumbnailType.HUMAN,
        ScpTooltipBanner.Companion.getDEFAULT(), "", false, Collections.emptyList(), "", "", "", false, false, "", "",
        SubmitImageCount.Companion.getDefault());
  }

  private StickerAssetContainer container(boolean stored) throws InterruptedException {
    // The start builds the app's own container on the disk executor: set this one after it.
    CountDownLatch started = new CountDownLatch(1);
    // Awaiting a task queued on the disk executor means the executor has reached it before the
    // container is replaced; after 30 seconds the assert fails instead.
    ThreadPools.diskExecutor.execute(started::countDown);
    assertTrue(started.await(30, TimeUnit.SECONDS));
    AssetRepository repository = new AssetRepository() {
      @Override public Single<List<ScpAssetModel>> getAssets(List<Long> ids) {
        List<ScpAssetModel> found = new ArrayList<>();
        // With stored false, getAssets returns an empty list, as if nothing were on the device;
        // with true, it returns one model for each id asked for.
        if (stored) for (Long id : ids) found.add(asset(id));
        return Single.just(found);
      }

      @Override public Single<List<ScpAssetModel>> refreshAssets(List<Long> ids) {
        // Returns no models, so a sticker not found locally is still missing after the fetch.
        fetched.addAll(ids);
        return Single.just(Collections.emptyList());
      }

      // The other members return empty, fixed or already-completed results, so only getAssets and
      // refreshAssets decide the outcome.
      @Override public Maybe<List<ScpAssetCategoryModel>> requestCategories(ScpMenuType type, boolean isPremium, String position) { return Maybe.empty(); }
      @Override public Single<List<ScpAssetCategoryModel>> getCachedCategories(ScpMenuType type) { return Single.just(Collections.emptyList()); }
      @Override public Observable<List<ScpAssetModel>> observeChildren(long categoryId) { return Observable.empty(); }
      @Override public String getCdnPrefix() { return ""; }
      @Override public Maybe<List<Long>> loadRemoteAssets(List<Long> ids, String engineVersion) { return Maybe.empty(); }
      @Override public Single<ScpAssetModel> getAssetModel(long assetRowId) { return Single.just(asset(assetRowId)); }
      @Override public Single<List<ScpAssetRecord>> getAllCategories() { return Single.just(Collections.emptyList()); }
      @Override public io.reactivex.Completable updateStatus(ScpAssetRecord status) { return io.reactivex.Completable.complete(); }
    };
    DownloadEventListener events = new DownloadEventListener() {
      // The listener reports a HIGH device level, enough memory and an available network, so none
      // of these answers can be why the repository fails.
      @Override public String deviceLevelCode() { return "HIGH"; }
      @Override public void onAssetDownloaded(ScpAssetModel asset) { }
      @Override public void onTemplateDownloaded(ScpTemplateModel template) { }
      @Override public void onStatusError(ScpTemplateStatus status) { }
      @Override public void onAssetError(ScpAssetRecord status) { }
      @Override public boolean hasEnoughMemory() { return true; }
      @Override public void onCdnPrefix(String cdnPrefix) { }
      @Override public boolean isNetworkAvailable() { return true; }
    };
    StickerAssetContainer container = new StickerAssetContainer(repository, events);
    // EPDslrRepository is not given the container, so it has to be installed in AppContainer for
    // the repository to find it.
    AppContainer.getInstance().setStickerAssetContainer(container);
    return container;
  }

  private Object renderInfo() throws Exception {
    EPDslrRepository repository = new EPDslrRepository(new EPDslrRemoteSource());
    // runBlocking supplies a continuation to the suspend getRenderInfo and returns its result once
    // it completes.
    return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
        repository.getRenderInfo(continuation));
  }

  @Test
  public void buildsTheRenderInfoOfTheReadyStoredSticker() throws Exception {
    StickerAssetContainer container = container(true);
    // The sticker was downloaded before: its stored status is READY.
    for (long id : new long[] {142013L, 142014L}) {
      // Ids 142013 and 142014 are marked READY through the container's status objects before the
      // call.
      container.getStickerStatus(asset(id)).changeReadyStatus(StickerReadyStatus.READY);
    }

    Object result = renderInfo();

    // Passing the result as the message puts an unexpected error result into the failure text.
    assertTrue(String.valueOf(result), result instanceof OperationResult.SuccessResult);
    JsonDirConfig info = (JsonDirConfig) ((OperationResult.SuccessResult<?>) result).getData();
    assertTrue(info.getJsonDirPath().endsWith("ep_asset/" + info.getVersion()));
    // An empty fetched list shows the stored, ready sticker was used without calling
    // refreshAssets.
    assertTrue(fetched.isEmpty());
  }

  @Test
  public void asksTheServerWhenTheStickerIsNotStored() throws Exception {
    container(false);

    Object result = renderInfo();

    assertTrue(result instanceof OperationResult.ErrorResult);
    // With nothing stored, the repository calls refreshAssets with exactly one id, and because
    // that returns nothing, the result is an error.
    assertEquals(1, fetched.size());
  }
}
