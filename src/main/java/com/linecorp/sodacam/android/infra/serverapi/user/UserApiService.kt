/*
 * Declares the user endpoints as Retrofit POST calls. Each returns an RxJava Single of the raw
 * Response, so a non-2xx status arrives as a Response to inspect rather than as an error. Calls
 * that take sessionKey send it as the Authorization header, and Retrofit omits the header when it
 * is null.
 */
package com.linecorp.sodacam.android.infra.serverapi.user

import com.linecorp.sodacam.android.infra.serverapi.model.BooleanModel
import com.linecorp.sodacam.android.infra.serverapi.purchase.ResultContainer
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import io.reactivex.Single

interface UserApiService {

    @POST("/v1/user/logout")
    fun logout(
        @Header("Authorization") sessionKey: String?
    ): Single<Response<ResultContainer<BooleanModel>>>

    /**
     * 注销账号
     */
    @POST("/v1/user/withdrawal")
    fun withdrawal(
        @Header("Authorization") sessionKey: String?
    ): Single<Response<ResultContainer<BooleanModel>>>

    /**
     * Unlike the other calls, this path sits under a separate prefix and its response body is left
     * untyped as Any.
     */
    @POST("/camera-server/api/sms/send/auth/code")
    fun sendAuthCode(
        @Body requestObject: UserSendAuthCodeRequest
    ): Single<Response<Any>>

    @POST("/v1/user/sns/join")
    fun snsJoin(
        @Body joinRequest: UserSnsJoinRequest
    ): Single<Response<ResultContainer<UserSession>>>

    @POST("/v1/user/sns/login")
    fun snsLogin(
        @Body joinRequest: UserSnsLoginRequest
    ): Single<Response<ResultContainer<UserSession>>>

    /**
     * 获取用户个人信息
     */
    @POST("/v1/user/me")
    fun userProfile(
        @Header("Authorization") sessionKey: String?
    ): Single<Response<ResultContainer<UserMyProfile>>>
}
