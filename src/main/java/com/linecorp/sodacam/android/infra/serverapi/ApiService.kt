/*
 * Declares the Retrofit endpoints for the app's own server: templates, device registration,
 * config, filters, makeup, banners, styles, device settings, gallery and notices. Methods
 * returning Single emit one result or an error when subscribed, while those returning Call send
 * nothing until the caller executes or enqueues them. Where the body is wrapped in Response the
 * caller sees every HTTP status. A bare body type turns a non-2xx status into an error instead.
 */
package com.linecorp.sodacam.android.infra.serverapi

import com.linecorp.sodacam.android.filter.model.FilterResponse
import com.linecorp.sodacam.android.infra.serverapi.json.JsonBannerList
import com.linecorp.sodacam.android.infra.serverapi.json.JsonBoolean
import com.linecorp.sodacam.android.infra.serverapi.json.JsonRawResult
import com.linecorp.sodacam.android.infra.serverapi.json.JsonCollectionResult
import com.linecorp.sodacam.android.infra.serverapi.json.JsonDeviceSettings
import com.linecorp.sodacam.android.infra.serverapi.json.JsonSplashList
import com.linecorp.sodacam.android.infra.serverapi.json.JsonStudioKeywordResult
import com.linecorp.sodacam.android.infra.serverapi.json.JsonStudioResult
import com.linecorp.sodacam.android.infra.serverapi.json.JsonStudioSearchResult
import com.linecorp.sodacam.android.infra.serverapi.json.JsonStyleResult
import com.linecorp.sodacam.android.infra.serverapi.model.DeviceReqModel
import com.linecorp.sodacam.android.infra.serverapi.model.GalleryOverView
import com.linecorp.sodacam.android.infra.serverapi.model.StyleDetailReqModel
import com.linecorp.sodacam.android.infra.serverapi.model.TemplateDetailReqModel
import com.linecorp.sodacam.android.infra.serverapi.model.TemplateSearchReqModel
import com.linecorp.sodacam.android.infra.serverapi.purchase.ResultContainer
import com.linecorp.sodacam.android.studio.data.StudioModel
import com.linecorp.sodacam.android.toneup.model.ConfigModel

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import io.reactivex.Single

interface ApiService {
    // Template API v2
    @GET("/v2/template/categories")
    fun getCategories(): Single<Response<ResultContainer<StudioModel>>>

    /**
     * categoryId fills the path segment, and cursor is sent as the templateIdCursor query
     * parameter.
     */
    @GET("/v2/template/category/{categoryId}")
    fun getCategoryTemplates(
        @Path(value = "categoryId") id: Long,
        @Query(value = "templateIdCursor") cursor: Long
    ): Single<Response<ResultContainer<StudioModel>>>

    @POST("/v2/template/detail")
    fun getTemplateDetails(
        @Body templateDetailReqModel: TemplateDetailReqModel?
    ): Single<Response<ResultContainer<StudioModel>>>

    // Template API v1
    @GET("v1/template/overview")
    fun getStudioOverview(): Single<JsonStudioResult>

    @GET("v1/template/{id}")
    fun getCollection(@Path(value = "id") id: Long): Single<JsonCollectionResult>

    @POST("/v1/template/search")
    fun templateSearch(
        @Body templateSearchReqModel: TemplateSearchReqModel
    ): Single<JsonStudioSearchResult>

    /**
     * A null nextCursor leaves the query parameter out entirely, since Retrofit skips null query
     * values.
     */
    @GET("/v2/template/search/keyword")
    fun templateSearchKeyword(
        @Query(value = "nextCursor") nextCursor: Int?
    ): Single<JsonStudioKeywordResult>

    @POST("/v1/template/update/create/{id}")
    fun templateCreate(@Path(value = "id") id: Long): Single<ResultContainer<JsonBoolean>>

    /**
     * The id selects the template in the path, and the boolean goes out as increase=true or
     * increase=false in the query string.
     */
    @POST("/v1/template/update/like/{id}")
    fun templateLike(
        @Path(value = "id") id: Long,
        @Query(value = "increase") like: Boolean
    ): Single<ResultContainer<JsonBoolean>>

    /**
     * sessionKey is sent as the Authorization header and the device model as the request body. The
     * response body type is left as Any.
     */
    @POST("/v1/device")
    fun device(
        @Header("Authorization") sessionKey: String?,
        @Body deviceRegModel: DeviceReqModel?
    ): Call<Any>

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path rather
     * than the host root. The etag goes out as If-None-Match, and a null etag drops the header.
     */
    @GET("v1/config/overview")
    fun getConfig(@Header("If-None-Match") etag: String?): Call<ResultContainer<ConfigModel>>

    @GET("/v1/filter/overview")
    fun getFilterList(): Single<Response<ResultContainer<FilterResponse>>>

    /** The makeup list; the eTag is sent as If-None-Match, so an unchanged list is not resent. */
    @GET("/v1/makeup/overview")
    fun getMakeupList(@Header("If-None-Match") eTag: String?): Call<JsonRawResult>

    @GET("/v1/banner/overview")
    fun getBannerOverview(): Call<JsonBannerList>

    // StyleList
    @GET("/v2/style/overview")
    fun getStyleList(
        @Query(value = "dl") deviceLevel: String?
    ): Single<Response<JsonStyleResult>>

    /**
     * Overloads the GET getStyleList above. This POST sends the detail model as the body with the
     * same dl query and returns the bare result, so a non-2xx status arrives as an error.
     */
    @POST("/v2/style/detail")
    fun getStyleList(
        @Body model: StyleDetailReqModel?,
        @Query(value = "dl") deviceLevel: String?
    ): Single<JsonStyleResult>

    /**
     * deviceLevel is sent under the query name deviceLevel, unlike the style calls, which use dl.
     */
    @GET("/v1/device-info/setting")
    fun deviceSetting(@Query("deviceLevel") deviceLevel: String?): Single<JsonDeviceSettings>

    // Gallery API
    @GET("/v1/gallery/overview")
    fun getGalleryOverview(): Single<GalleryOverView>

    // Splash screens (SplashManager)
    @GET("/v1/notice/overview")
    fun noticeOverview(): Single<JsonSplashList>
}
