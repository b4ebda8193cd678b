/*
 * Declares the Retrofit endpoints for popups, floating banners, unlock data and a status check.
 * Each returns an RxJava Single of the full Response, so callers can read the HTTP status as well
 * as the body. File downloads return a plain Call instead.
 */
package com.fendezo.common.san.data.remote

import com.fendezo.common.san.data.remote.api.model.SanResultContainer
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url
import io.reactivex.Single as m8a

interface SanService {

    @GET("/popup/SODA")
    fun getPopup(): m8a<Response<SanResultContainer<SanPopupData>>>

    /**
     * The overloads differ only in adding the t query parameter, which the no-argument form leaves
     * out.
     */
    @GET("/popup/SODA")
    fun getPopup(@Query("t") token:String): m8a<Response<SanResultContainer<SanPopupData>>>

    @GET("/floatingBanner/popup/SODA")
    fun getFloatingBanner(@Query("t") token:String?): m8a<Response<SanResultContainer<SanFloatingBannerData>>>

    @GET("/vip/unlock/SODA")
    fun getUnlocks(): m8a<Response<SanResultContainer<SanUnlockDataContainer>>>

    @GET("/vip/unlock/SODA")
    fun getUnlocks(@Query("t") token:String): m8a<Response<SanResultContainer<SanUnlockDataContainer>>>

    @GET("/status/check")
    fun statusCheck(@Query("ts") ts: Long): m8a<Response<SanResultContainer<Any>>>

    /**
     * The URL passed in replaces the path on the base URL, and the raw response body comes back
     * unparsed.
     */
    @GET
    fun downloadFile(@Url fileUrl: String) : Call<ResponseBody>
}
