/*
 * Drives ScpTemplateContainer with a repository whose methods return empty or completed results
 * and a listener that collects the statuses passed to onStatusError. Only the repository's e does
 * more: it counts down a latch. The test checks that getOrCreateStatus returns the same object for
 * the same template. It then marks that status FAILED_OR_UPDATED and expects its ready status set,
 * exactly one report to the listener, and a call to e within five seconds.
 */
package com.fendezo.common.scp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fendezo.common.scp.model.ScpAssetModel;
import com.fendezo.common.scp.model.ScpTemplateCategoryModel;
import com.fendezo.common.scp.model.ScpTemplateModel;
import com.fendezo.common.scp.model.StickerReadyStatus;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import unnamed.DownloadEventListener;
import unnamed.ScpAssetRecord;
import unnamed.ScpTemplateRepository;
import unnamed.ScpTemplateStatus;

/** The template container keeps one status per template version, and a failed download is reported and saved. */
public class ScpTemplateContainerTest {
  @Test
  public void aFailedTemplateIsReportedAndSaved() throws Exception {
    CountDownLatch saved = new CountDownLatch(1);
    List<ScpTemplateStatus> reported = new ArrayList<>();
    ScpTemplateRepository repository = new ScpTemplateRepository() {
      @Override public String a() { return null; }
      @Override public Flowable<List<ScpTemplateCategoryModel>> b(boolean all) { return Flowable.empty(); }
      @Override public Single<List<ScpTemplateModel>> c(List<Long> ids) { return Single.just(Collections.emptyList()); }
      @Override public Completable d(List<Long> ids) { return Completable.complete(); }
      // This is the only repository method with an effect; its completion releases the latch
      // awaited at the end.
      @Override public Completable e(ScpTemplateStatus status) { return Completable.fromAction(saved::countDown); }
      @Override public Single<List<ScpTemplateModel>> f(long id) { return Single.just(Collections.emptyList()); }
    };
    DownloadEventListener listener = new DownloadEventListener() {
      @Override public String deviceLevelCode() { return "HIGH"; }
      @Override public void onAssetDownloaded(ScpAssetModel asset) {}
      @Override public void onTemplateDownloaded(ScpTemplateModel template) {}
      @Override public void onStatusError(ScpTemplateStatus status) { reported.add(status); }
      @Override public void onAssetError(ScpAssetRecord status) {}
      @Override public boolean hasEnoughMemory() { return true; }
      @Override public void onCdnPrefix(String cdnPrefix) {}
      @Override public boolean isNetworkAvailable() { return true; }
    };
    ScpTemplateContainer container = new ScpTemplateContainer(repository, listener);
    ScpTemplateModel template = new ScpTemplateModel(7, 1000, 0, 0, "7.zip", null, "MANUAL", false);

    ScpTemplateStatus status = container.getOrCreateStatus(template);
    // A second call with the same template must return the stored status, not a new one.
    assertSame(status, container.getOrCreateStatus(template));

    container.updateStatus(status, StickerReadyStatus.FAILED_OR_UPDATED);

    assertEquals(StickerReadyStatus.FAILED_OR_UPDATED, status.readyStatus());
    // Equality with a one-element list proves the failure was reported exactly once.
    assertEquals(Collections.singletonList(status), reported);
    // The latch is awaited with a timeout rather than read at once, so the call to e may complete
    // on another thread.
    assertTrue(saved.await(5, TimeUnit.SECONDS));
  }
}
