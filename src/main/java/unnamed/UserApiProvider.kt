/*
 * Exposes user-account calls (profile, logout, withdrawal) through a Retrofit service that parses
 * replies with Moshi plus CustomAdapterFactory and wraps them in RxJava 2 types on the scheduler
 * given to the call adapter. Each public method only forwards the session key to the matching
 * UserApiService method, so the service is built on first use and reused afterwards.
 */
package unnamed

import com.linecorp.sodacam.android.infra.serverapi.user.UserApiService
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as CustomAdapterFactory
import unnamed.ApiHolder as HttpClients
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

object UserApiProvider {

    /**
     * Built on first access; Kotlin's lazy delegate is synchronized by default, so concurrent
     * first callers share one instance.
     */
    private val userApiService: UserApiService by lazy {
        createService()
    }

    private val userApiServiceCopy: UserApiService by lazy {
        createServiceCopy()
    }

    private fun createService(): UserApiService =
        Retrofit.Builder()
            .client(HttpClients.getInstance().createClient(false, true))
            .baseUrl(ServerConfig.serverEnvironment.getApiUrl())
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(CustomAdapterFactory()).build()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
            .create(UserApiService::class.java)

    private fun createServiceCopy(): UserApiService =
        Retrofit.Builder()
            .client(HttpClients.getInstance().createClient(false, true))
            .baseUrl(ServerConfig.serverEnvironment.getApiUrl())
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(CustomAdapterFactory()).build()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
            .create(UserApiService::class.java)


    fun getUserProfile(sessionKey: String) = userApiService.userProfile(sessionKey)

    /**
     * Checks that the session key is still valid by asking for the user's own profile with it (the
     * server refuses an expired session).
     */
    fun checkSession(sessionKey: String) = userApiService.userProfile(sessionKey)
    fun logout2(sessionKey: String) = userApiService.logout(sessionKey)
    fun withdraw(sessionKey: String) = userApiService.withdrawal(sessionKey)
}
