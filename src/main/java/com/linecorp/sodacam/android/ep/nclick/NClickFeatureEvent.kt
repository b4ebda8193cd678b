package com.linecorp.sodacam.android.ep.nclick

import com.linecorp.sodacam.android.ep.nclick.info.SubscriptionFeatureNClickInfo
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import unnamed.FeatureInfo

/**
 * A feature's click state as the NClickFeature model (which some feature view models build, e.g.
 * the skin tone page's buildLogState) handed to the feature base as its EPNClickEvent: the same
 * key, params, used flag, VIP log item and subscription info.
 */
data class NClickFeatureEvent(val feature: NClickFeature) : EPNClickEvent {
    override val keyName: String get() = feature.keyName
    override val nClickParam: String get() = feature.params()
    override val hasValue: Boolean get() = feature.isActive()
    override val isUsed: Boolean get() = feature.isUsed()
    override val nClickName: String get() = feature.nclickName()
    override val featureInfo: FeatureInfo
        get() = feature.logItem().let { if (it.keyName.isEmpty()) FeatureInfo.empty() else FeatureInfo(it.keyName, it.params) }

    override fun getSubscriptionInfoIfUsedVip(path: PurchaseNclicks.UnlockPath?): SubscriptionFeatureNClickInfo =
        feature.subscriptionInfo()
}

/** This click state as the feature base's EPNClickEvent. */
fun NClickFeature.toNClickEvent(): EPNClickEvent = NClickFeatureEvent(this)
