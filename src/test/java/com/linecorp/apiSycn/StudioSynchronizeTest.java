package com.linecorp.apiSycn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.studio.data.StudioModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ResultCache;
import unnamed.TemplateFileLocator;

/**
 * The studio overview comes from the app server: its templates are registered and the answer is kept for offline use.
 * The test runs in a sandbox of its own (the graphics mode sets it apart), since the app's API client keeps the
 * server URL of its first use for the whole sandbox, and later tests start the local server on other ports.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudioSynchronizeTest {
  @Test
  public void overviewIsSyncedAndCached() throws Exception {
    LocalAppServer server = LocalAppServer.start();
    StudioModel model = StudioSynchronize.INSTANCE.requestAndSync().blockingGet();

    assertEquals(401L, model.getTemplates().get(0).getId());
    assertEquals("Sunny day", TemplateFileLocator.INSTANCE.getTemplate(401L).getTitle());
    assertEquals(server.baseUrl() + "files/studio/template/401/thumb.jpg",
        model.getTemplates().get(0).getThumbnailUrl());
    assertTrue(ResultCache.INSTANCE.getFile("studio_overview_api_result.json").isFile());
  }

  /** A like and a create that the app posts are kept by the app server: the next overview counts them. */
  @Test
  public void likeAndCreateCountInTheNextOverview() throws Exception {
    LocalAppServer.start();
    long likes = StudioSynchronize.INSTANCE.requestAndSync().blockingGet().getTemplates().get(0).getLikeCount();
    long creates = StudioSynchronize.INSTANCE.requestAndSync().blockingGet().getTemplates().get(0).getCreateCount();
    StudioSynchronize.INSTANCE.syncTemplateLike(401L, true).blockingGet();
    StudioSynchronize.INSTANCE.syncTemplateCreate(401L).blockingGet();

    StudioModel model = StudioSynchronize.INSTANCE.requestAndSync().blockingGet();
    assertEquals(likes + 1, model.getTemplates().get(0).getLikeCount());
    assertEquals(creates + 1, model.getTemplates().get(0).getCreateCount());
  }
}
