/*
 * Declares the Retrofit endpoints for stamps, sticker assets, elements, templates, components,
 * text, app variables and the license overview. Every method returns an RxJava Single of a
 * Retrofit Response around ScpResultContainer, so callers see the status code and headers as well
 * as the body, and no request is sent until the Single is subscribed. Most calls pass a device
 * level as the "dl" query, and many send a stored ETag in If-None-Match so the caller can detect
 * an unchanged reply from its status.
 */
package com.fendezo.common.scp.data.remote

import com.fendezo.common.scp.api.model.ScpResultContainer
import com.fendezo.common.scp.api.model.StickerDetailReqModel
import com.fendezo.common.scp.api.model.TextDetailReqModel
import io.reactivex.Single as m8a
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit resolves paths that start with "/" against the host root and paths without it, such as
 * "v1/stamps", relative to the base URL's own path; the two forms only match when the base URL has
 * no path segment.
 */
interface ScpService {
    /**
     * Takes no arguments and leaves the body untyped as Any, so the caller converts the result.
     */
    @GET("/v1/variables/overview")
    fun scpOverview(): m8a<Response<ScpResultContainer<Any>>>

    /**
     * The v1 search pages with an integer cursor, while the v2 search below pages with a page
     * number; the two are not interchangeable.
     */
    @GET("/v1/stamp/search")
    fun getStampSearchV1(
        @Query("query") keyword: String,
        @Query("fetchSize") fetchSize: Int,
        @Query("dl") deviceLevel: String,
        @Query("cursor") cursor: Int
    ): m8a<Response<ScpResultContainer<Any>>>

    @GET("/v2/stamp/search")
    fun getStampSearchV2(
        @Query("query") keyword: String,
        @Query("fetchSize") fetchSize: Int,
        @Query("dl") deviceLevel: String,
        @Query("page") page: Int
    ): m8a<Response<ScpResultContainer<Any>>>

    /**
     * Uses the same path as getBizTagGroupStampItemList but sends no "dl"; a null cursor leaves
     * the parameter out of the URL, which the caller can use for the first page.
     */
    @GET("/v1/stamp/tag-group/{oid}")
    fun getTagGroupStampItems(
        @Path("oid") categoryId: String,
        @Query("fetchSize") fetchSize: Int,
        @Query("cursor") cursor: String?
    ): m8a<Response<ScpResultContainer<Any>>>

    @GET("/v1/stamp/list/browser")
    fun getShopStampList(
        @Query("fetchSize") fetchSize: Int
    ): m8a<Response<ScpResultContainer<Any>>>

    @GET("/v1/stamp/list/browser/packs")
    fun getShopStampPacks(
        @Query("fetchSize") fetchSize: Int,
        @Query("cursor") cursor: String?
    ): m8a<Response<ScpResultContainer<Any>>>

    @GET("/v1/stamp/list/{listSetId}")
    fun getBizStampList(
        @Path("listSetId") listSetId: String,
        @Query("dl") deviceLevel: String,
        @Query("stampFetchSize") stampFetchSize: Int
    ): m8a<Response<ScpResultContainer<Any>>>

    /**
     * All ids travel in one "oids" value, so the caller must join them in the format the server
     * expects before calling.
     */
    @GET("v1/stamps")
    fun getStampList(
        @Query("oids") oids: String,
        @Query("dl") deviceLevel: String
    ): m8a<Response<ScpResultContainer<Any>>>

    /**
     * The etag parameter is not nullable, so the caller always supplies a value for If-None-Match
     * even when nothing has been cached yet.
     */
    @GET("/v1/stamp/pack/{oid}")
    fun getPackStampItems(
        @Path("oid") categoryId: String,
        @Query("dl") deviceLevel: String,
        @Query("packType") packType: String,
        @Header("If-None-Match") etag: String
    ): m8a<Response<ScpResultContainer<Any>>>

    /**
     * A null stampIncludedListCount drops that query parameter, while the other four are always
     * sent.
     */
    @GET("/v1/stamp/list/overview")
    fun getBizStampOverview(
        @Query("dl") deviceLevel: String,
        @Query("stampFetchSize") stampFetchSize: Int,
        @Query("stampIncludedListCount") stampIncludedListCount: Int?,
        @Query("listType") listType: String,
        @Query("positionType") position: String
    ): m8a<Response<ScpResultContainer<Any>>>

    /**
     * Both fetchSize and cursor are nullable, so either can be omitted from the request.
     */
    @GET("/v1/stamp/tag-group/{oid}")
    fun getBizTagGroupStampItemList(
        @Path("oid") categoryId: String,
        @Query("dl") deviceLevel: String,
        @Query("fetchSize") fetchSize: Int?,
        @Query("cursor") cursor: String?
    ): m8a<Response<ScpResultContainer<Any>>>

    @GET("v1/stamp/list/collage")
    fun getLayoutCategories(
        @Query("dl") deviceLevel: String,
        @Header("If-None-Match") etag: String
    ): m8a<Response<ScpResultContainer<Any>>>

    @GET("/v1/stamp/list/edit")
    fun getEditStampCategories(
        @Query("listType") listType: String
    ): m8a<Response<ScpResultContainer<Any>>>

    @GET("/v1/sticker/asset/search-keywords")
    fun getAssetSearchKeyword(
        @Query("assetType") assetType: String
    ): m8a<Response<ScpResultContainer<Any>>>

    @GET("/v1/sticker/asset/search")
    fun getAssetSearch(
        @Query("assetType") assetType: String,
        @Query("query") query: String,
        @Query("cursor") cursor: String,
        @Query("fetchSize") fetchSize: Int,
        @Query("dl") deviceLevel: String
    ): m8a<Response<ScpResultContainer<Any>>>

    /**
     * Null assetSubType, position or resourceType are omitted from the query, and withAllAssets is
     * sent as the text "true" or "false"; unlike most calls this one has a typed body,
     * ScpAssetCategoriesJson.
     */
    @GET("/v1/sticker/asset/categories")
    fun getAssetTypeCategories(
        @Query("assetSubType") assetSubType: String?,
        @Query("assetType") assetType: String,
        @Query("position") position: String?,
        @Query("resourceType") resourceType: String?,
        @Query("withAllAssets") withAllAssets: Boolean,
        @Query("dl") deviceLevel: String,
        @Header("If-None-Match") etag: String
    ): m8a<Response<ScpResultContainer<ScpAssetCategoriesJson>>>

    /**
     * Same path as getAssetTypeCategories, but position is required and no ETag is sent, so every
     * call fetches the full body.
     */
    @GET("/v1/sticker/asset/categories")
    fun getBizAssetCategories(
        @Query("assetType") assetType: String,
        @Query("position") position: String,
        @Query("withAllAssets") withAllAssets: Boolean,
        @Query("dl") deviceLevel: String
    ): m8a<Response<ScpResultContainer<ScpAssetCategoriesJson>>>

    @GET("/v1/sticker/asset/category/{categoryId}")
    fun getAssetCategory(
        @Path("categoryId") categoryId: Long,
        @Query("dl") deviceLevel: String,
        @Header("If-None-Match") etag: String
    ): m8a<Response<ScpResultContainer<ScpAssetCategoriesJson>>>

    /**
     * Although named get, this is a POST whose StickerDetailReqModel is serialised into the body
     * by the configured converter.
     */
    @POST("/v1/sticker/asset")
    fun getAsset(
        @Body request: StickerDetailReqModel
    ): m8a<Response<ScpResultContainer<ScpAssetCategoriesJson>>>

    /**
     * Takes the same request model as getAsset but returns an untyped body.
     */
    @POST("/v1/element")
    fun getElements(
        @Body request: StickerDetailReqModel
    ): m8a<Response<ScpResultContainer<Any>>>

    @GET("/v1/element/categories")
    fun getElementCategories(
        @Query("resourceType") resourceType: String,
        @Query("type") type: String,
        @Query("dl") deviceLevel: String,
        @Header("If-None-Match") etag: String
    ): m8a<Response<ScpResultContainer<Any>>>

    @GET("/v1/sticker/template/categories")
    fun getTemplateTypeCategories(
        @Query("withAllAssets") withAllAssets: Boolean,
        @Query("dl") deviceLevel: String,
        @Header("If-None-Match") etag: String
    ): m8a<Response<ScpResultContainer<ScpTemplateCategoriesJson>>>

    @GET("/v1/sticker/template/category/{categoryId}")
    fun getTemplateCategory(
        @Path("categoryId") categoryId: Long,
        @Query("dl") deviceLevel: String,
        @Header("If-None-Match") etag: String
    ): m8a<Response<ScpResultContainer<ScpTemplateCategoriesJson>>>

    @GET("/v1/sticker/component/categories")
    fun getComponentCategories(
        @Query("dl") deviceLevel: String,
        @Header("If-None-Match") etag: String
    ): m8a<Response<ScpResultContainer<ScpComponentCategoriesJson>>>

    @GET("/v1/text/search")
    fun getTextSearch(
        @Query("query") keyword: String,
        @Query("fetchSize") fetchSize: Int,
        @Query("dl") deviceLevel: String,
        @Query("cursor") cursor: String,
        @Query("type") type: String
    ): m8a<Response<ScpResultContainer<Any>>>

    @POST("/v1/text")
    fun getTextAsset(
        @Body request: TextDetailReqModel
    ): m8a<Response<ScpResultContainer<Any>>>

    /**
     * The URL path is built from type first and then id, whatever the parameter order in the
     * signature.
     */
    @GET("v1/text/list/{type}/{id}")
    fun getTextCategory(
        @Path("id") id: String,
        @Path("type") type: String,
        @Header("If-None-Match") etag: String
    ): m8a<Response<ScpResultContainer<Any>>>

    /**
     * Retrofit repeats the "type" parameter once per list entry, so ["a", "b"] becomes
     * type=a&type=b.
     */
    @GET("v1/text/list")
    fun getTextOverview(
        @Query("type") typeList: List<String>,
        @Header("If-None-Match") etag: String
    ): m8a<Response<ScpResultContainer<Any>>>

    /**
     * These values go out as headers rather than query parameters; the Boolean and Int are written
     * as their string forms.
     */
    @GET("/v1/variable")
    fun getAppColor(
        @Header("x-ai") ai: String,
        @Header("x-aistatus") aiStatus: Boolean,
        @Header("x-apptype") aiAppType: Int
    ): m8a<Response<ScpResultContainer<Any>>>

    @GET("v1/license/overview")
    fun getLicenseOverview(
        @Query("dl") deviceLevel: String,
        @Header("If-None-Match") etag: String
    ): m8a<Response<ScpResultContainer<LicenseOverView>>>
}
