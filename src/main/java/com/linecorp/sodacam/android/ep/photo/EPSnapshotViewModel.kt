/*
 * Carries snapshot requests from pushInfo to whoever collects snapshotFlow. Info bundles a layer's
 * extra data and push type with optional click data, source, draw flag, features to turn off and a
 * completion callback. It also keeps one shared default instance. The channel has no buffer, so
 * each pushed Info waits in its own coroutine until a collector takes it. getPresetId reads the AI
 * content id from the extra data types that carry one.
 */
package com.linecorp.sodacam.android.ep.photo

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.linecorp.kuru.layer.CommandPushDetailType
import com.linecorp.sodacam.android.ep.model.EPFeature
import com.linecorp.sodacam.android.ep.nclick.EPNClickData as NClickData
import com.fendezo.baobab.editor.image.layer.BaseExtraData
import com.fendezo.baobab.editor.image.layer.NonTemplateOriginFeatureExtraData
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class EPSnapshotViewModel : ViewModel() {

    /**
     * SnapshotArgs leaves source Empty, pendingDrawOnScreen true and featureOffList null;
     * onFinished becomes complete.
     */
    companion object {
        /** A snapshot under the AI hair screen's name: its Info, [onFinished] run when applied. */
        fun SnapshotArgs(
            extraData: BaseExtraData,
            pushType: CommandPushDetailType,
            nClickData: NClickData,
            onFinished: (() -> Unit)? = null,
        ): Info = Info(extraData, pushType, nClickData, complete = onFinished)
    }


    class Info(
        val extraData: BaseExtraData,
        val pushType: CommandPushDetailType,
        val nClickData: NClickData = NClickData.getEmpty(),
        val source: SplashChannelAd = SplashChannelAd.Empty,
        val pendingDrawOnScreen: Boolean = true,
        val featureOffList: List<EPFeature>? = null,
        val complete: (() -> Unit)? = null,
    ) {
        companion object {
            /**
             * Built once, so default always returns this same instance.
             */
            private val DEFAULT: Info = Info(NonTemplateOriginFeatureExtraData(""), CommandPushDetailType.NONE)
            @JvmStatic
            val default: Info get() = DEFAULT
        }

        /**
         * Identity check: only the shared DEFAULT counts, and an Info built separately with the
         * same arguments never does.
         */
        val isDefault: Boolean get() = this === DEFAULT

        /** The snapshot of a feature that works on the original image (its extra data says so). */
        fun isOriginal(): Boolean = extraData is NonTemplateOriginFeatureExtraData

        /** The layers the push turns off: the key names of featureOffList (null: none named). */
        fun getLayerIds(): List<String>? = featureOffList?.map { it.keyName }

        /**
         * Compares all seven properties; hashCode combines the same ones, so equal Infos hash
         * alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Info) return false

            if (extraData != other.extraData) return false
            if (pushType != other.pushType) return false
            if (nClickData != other.nClickData) return false
            if (source != other.source) return false
            if (pendingDrawOnScreen != other.pendingDrawOnScreen) return false
            if (featureOffList != other.featureOffList) return false
            if (complete != other.complete) return false

            return true
        }

        /**
         * Uses the usual 31-multiplier combination; a null featureOffList or complete adds 0.
         */
        override fun hashCode(): Int {
            var result = extraData.hashCode()
            result = 31 * result + pushType.hashCode()
            result = 31 * result + nClickData.hashCode()
            result = 31 * result + source.hashCode()
            result = 31 * result + pendingDrawOnScreen.hashCode()
            result = 31 * result + (featureOffList?.hashCode() ?: 0)
            result = 31 * result + (complete?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Info(extraData=$extraData, pushType=$pushType, nClickData=$nClickData, source=$source, pendingDrawOnScreen=$pendingDrawOnScreen, featureOffList=$featureOffList, complete=$complete)"
        }
    }

    /**
     * A rendezvous channel: send suspends until a collector receives.
     */
    private val snapshotChannel: Channel<Info> = Channel()

    /**
     * receiveAsFlow hands each Info to just one collector, so several collectors split the items
     * between them.
     */
    val snapshotFlow: Flow<Info> = snapshotChannel.receiveAsFlow()

    fun pushInfo(info: Info) {
        // Launched in viewModelScope so the caller never suspends; an Info nobody collects stays
        // pending until the scope is cancelled when the view model is cleared.
        viewModelScope.launch {
            snapshotChannel.send(info)
        }
    }
}

/**
 * The AI preset (content id) that the snapshot's layer was made with, for the AI watermark
 * history; null for a layer that no AI preset made (or one without a content id yet).
 */
fun BaseExtraData.getPresetId(): String? {
    // Types not listed map to -1 so the check below turns them into null.
    val contentId = when (this) {
        is com.fendezo.baobab.editor.image.layer.AiFilterExtraData -> contentId
        is com.fendezo.baobab.editor.image.layer.AiFaceExtraData -> contentId
        is com.fendezo.baobab.editor.image.layer.AiHairExtraData -> contentId
        is com.fendezo.baobab.editor.image.layer.AiPaletteExtraData -> contentId
        is com.fendezo.baobab.editor.image.layer.AiTattooExtraData -> contentId
        else -> -1L
    }
    // Example: contentId 42 gives "42", while -1 or any other negative id gives null.
    return if (contentId >= 0L) contentId.toString() else null
}
