/*
 * Turns the photo editor's current feature and its undo/redo history into log data: a list of log
 * items, a click-code string, subscription info and a save-log parameter string. The current
 * feature is read live from the filter view model on every access. Past features come from the
 * inherited history of EPNClickData entries, cut down to the latest event per key. Each public
 * builder reads both sources at call time, so its result follows whatever the history and filter
 * state hold then. Instances are made through createFactory, which looks up the filter view model
 * from the same owner.
 */
package com.linecorp.sodacam.android.ep.nclick

import com.linecorp.sodacam.android.san.unlock.SodaVipPosition
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.linecorp.sodacam.android.ep.model.EPContent
import com.linecorp.sodacam.android.ep.nclick.info.SubscriptionFeatureNClickInfo
import com.linecorp.sodacam.android.ep.photo.filter.EPFilterViewModel
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitFeature
import com.linecorp.sodacam.android.ep.photo.tools.model.EPToolsFeature
import com.linecorp.sodacam.android.ep.undoredo.EPUndoRedoViewModel
import com.linecorp.sodacam.android.purchase.PriceFormatter
import unnamed.CollectionUtils
import unnamed.FeatureInfo
import unnamed.VipNClickInfo
import unnamed.MediaProvider as EditActivityHost

/**
 * Extends the undo/redo base with EPNClickData entries; here the history of those entries is only
 * read through history().
 */
@StabilityInferred(parameters = 0)
class EPNClickViewModel(
    private val filterViewModel: EPFilterViewModel,
) : EPUndoRedoViewModel<EPNClickData>() {

    companion object {
        /**
         * Builds a factory whose single initializer runs createViewModel with the owner and host
         * captured here, and with the creation extras as the receiver.
         */
        fun createFactory(owner: ViewModelStoreOwner, editPhotoProvider: EditActivityHost): ViewModelProvider.Factory = viewModelFactory {
            initializer { createViewModel(owner, editPhotoProvider, this) }
        }

        fun buildDistortionString(
            nClickMap: Map<String, EPNClickEvent>,
        ): String {
            // Only distortion events feed the Distortion part, but every entry, distortion or not,
            // still adds its own label through joinEntries.
            val distortions = nClickMap.values.filterIsInstance<EPNClickEvent.DistortionItem>()
            val distortionPart = "Distortion" to CollectionUtils.joinItemsWith(distortions, "&") { it.distortionValue() }
            val imagemapField = CollectionUtils.joinEntries(nClickMap) { it.featureLabel() }
            return CollectionUtils.joinParams(distortionPart, imagemapField)
        }

        fun buildToolStatusString(
            nClickList: List<EPNClickEvent>,
        ): String {
            // Each flag checks whether any event's key matches a key of that group; for example, a
            // list with one filter event and one portrait event gives Tool off, Portrait on,
            // Filter on and Style off.
            val clickedToolsStr = CollectionUtils.toFlag(nClickList.any { EPToolsFeature.entries.any { t -> t.keyName == it.keyName } })
            val clickedPortraitStr = CollectionUtils.toFlag(nClickList.any { EPPortraitFeature.entries.any { p -> p.keyName == it.keyName } })
            val appliedFilterStr = CollectionUtils.toFlag(nClickList.any { EPContent.FILTER.keyName == it.keyName })
            val appliedStyleStr = CollectionUtils.toFlag(nClickList.any { EPContent.STYLE.keyName == it.keyName })

            return CollectionUtils.joinPairs(
                "Tool" to clickedToolsStr,
                "Portrait" to clickedPortraitStr,
                "Filter" to appliedFilterStr,
                "Style" to appliedStyleStr,
            )
        }

        private fun createViewModel(
            owner: ViewModelStoreOwner,
            editActivityHost: EditActivityHost,
            creationExtras: CreationExtras,
        ): EPNClickViewModel {
            // The filter view model is obtained from the owner's view model store, so this view
            // model reads the feature state kept there.
            return EPNClickViewModel(EPFilterViewModel.getViewModel(owner.viewModelStore, editActivityHost))
        }

        private fun Map.Entry<String, EPNClickEvent>.featureLabel(): String {
            return this.value.nClickParam
        }

        private fun EPNClickEvent.DistortionItem.distortionValue(): String {
            return this.getDistortionValue()
        }

        /**
         * The event's log items: its feature info and its VIP banner info, each only when the
         * event used a VIP part (the used* getters are empty otherwise).
         */
        private fun EPNClickEvent.logItems(): List<Any> =
            listOf<Any>(usedFeatureInfo, usedNClickInfo)
                .filter { it != FeatureInfo.empty() && it != VipNClickInfo.empty() }

        /** The event's click code: its nclick name. */
        private fun EPNClickEvent.nClickCode(): String = nClickName

        /** The VIP feature info that the save log lists for the event. */
        private fun EPNClickEvent.logInfo(): FeatureInfo = usedFeatureInfo

        private fun EPNClickEvent.subscriptionInfo(): SubscriptionFeatureNClickInfo = usedSubscriptionInfo
    }

    /**
     * Read again from the filter view model on each access and never cached.
     */
    private val nClickFeatures: EPNClickEvent
        get() = filterViewModel.currentNClickFeature()

    private val selectedFeatures: List<EPNClickEvent>
        get() {
            // Holds at most one event: the current one, or nothing when it is the None marker.
            return listOf(nClickFeatures).filter { !it.isNone }
        }

    // One feature per key, walking the history from its latest entry.
    private val uniqueFeatureMap: Map<String, EPNClickEvent>
        get() {
            // Empty history entries are skipped before keys are compared; for a history of [A1, B,
            // A2], where A1 and A2 share a key, the reversed walk sees A2, B, A1 and keeps A2 and
            // B.
            return history().reversed().asSequence().flatMap { if (it.isEmpty) emptySequence() else sequenceOf(it.featureData) }
                .distinctBy { it.keyName }
                .associateBy { it.keyName }
        }

    fun getAllNClickItems(): List<Any> {
        val result = ArrayList<Any>()

        // The current feature's items go first, then the history's items; events marked None or
        // with no log items add nothing.
        selectedFeatures.map { it.logItems() }
            .filter { it.isNotEmpty() }
            .forEach(result::addAll)

        uniqueFeatureMap
            .filter { !it.value.isNone }
            .values.map { it.logItems() }
            .filter { it.isNotEmpty() }
            .forEach(result::addAll)

        return result
    }

    fun buildNClickString(): String {
        // Both sources are read once into locals, so the three parts below work from the same
        // snapshot.
        val clickedFeatureList = selectedFeatures
        val uniqueFeatureMap = this.uniqueFeatureMap

        fun EPNClickEvent.featureName(): String {
            return this.nClickCode()
        }

        // The parts come in this order: the current feature codes, the distortion string from
        // history, then the tool flags over the current and history events together.
        return CollectionUtils.joinParams(
            CollectionUtils.joinItems(clickedFeatureList) { it.featureName() },
            buildDistortionString(uniqueFeatureMap),
            buildToolStatusString(clickedFeatureList + uniqueFeatureMap.values),
        )
    }

    /** Records the nClick data of a snapshot just pushed: one history step per snapshot. */
    fun setSnapshotData(data: EPNClickData) {
        pushStack(data)
    }

    /** The layer undo steps the nClick history back with it. */
    fun markUndo() {
        undo()
    }

    /** The layer redo steps the nClick history forward with it. */
    fun markRedo() {
        redo()
    }

    /** The VIP positions that the current feature and the history's features used, in that order. */
    fun getUsedVipPositions(): List<SodaVipPosition> =
        (selectedFeatures + uniqueFeatureMap.values).flatMap { it.vipPositions }.distinct()

    /** The save log's parameters: the features' nClick codes, distortions and tool flags. */
    fun getSaveParam(): String = buildNClickString()

    /** The VIP-feature use log's parameters (VIPF, ACT, MT, VIP and the feature codes). */
    fun getVipFeatureParam(): String = buildLogParams()

    fun getSubscriptionNClickData(): EPSubscriptionNClickData = getSubscriptionData()

    fun getSubscriptionData(): EPSubscriptionNClickData {
        // selectedFeatures has at most one element, so this is the current feature's info, or the
        // empty info when no feature is selected.
        val subscriptionInfo = selectedFeatures.lastOrNull()?.subscriptionInfo()
            ?: SubscriptionFeatureNClickInfo.getEmpty()

        return EPSubscriptionNClickData(subscriptionInfo)
    }

    fun buildLogParams(): String {
        val selectedFeatures = this.selectedFeatures
        val uniqueFeatures = uniqueFeatureMap.values.toList()

        fun EPNClickEvent.featureVipValue(): String {
            return this.logInfo().vipFeature()
        }

        fun EPNClickEvent.featureActionValue(): String {
            return this.logInfo().vipFeature()
        }

        fun EPNClickEvent.featureCode(): String {
            return this.logInfo().params()
        }

        fun EPNClickEvent.featureCodeOfMap(): String {
            return this.logInfo().params()
        }

        // ACT and MT are fixed values for a photo save; VIP becomes yes or no from
        // PriceFormatter.isVip, and VIPF nests the current values followed by the history values.
        return CollectionUtils.joinParams(
            "VIPF" to CollectionUtils.joinParams(
                CollectionUtils.joinItems(selectedFeatures) { it.featureVipValue() },
                CollectionUtils.joinItems(uniqueFeatures) { it.featureActionValue() },
            ),
            "ACT" to "edit_save",
            "MT" to "photo",
            "VIP" to CollectionUtils.toFlag(PriceFormatter.isVipUser(), "yes", "no"),
            CollectionUtils.joinItems(selectedFeatures) { it.featureCode() },
            CollectionUtils.joinItems(uniqueFeatures) { it.featureCodeOfMap() },
        )
    }
}
