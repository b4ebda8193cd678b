/*
 * Declares two Retrofit POST endpoints for notification data; each sends the session key as the
 * Authorization header, sends a typed request body and returns the raw Response carrying a
 * NotificationProfile wrapped in ria.
 */
package com.linecorp.sodacam.android.infra.serverapi.notification

import com.linecorp.sodacam.android.infra.serverapi.notification.model.CheckRequest
import com.linecorp.sodacam.android.infra.serverapi.notification.model.NotificationProfile
import com.linecorp.sodacam.android.infra.serverapi.notification.model.ProfileRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

import io.reactivex.Single as ria

interface NotificationApiService {

    @POST("/api/v1/notification/check")
    fun check(
        @Header("Authorization") sessionKey: String?,
        @Body request: CheckRequest,
    ): ria<Response<NotificationProfile>>

    /**
     * Same header and result type as check; only the path and the request body type differ, so
     * callers can handle both results the same way.
     */
    @POST("/api/v1/notification/profile")
    fun profile(
        @Header("Authorization") sessionKey: String?,
        @Body request: ProfileRequest,
    ): ria<Response<NotificationProfile>>
}
