/*
 * Declares the server calls as Retrofit turns them into ApiClient's two services, one method per
 * relative path joined to the environment's API base URL. The four overview calls that return
 * JsonRawResult are decoded by Gson only on the default service. Every other response model goes
 * through Moshi.
 */
package com.linecorp.sodacam.android.infra.serverapi;

import com.linecorp.sodacam.android.infra.serverapi.json.JsonBannerList;
import com.linecorp.sodacam.android.infra.serverapi.json.JsonDeviceSettings;
import com.linecorp.sodacam.android.infra.serverapi.json.JsonRawResult;
import com.linecorp.sodacam.android.infra.serverapi.json.JsonSplashList;
import com.linecorp.sodacam.android.infra.serverapi.model.BooleanModel;
import com.linecorp.sodacam.android.infra.serverapi.model.DeviceReqModel;

import unnamed.BE;
import unnamed.FE;
import unnamed.Gq;
import unnamed.KE;
import unnamed.LD;
import unnamed.uE;
import unnamed.yE;

public interface ApiService {
   @FE("/v1/device")
   LD<BooleanModel.Response> device(@uE DeviceReqModel request);

   @yE("/v1/device-info/setting")
   Gq<JsonDeviceSettings> deviceSetting(@KE("deviceLevel") String deviceLevel);

   @yE("/v1/banner/overview")
   Gq<JsonBannerList> getBannerOverview();

   /**
    * The eTag argument is passed under the name "If-None-Match", as it is in the makeup, style and
    * tone-up calls.
    */
   @yE("/v1/filter/overview")
   LD<JsonRawResult> getFilterList(@BE("If-None-Match") String eTag);

   @yE("/v1/makeup/overview")
   LD<JsonRawResult> getMakeupList(@BE("If-None-Match") String eTag);

   @yE("/v1/style/overview")
   LD<JsonRawResult> getStyleList(@BE("If-None-Match") String eTag);

   @yE("v1/config/overview")
   LD<JsonRawResult> getToneUpData(@BE("If-None-Match") String eTag);

   @yE("/v1/notice/overview")
   Gq<JsonSplashList> noticeOverview();
}
