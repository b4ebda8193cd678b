package com.linecorp.sodacam.android.studio;

import static org.junit.Assert.assertEquals;

import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.studio.data.TemplateList;
import com.linecorp.sodacam.android.studio.search.viewmodel.StudioTemplateSearchViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.TemplateFileLocator;

/** Template search: the view model asks the app server, keeps the next cursor and registers the templates. */
@RunWith(RobolectricTestRunner.class)
public class StudioTemplateSearchTest {
  @Test
  public void searchReturnsTheServersTemplatesAndMovesTheCursor() throws Exception {
    LocalAppServer server = LocalAppServer.start();
    StudioTemplateSearchViewModel viewModel = new StudioTemplateSearchViewModel();
    TemplateList result = viewModel.search(0, 50, "cat").blockingGet();
    assertEquals(2, result.getTemplates().size());
    assertEquals("Cat ears", result.getTemplates().get(0).getTitle());
    assertEquals(2, viewModel.getCursor());
    assertEquals("Cat film", TemplateFileLocator.INSTANCE.getTemplate(302L).getTitle());
    assertEquals(server.baseUrl() + "files/studio/template/301/thumb.jpg",
        result.getTemplates().get(0).getThumbnailUrl());
  }

  @Test
  public void searchListsOnlyTheTemplatesMatchingTheKeyword() throws Exception {
    LocalAppServer.start();
    TemplateList beach = new StudioTemplateSearchViewModel().search(0, 50, "beach").blockingGet();
    assertEquals(1, beach.getTemplates().size());
    assertEquals("Sea breeze", beach.getTemplates().get(0).getTitle());
    assertEquals(0, new StudioTemplateSearchViewModel().search(0, 50, "dog").blockingGet().getTemplates().size());
  }
}
