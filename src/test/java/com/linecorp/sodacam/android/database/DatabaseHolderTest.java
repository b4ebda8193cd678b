/*
 * Exercises the app database through DatabaseHolder.INSTANCE by posting each test's work as one
 * runnable to the holder. Inside that runnable the repositories are read, the results are handed
 * out through AtomicReferences and a CountDownLatch is released. The test thread waits on the
 * latch before it asserts. EtagRepository is checked for reading back an etag string and its JSON
 * response by key, and FilterRepository for which saved statuses are listed and for an update of a
 * stored status.
 */
package com.linecorp.sodacam.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.linecorp.sodacam.android.database.entity.NewMarkStatus;
import com.linecorp.sodacam.android.database.entity.ReadyStatus;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.FilterStatusInfo;

/** The app's Room database (soda_app.db) stores and reads back on DatabaseHolder's "db" thread. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHolderTest {
  @Test
  public void etagRepositoryKeepsTheCachedResponse() throws InterruptedException {
    // The response object is kept so the value read back can be compared with equals, which Gson's
    // JsonObject bases on its members, not on identity.
    JsonObject response = new JsonObject();
    response.addProperty("cdnPrefix", "https://cdn/");
    // Results cross from the holder's thread to the test thread through these references; the
    // latch's countDown and await make the writes visible before the asserts read them.
    AtomicReference<String> etag = new AtomicReference<>();
    AtomicReference<JsonObject> json = new AtomicReference<>();
    CountDownLatch done = new CountDownLatch(1);
    DatabaseHolder.INSTANCE.post(() -> {
      EtagRepository repository = DatabaseHolder.INSTANCE.getEtagRepository();
      // Key 2L links the etag and the response, and both reads below use the same key.
      repository.saveEtag(2L, "W/\"42\"", response);
      etag.set(repository.getEtagString(2L));
      json.set(repository.getEtagJson(2L));
      done.countDown();
    });
    // A false await means the posted work did not reach countDown within 30 seconds, for example
    // because it threw, and the test fails here instead of on null results.
    assertTrue(done.await(30, TimeUnit.SECONDS));
    assertEquals("W/\"42\"", etag.get());
    assertEquals(response, json.get());
  }

  @Test
  public void filterStatusIsStoredUnlessItIsDownloading() throws InterruptedException {
    AtomicReference<List<FilterStatusInfo>> statuses = new AtomicReference<>();
    CountDownLatch done = new CountDownLatch(1);
    DatabaseHolder.INSTANCE.post(() -> {
      FilterRepository repository = DatabaseHolder.INSTANCE.getFilterRepository();
      // Filter 501 is saved as Downloading and 502 as Ready; the exact expectation below leaves
      // room only for 502.
      repository.saveFilterStatus(new FilterStatusInfo(501, ReadyStatus.Downloading.INSTANCE, 1, NewMarkStatus.NotShown.INSTANCE, 0L, null));
      repository.saveFilterStatus(new FilterStatusInfo(502, ReadyStatus.Ready.INSTANCE, 3, NewMarkStatus.Showing.INSTANCE, 7L, null));
      statuses.set(repository.getFilterStatuses());
      done.countDown();
    });
    assertTrue(done.await(30, TimeUnit.SECONDS));
    // List.of compares element by element, so the listing must hold exactly one status.
    assertEquals(List.of(new FilterStatusInfo(502, ReadyStatus.Ready.INSTANCE, 3, NewMarkStatus.Showing.INSTANCE, 7L, null)),
        statuses.get());
  }

  @Test
  public void updatedFilterStatusKeepsItsRow() throws InterruptedException {
    // The same id 502 is updated from count 3 and time 7 to count 4 and time 9.
    FilterStatusInfo updated = new FilterStatusInfo(502, ReadyStatus.Ready.INSTANCE, 4, NewMarkStatus.Showing.INSTANCE, 9L, null);
    AtomicReference<List<FilterStatusInfo>> statuses = new AtomicReference<>();
    CountDownLatch done = new CountDownLatch(1);
    DatabaseHolder.INSTANCE.post(() -> {
      FilterRepository repository = DatabaseHolder.INSTANCE.getFilterRepository();
      repository.saveFilterStatus(new FilterStatusInfo(502, ReadyStatus.Ready.INSTANCE, 3, NewMarkStatus.Showing.INSTANCE, 7L, null));
      repository.updateFilterStatus(updated);
      statuses.set(repository.getFilterStatuses());
      done.countDown();
    });
    assertTrue(done.await(30, TimeUnit.SECONDS));
    // contains checks only that the updated value is listed, not that the old one is gone; the
    // list's text is the failure message.
    assertTrue(String.valueOf(statuses.get()), statuses.get().contains(updated));
  }
}
