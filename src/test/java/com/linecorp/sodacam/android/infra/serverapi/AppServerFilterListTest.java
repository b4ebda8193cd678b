/*
 * Calls the app's filter-list API through the shared API holder against the loopback app server,
 * then checks the parsed result against that server's data file. Two filters, with id 2001 first,
 * and a first group named "Basic" are what the file yields.
 */
package com.linecorp.sodacam.android.infra.serverapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.filter.model.FilterResponse;
import com.linecorp.sodacam.android.infra.serverapi.purchase.ResultContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;
import unnamed.ApiHolder;

/** The app's filter-list call, answered by the loopback replacement server from its data file. */
@RunWith(RobolectricTestRunner.class)
public class AppServerFilterListTest {
  @Test
  public void filterListComesFromTheServersDataFile() throws Exception {
    // The server must be running before the API call so that the request has somewhere to go.
    LocalAppServer.start();
    // blockingGet makes the test wait for the HTTP round trip on the calling thread.
    Response<ResultContainer<FilterResponse>> response = ApiHolder.getApiService().getFilterList().blockingGet();
    assertTrue(response.isSuccessful());
    FilterResponse filters = response.body().result;
    assertEquals(2, filters.getFilters().size());
    // The id is boxed with Integer.valueOf so that assertEquals takes its Object form and compares
    // it with the Integer id.
    assertEquals(Integer.valueOf(2001), filters.getFilters().get(0).getId());
    assertEquals("Basic", filters.getGroups().get(0).getName());
  }
}
