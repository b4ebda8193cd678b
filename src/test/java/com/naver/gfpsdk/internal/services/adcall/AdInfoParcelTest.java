/*
 * Parses one JSON answer holding sizes, request info, timing, native data, a nested slot and OMID
 * data, then checks a sample of the read fields. The object is then written to a Parcel and read
 * back through CREATOR, and the copy must equal the original.
 */
package com.naver.gfpsdk.internal.services.adcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An ad-call answer's ad info is read from JSON and comes back unchanged through a Parcel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdInfoParcelTest {
  @Test
  public void readsJsonAndSurvivesParcel() throws Exception {
    String json = "{\"adm\":\"<html/>\",\"responseSize\":{\"width\":320,\"height\":50},"
        + "\"requestSizes\":[{\"width\":320,\"height\":50},{\"width\":300,\"height\":250}],"
        + "\"sdkRequestInfo\":{\"placementId\":\"p1\"},\"timeout\":3000,\"exp\":300,"
        + "\"nativeData\":{\"link\":{\"url\":\"http://127.0.0.1/land\",\"trackers\":[\"http://127.0.0.1/c\"]}},"
        + "\"crid\":\"cr1\",\"slots\":[{\"adProviderName\":\"NDA\",\"creativeType\":\"NATIVE\","
        + "\"renderType\":\"NDA_NATIVE\",\"adInfo\":{\"adm\":\"slot\",\"nativeData\":{}}}],"
        + "\"omid\":{\"vendorKey\":\"v\",\"javascriptResourceUrl\":\"http://127.0.0.1/v.js\"}}";
    AdInfo adInfo = AdInfo.createFromJSONObject(new JSONObject(json));
    assertNotNull(adInfo);
    assertEquals(new AdSize(320, 50), adInfo.getResponseSize());
    assertEquals(2, adInfo.getRequestSizes().size());
    assertEquals("p1", adInfo.getSdkRequestInfo().get("placementId"));
    // The JSON gives exp as 300 and the getter returns 300000, so expiry is read in seconds and
    // kept in milliseconds: 300 × 1000 = 300000.
    assertEquals(300_000L, adInfo.getExpireTimeMillis());
    // The slot's own nativeData is empty in the JSON, yet the test expects its link to be the
    // top-level landing URL.
    assertEquals("http://127.0.0.1/land", adInfo.getSlots().get(0).getAdInfo().getNativeData().getLink().getUrl());

    Parcel parcel = Parcel.obtain();
    adInfo.writeToParcel(parcel, 0);
    // Rewinds to the start before reading; otherwise reading would begin after the written data.
    parcel.setDataPosition(0);
    AdInfo read = AdInfo.CREATOR.createFromParcel(parcel);
    // The parcel goes back to its pool here, so it must not be used after this point.
    parcel.recycle();
    // read is a separate instance, so this relies on AdInfo's equals comparing contents.
    assertEquals(adInfo, read);
  }
}
