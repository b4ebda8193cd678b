package com.linecorp.sodacam.android.studio.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.database.DatabaseHolder;
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel;
import com.linecorp.sodacam.android.mvp.studio.StudioRootPresenter;
import com.linecorp.sodacam.android.studio.data.CollectionModel;
import com.linecorp.sodacam.android.studio.data.Template;
import com.linecorp.sodacam.android.style.StyleViewModel;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.StudioRootView;
import unnamed.TemplateFileLocator;
import unnamed.TemplateLike;

/**
 * A template collection comes from the app server through the studio presenter: its templates are registered, the
 * ones the user liked are marked, and a second open is served from the presenter's cache.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox whose API client is first used with the shipped app server (the client keeps the server of its first use;
// in the shared sandbox it may keep a server of an earlier test that serves another data folder or has stopped)
@Config(instrumentedPackages = "sandbox.shippedappserver")
public class StudioCollectionTest {
  @Test
  public void collectionIsLoadedMarkedAndCached() throws Exception {
    LocalAppServer.start();
    CountDownLatch liked = new CountDownLatch(1);
    DatabaseHolder.INSTANCE.post(() -> {
      DatabaseHolder.INSTANCE.getDatabase().getTemplateLikeDao().insert(new TemplateLike(502L, 1L));
      liked.countDown();
    });
    assertTrue(liked.await(30, TimeUnit.SECONDS));

    StudioRootView view = new StudioRootView() {
      @Override public void onLoadSuccess() { }
      @Override public void onLoadError(Throwable t) { }
    };
    StudioRootPresenter presenter = new StudioRootPresenter(view,
        new CameraFilterViewModel(new CameraModel.CameraRunMode()), new StyleViewModel(false, false), -1L);

    CollectionModel collection = presenter.getCollection(77L, false).blockingGet();
    List<Template> templates = collection.getTemplates();
    assertEquals(2, templates.size());
    assertFalse(templates.get(0).isLiked());
    assertTrue(templates.get(1).isLiked());
    assertEquals("Beach", TemplateFileLocator.INSTANCE.getTemplate(502L).getTitle());
    assertEquals(List.of(templates.get(1)), presenter.getCollectionTemplates(77L));
    // Opened again (off the main thread, after the presenter's refresh, as the collection screen does): the cache.
    assertSame(collection,
        Single.defer(() -> presenter.getCollection(77L, false)).subscribeOn(Schedulers.io()).blockingGet());
  }
}
