/*
 * Writes a 3×2 PNG to the file EPFileStorage gives for request id req-1, then runs requestDslr
 * with a request carrying that id. It checks the result holds the id, the stored file's canonical
 * path and a bitmap of the stored size.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.data.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.DslrResult;
import unnamed.EPFileStorage;
import unnamed.OperationResult;

/** A DSLR result already stored for a request is served again, decoded, without asking the server. */
@RunWith(RobolectricTestRunner.class)
public class EPDslrRemoteSourceTest {
  @Test
  public void servesTheStoredResultOfARequest() throws Exception {
    // The request id req-1 is what ties the request to the stored file; method and URL types come
    // from FieldCount's default.
    SimpleEventRequest request = new SimpleEventRequest(
        "auth", SimpleEventRequest.FieldCount.getDefault().getMethodType(), "dslr",
        false, Collections.emptyList(), SimpleEventRequest.FieldCount.getDefault().getUrlType(), "req-1", "dslr");
    File stored = EPFileStorage.Companion.getInstance().getResultFile("req-1");
    try (FileOutputStream out = new FileOutputStream(stored)) {
      Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    // runBlocking returns whatever the suspend requestDslr returns, typed as Object, hence the
    // instanceof check below.
    Object result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
        new EPDslrRemoteSource().requestDslr(request, continuation));

    assertTrue(result instanceof OperationResult.SuccessResult);
    DslrResult dslr = (DslrResult) ((OperationResult.SuccessResult<?>) result).getData();
    assertEquals("req-1", dslr.getRequestId());
    // Compared with the canonical path, so the source must report the file in canonical form.
    assertEquals(stored.getCanonicalPath(), dslr.getPath());
    assertEquals(3, dslr.getBitmap().getWidth());
    assertEquals(2, dslr.getBitmap().getHeight());
  }
}
