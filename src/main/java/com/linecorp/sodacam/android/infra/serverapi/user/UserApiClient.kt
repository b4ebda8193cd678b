/*
 * Exposes user account requests through a singleton that builds its HTTP service once, on first
 * use, and forwards each caller's session key straight to the matching service method.
 */
package com.linecorp.sodacam.android.infra.serverapi.user

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as ApiJsonAdapterFactory
import unnamed.ApiHolder as HttpClients
import retrofit2.converter.moshi.MoshiConverterFactory as JsonConverterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory as RxCallAdapterFactory
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit as ServiceFactory

object UserApiClient {

    /**
     * Built on the first call of any public method and reused afterwards; lazy delegation is
     * synchronized by default, so concurrent first calls still build a single service.
     */
    private val service: UserApiService by lazy {
        createService()
    }

    /**
     * Responses are decoded by Moshi with the API adapter factory, and call adaptation is set to
     * use the IO scheduler.
     */
    private fun createService(): UserApiService {
        return ServiceFactory.Builder()
            .client(HttpClients.getInstance().createClient(false, true))
            .baseUrl(unnamed.ServerConfig.serverEnvironment.getApiUrl())
            .addConverterFactory(JsonConverterFactory.create(Moshi.Builder().add(ApiJsonAdapterFactory())
                .build()))
            .addCallAdapterFactory(RxCallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
            .create(UserApiService::class.java)
    }

    /**
     * The nickname goes first into the request and the session key second, the reverse of this
     * method's parameter order.
     */
    fun snsJoin2(
        sessionKey : String,
        nickName: String
    ) = service.snsJoin(
        UserSnsJoinRequest(
            nickName,
            sessionKey
        )
    )

    fun logout2(
        sessionKey : String
    ) = service.logout(
        sessionKey = sessionKey
    )

    fun withdrawal2(
        sessionKey : String
    ) = service.withdrawal(
        sessionKey = sessionKey
    )

    fun getUserProfile(
        sessionKey : String
    ) = service.userProfile(sessionKey = sessionKey)
}
