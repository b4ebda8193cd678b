/*
 * Declares a Retrofit suspend GET that returns the raw Response carrying a parsed Whitelist body.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.data

import retrofit2.Response
import retrofit2.http.GET

interface HdSkinWhitelistApi {
  @GET("app_resources/json/hdskin_whitelist_v_1.6.0.json")
  suspend fun getHdSkinWhitelist(): Response<Whitelist>
}
