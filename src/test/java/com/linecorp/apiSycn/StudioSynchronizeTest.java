package com.linecorp.apiSycn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.studio.data.StudioModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ResultCache;
import unnamed.TemplateFileLocator;

/** The studio overview comes from the app server: its templates are registered and the answer is kept for offline use. */
@RunWith(RobolectricTestRunner.class)
public class StudioSynchronizeTest {
  @Test
  public void overviewIsSyncedAndCached() throws Exception {
    LocalAppServer.start();
    StudioModel model = StudioSynchronize.INSTANCE.requestAndSync().blockingGet();

    assertEquals(401L, model.getTemplates().get(0).getId());
    assertEquals("Sunny day", TemplateFileLocator.INSTANCE.getTemplate(401L).getTitle());
    assertEquals("https://cdn.example.invalid/studio/template/401/thumb.jpg",
        model.getTemplates().get(0).getThumbnailUrl());
    assertTrue(ResultCache.INSTANCE.getFile("studio_overview_api_result.json").isFile());
  }
}
