/*
 * Retrofit endpoint that fetches the overview as a single Rx result, wrapping the envelope in a
 * Response.
 */
package com.linecorp.sodacam.android.scp.overview

import retrofit2.Response
import retrofit2.http.GET
import io.reactivex.Single as m8a

interface ScpOverviewService {
    @GET("/v1/variables/overview")
    fun scpOverview(): m8a<Response<ScpResultContainer<ScpOverviewJson>>>
}
