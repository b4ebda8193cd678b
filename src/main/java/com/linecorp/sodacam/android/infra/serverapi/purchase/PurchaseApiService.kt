/*
 * Retrofit interface for the subscription purchase endpoints. Each call POSTs its request object
 * as the JSON body and returns a Single that emits one ResultContainer wrapping the matching
 * model. Callers check isSuccess on it before reading result.
 */
package com.linecorp.sodacam.android.infra.serverapi.purchase

import com.linecorp.sodacam.android.purchase.json.SubscriptionPrepareModel
import com.linecorp.sodacam.android.purchase.json.SubscriptionPrepareRequest
import com.linecorp.sodacam.android.purchase.json.SubscriptionProductListModel
import com.linecorp.sodacam.android.purchase.json.SubscriptionProductListRequest
import com.linecorp.sodacam.android.purchase.json.SubscriptionRestoreModel
import com.linecorp.sodacam.android.purchase.json.SubscriptionRestoreRequest
import com.linecorp.sodacam.android.purchase.json.SubscriptionStateModel
import com.linecorp.sodacam.android.purchase.json.SubscriptionStateRequest
import com.linecorp.sodacam.android.purchase.json.SubscriptionVerifyModel
import com.linecorp.sodacam.android.purchase.json.SubscriptionVerifyRequest
import retrofit2.http.Body
import retrofit2.http.POST
import io.reactivex.Single as m8a

/**
 * The paths begin with a slash, so Retrofit resolves them against the host of the base URL and
 * drops any path the base URL carries.
 */
interface PurchaseApiService {

    @POST("/v1/purchase/subscription/subscriber/status")
    fun subscriptionState(
        @Body request: SubscriptionStateRequest
    ): m8a<ResultContainer<SubscriptionStateModel>>

    @POST("/v1/purchase/subscription/product/list")
    fun subscriptionProductList(
        @Body subscriptionProductListRequest: SubscriptionProductListRequest
    ): m8a<ResultContainer<SubscriptionProductListModel>>

    @POST("/v1/purchase/subscription/purchase/verify")
    fun subscriptionVerify(
        @Body request: SubscriptionVerifyRequest
    ): m8a<ResultContainer<SubscriptionVerifyModel>>

    /**
     * Uses the same request and response types as subscriptionVerify; only the endpoint path
     * differs.
     */
    @POST("/v1/purchase/subscription/purchase/verify_test")
    fun subscriptionVerifyTest(
        @Body request: SubscriptionVerifyRequest
    ): m8a<ResultContainer<SubscriptionVerifyModel>>

    @POST("/v1/purchase/subscription/purchase/prepare")
    fun subscriptionPrepare(
        @Body request: SubscriptionPrepareRequest
    ): m8a<ResultContainer<SubscriptionPrepareModel>>

    /**
     * Restore has its own restore/verify path and returns SubscriptionRestoreModel, not the verify
     * model.
     */
    @POST("/v1/purchase/subscription/restore/verify")
    fun subscriptionRestore(
        @Body request: SubscriptionRestoreRequest
    ): m8a<ResultContainer<SubscriptionRestoreModel>>
}
