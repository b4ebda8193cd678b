/*
 * Loads the store's main model on an IO thread, adds the user's current VIP status to it and
 * returns it on the main thread. Only the first result is published to storeModel.
 */
package com.linecorp.sodacam.android.home.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.home.model.StoreMainModel
import com.linecorp.sodacam.android.purchase.PriceFormatter
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import unnamed.RxUtils
import unnamed.StoreMainRepository
import unnamed.filterVipGroups

class StoreViewModel : ViewModel() {
    val storeModel = MutableLiveData<StoreMainModel>()
    private val disposables = CompositeDisposable()

    /**
     * VIP status is read when the mapping runs, so each load carries the status current when its
     * fetch completes.
     */
    private fun withPurchaseStatus(it: StoreMainModel) =
        it.filterVipGroups(PriceFormatter.isVipUser())

    /** The loaded store model that the store home shows (storeModel, read-only). */
    fun storeMainModel(): androidx.lifecycle.LiveData<StoreMainModel> = storeModel

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    fun loadStoreMainModel(): Single<StoreMainModel> {
        val mapped = StoreMainRepository.getStore()
            .map(::withPurchaseStatus)
        // Results are observed on the main thread because doOnSuccess assigns LiveData.value,
        // which must be set there. Each subscription to the returned Single starts a new fetch.
        return RxUtils.observeSingleOnMain(RxUtils.subscribeOnIo(mapped))
            .doOnSuccess {
                // Only the first loaded model is published.
                if (storeModel.value == null) {
                    storeModel.value = it
                }
            }
    }
}
