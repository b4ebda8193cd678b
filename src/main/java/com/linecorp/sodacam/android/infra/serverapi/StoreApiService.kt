/*
 * Declares one Retrofit call for the store-mode overview. positionType is fixed in the path, and
 * the Response wrapper exposes the HTTP status.
 */
package com.linecorp.sodacam.android.infra.serverapi

import com.linecorp.kale.android.camera.shooting.sticker.ResultContainer
import com.linecorp.sodacam.android.home.model.StoreMainModel

import retrofit2.Response
import retrofit2.http.GET

import io.reactivex.Single

interface StoreApiService {
    @GET("/v2/store-mode/overview?positionType=STORE_MODE")
    fun getStoreOverview(): Single<Response<ResultContainer<StoreMainModel>>>
}
