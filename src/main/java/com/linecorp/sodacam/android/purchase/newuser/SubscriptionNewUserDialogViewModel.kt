/*
 * Holds the shared state and events for the new-user subscription dialog and its pages. Publish
 * subjects carry one-off actions and reach only current subscribers. Behavior subjects keep the
 * selected type and the product list, so a late subscriber gets the latest value at once. Every
 * setter or emitter only pushes a value into its subject.
 */
package com.linecorp.sodacam.android.purchase.newuser

import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.purchase.SubscriptionType
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import unnamed.SubscriptionPriceInfo as SubscriptionProduct
import unnamed.requireValue

class SubscriptionNewUserDialogViewModel: ViewModel() {

    private val dismissSubject = PublishSubject.create<Unit>()
    val dismissEvents : Observable<Unit> = dismissSubject

    private val purchaseSubject = PublishSubject.create<Unit>()
    /** Each purchase request, carrying the type selected at that moment. */
    val purchaseEvents : Observable<SubscriptionType> = purchaseSubject.map { selectedTypeSubject.requireValue() }

    private val restoreSubject = PublishSubject.create<Unit>()
    val restoreEvents : Observable<Unit> = restoreSubject

    /**
     * Starts at ONE_YEAR, so a selected type exists even before anything is chosen.
     */
    private val selectedTypeSubject = BehaviorSubject.createDefault<SubscriptionType>(SubscriptionType.ONE_YEAR)
    val selectedTypeEvents : Observable<SubscriptionType> = selectedTypeSubject

    private val typeRequestSubject = PublishSubject.create<SubscriptionType>()
    val typeRequestEvents : Observable<SubscriptionType> = typeRequestSubject

    /**
     * Starts with an empty list, which subscribers see before setProducts is first called.
     */
    private val productsSubject = BehaviorSubject.createDefault<List<SubscriptionProduct>>(emptyList())
    val productsEvents : Observable<List<SubscriptionProduct>> = productsSubject

    fun selectYearly() {
        selectType(SubscriptionType.ONE_YEAR)
    }

    fun selectMonthly() {
        selectType(SubscriptionType.ONE_MONTH)
    }

    fun selectType(type: SubscriptionType) {
        selectedTypeSubject.onNext(type)
    }

    fun setProducts(products: List<SubscriptionProduct>) {
        productsSubject.onNext(products)
    }

    fun emitYearlyRequest() {
        typeRequestSubject.onNext(SubscriptionType.ONE_YEAR)
    }

    fun emitSelectedTypeRequest() {
        // Sends on the same stream as emitYearlyRequest, but uses whatever type is currently
        // selected.
        typeRequestSubject.onNext(selectedTypeSubject.requireValue())
    }

    fun emitRestore() {
        restoreSubject.onNext(Unit)
    }

    fun emitPurchase() {
        purchaseSubject.onNext(Unit)
    }

    fun emitDismiss() {
        dismissSubject.onNext(Unit)
    }
}
