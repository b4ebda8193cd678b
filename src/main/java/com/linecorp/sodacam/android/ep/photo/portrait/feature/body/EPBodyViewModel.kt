/*
 * Keeps the state of a body-beauty editing screen and turns changes into engine actions on
 * meshEventFlow and UI events on eventFlow. That state covers each item's value, the selected
 * item, new-item marks and whether the background is fixed. Values and marks are pushed through
 * replaying shared flows, and the per-item modified, new-mark, tooltip and VIP-usage flows are
 * derived from them. Selecting a mesh item or fixing the background asks for a body mesh, and
 * serverMeshSource records which of the two asked, so refreshServerMesh can repeat the request
 * after onHideProgress reports the outcome. Both channels are rendezvous channels, so each send
 * suspends until a collector takes it.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.body

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncHideProgress
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.ep.photo.portrait.feature.body.model.BodyBeautyAction
import com.linecorp.sodacam.android.ep.photo.portrait.feature.body.model.EPBodyCountType
import com.linecorp.sodacam.android.ep.photo.portrait.feature.body.model.EPBodyItem
import com.linecorp.sodacam.android.ep.photo.portrait.feature.body.model.EPBodyServerMeshSource
import com.linecorp.sodacam.android.toneup.model.OnOff
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import unnamed.BodyEffectEvent
import unnamed.TagStore
import unnamed.ToneUpConfigManager

class EPBodyViewModel : ViewModel() {
    companion object {
        /**
         * Held in the companion, so once the background-lock tooltip has been sent, no later
         * instance in the same process sends it again.
         */
        private var tooltipShown: Boolean = false
    }
    private val meshEventChannel = Channel<BodyBeautyAction>()
    val meshEventFlow = meshEventChannel.receiveAsFlow()

    private val eventChannel = Channel<BodyEffectEvent>()
    val eventFlow = eventChannel.receiveAsFlow()

    /**
     * Only NOT_EXIST blocks body-dependent actions; UNSET, the start value, passes checkBodyExist
     * like a found body.
     */
    private val countTypeState = MutableStateFlow(EPBodyCountType.UNSET)

    private fun isMeshEnabledInConfig(): Boolean {
        return ToneUpConfigManager.configModel.keyValueOrDefault.bodyMesh == OnOff.ON
    }

    private fun buildVisibleItems(): List<EPBodyItem> {
        // Mesh items are dropped unless the body-mesh config is ON; isMeshSupported is read once
        // and cached, so a later config change does not alter this list.
        return EPBodyItem.allItems.filter {
            !it.useMesh || isMeshSupported
        }
    }

    val visibleItems by lazy {
        buildVisibleItems()
    }

    /**
     * BODY_ITEM when a mesh item requested the mesh, BACKGROUND_FIX when fixing the background
     * did, NONE otherwise; refreshServerMesh repeats the request that matches it.
     */
    private var serverMeshSource = EPBodyServerMeshSource.NONE

    private val selectedItemState = MutableStateFlow(EPBodyItem.NONE)
    val selectedItemFlow = selectedItemState.asStateFlow()
    fun isSelectedFlow(item: EPBodyItem) = selectedItemFlow.map { it == item }.distinctUntilChanged()

    val isMeshSupported: Boolean by lazy { isMeshEnabledInConfig() }

    /**
     * Built once at construction from the stored tag flags of the visible items; clearNewMark
     * updates both this map and TagStore.
     */
    private val newMarkMap = visibleItems.associateWith {
        TagStore.getFlag(it.tagName)
    }.toMutableMap()
    private val newMarkUpdates = MutableSharedFlow<Map<EPBodyItem, Boolean>>(replay = 1)
    fun isNewMarkFlow(item: EPBodyItem) =
        newMarkUpdates.map { it.getOrDefault(item, false) }.distinctUntilChanged()

    /**
     * Holds only values that were set; getItemValue falls back to item.default, while the derived
     * flows compare against noneValue. The same map instance is emitted on every update, so
     * collectors read its current contents.
     */
    private val itemValues = linkedMapOf<EPBodyItem, Float>()
    private val valueUpdates = MutableSharedFlow<Map<EPBodyItem, Float>>(replay = 1)
    fun isModifiedFlow(item: EPBodyItem) =
        valueUpdates.map { it.getOrDefault(item, item.noneValue) != item.noneValue }
            .distinctUntilChanged()

    private val backgroundReadyState = MutableStateFlow(false)
    private val backgroundReadyFlow = backgroundReadyState.asStateFlow()
    private fun setBackgroundReady(ready: Boolean) {
        backgroundReadyState.value = ready
    }

    private val backgroundFixedState = MutableStateFlow(false)
    val backgroundFixedFlow = backgroundFixedState.asStateFlow()

    /**
     * True only when the background is both fixed and ready; shared eagerly, so its value is
     * current from construction onward.
     */
    private val backgroundFixedAndReadyFlow = backgroundFixedState.combine(backgroundReadyFlow) { backgroundFixed, backgroundReady ->
        backgroundFixed && backgroundReady
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        false
    )

    val backgroundLockReadyFlow: StateFlow<Boolean> = backgroundFixedAndReadyFlow
    private fun resetBodyMesh() {
        viewModelScope.launch {
            meshEventChannel.send(BodyBeautyAction.SetBodyMeshOn(false))
        }
    }

    /**
     * True as soon as any stored value differs from its item's noneValue.
     */
    val tooltipFlow = valueUpdates.map {
        it.any { (type, value) ->
            type.noneValue != value
        }
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        false
    )

    init {
        viewModelScope.launch {
            // Seeds both replaying flows, so each per-item flow has a first value before anything
            // changes.
            newMarkUpdates.emit(newMarkMap)
            valueUpdates.emit(itemValues)
        }
        showBackgroundLockTooltipIfNeeded()
    }

    fun getUsedVipContentFlow(): StateFlow<Boolean> = valueUpdates.combine(backgroundFixedFlow) { map, backgroundFixed ->
        (map.filter {  (key, value) ->
            key.noneValue != value
        }.let {
            // Example: a single changed non-VIP item with an unfixed background gives false, and
            // fixing the background then gives true; with nothing changed the result is false even
            // when fixed. Each call starts a new eagerly shared flow in viewModelScope.
            it.isNotEmpty() && ( it.keys.any { it.isVip } || backgroundFixed)
        })
    }.distinctUntilChanged().stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        false
    )

    private fun checkBodyExist(alert: Boolean = false): Boolean {
        return if (countTypeState.value == EPBodyCountType.NOT_EXIST) {
            if (alert) {
                viewModelScope.launch {
                    // Sends the tooltip with NOT_EXIST, the only state that reaches this branch.
                    eventChannel.send(BodyEffectEvent.ShowBodyCountTooltip(countTypeState.value))
                }
            }
            false
        } else {
            true
        }
    }

    private fun applyServerMeshSource(serverMeshSource: EPBodyServerMeshSource) {
        this.serverMeshSource = serverMeshSource
    }

    private fun checkServerMesh(item: EPBodyItem) {
        if (item.isNone) return

        if (checkBodyExist()) {
            viewModelScope.launch {
                // A mesh item asks for the mesh only while the background is not ready; otherwise
                // the source goes back to NONE and nothing is sent.
                if (item.useMesh && backgroundReadyState.value.not()) {
                    applyServerMeshSource(EPBodyServerMeshSource.BODY_ITEM)
                    meshEventChannel.send(BodyBeautyAction.SetBodyMeshOn(true))
                } else {
                    applyServerMeshSource(EPBodyServerMeshSource.NONE)
                }
            }
        }
    }

    private fun clearNewMark(item: EPBodyItem) {
        // Only items still marked new go further, so selecting the same item again does nothing
        // here.
        if (newMarkMap.getOrDefault(item, false).not()) return

        TagStore.resetFlag(item.tagName)
        newMarkMap[item] = false

        viewModelScope.launch {
            newMarkUpdates.emit(newMarkMap)
        }
    }

    // ALL_RATIO drives every adjustable item; an adjustable item that no longer follows it resets ALL_RATIO to 0
    private fun updateItemAdjust(item: EPBodyItem, value: Float) {
        if (item == EPBodyItem.ALL_RATIO) {
            for (adjustItem in EPBodyItem.adjustableItems) {
                val parentValue = value
                // Example: ALL_RATIO set to 0.5 gives an item with adjust 0.8 the value 0.4.
                val adjustValue = adjustItem.adjust * parentValue
                itemValues[adjustItem] = adjustValue
            }
        } else if (EPBodyItem.adjustableItems.contains(item)) {
            val allRatio =
                itemValues.getOrDefault(EPBodyItem.ALL_RATIO, EPBodyItem.ALL_RATIO.default)
            for (adjustItem in EPBodyItem.adjustableItems) {
                // Example: with ALL_RATIO 0.5, setting the 0.8 item to 0.6 differs from 0.4, so
                // ALL_RATIO drops to 0. An adjustable item with no stored value also counts as
                // differing.
                if (itemValues[adjustItem] != adjustItem.adjust * allRatio) {
                    itemValues[EPBodyItem.ALL_RATIO] = 0f
                    break
                }
            }
        }
    }

    fun toNclickData() = EPNClickEvent.Body(
        itemValues.filter { (key, value) ->
            key.noneValue != value
        }.map { (key, value) ->
            key to if (key.isFullDuplex) value - 1f else value
        }.toMap()
    )

    fun reset() {
        // Stored item values are kept; only the mesh source, the background fix and the body mesh
        // are reset.
        this.applyServerMeshSource(EPBodyServerMeshSource.NONE)
        setBackgroundFixed(false)
        resetBodyMesh()
    }

    fun getItemValue(item: EPBodyItem): Float {
        return itemValues.getOrDefault(item, item.default)
    }

    fun onHideProgress(param: AsyncHideProgress) {
        if (param.isSuccessCode) {
            setBackgroundReady(true)
            // Reselecting reruns checkServerMesh with the background now ready, so it sets the
            // source to NONE instead of requesting the mesh again.
            selectItem(selectedItemFlow.value)
            applyServerMeshSource(EPBodyServerMeshSource.NONE)
        } else {
            // With byUser false the source is kept, so a later refreshServerMesh can retry the
            // background fix.
            setBackgroundFixed(false, byUser = false)
            resetBodyMesh()
        }
    }

    fun refreshServerMesh() {
        // BODY_ITEM falls through to the reselect below, which asks for the mesh again when the
        // background is not ready.
        when (serverMeshSource) {
            EPBodyServerMeshSource.BACKGROUND_FIX -> {
                setBackgroundFixed(true)
            }
            EPBodyServerMeshSource.NONE -> {
                return
            }
            else -> {}
        }
        if (selectedItemFlow.value.useMesh) {
            selectItem(selectedItemFlow.value)
        }
    }

    fun selectItem(item: EPBodyItem) {
        selectedItemState.value = item
        clearNewMark(item)
        checkServerMesh(item)
    }

    fun setBackgroundFixed(fixed: Boolean, byUser: Boolean = true) {
        // Set first and reverted when no body was found; in that case checkBodyExist(true) sends
        // the body-count tooltip and no action reaches the engine.
        backgroundFixedState.value = fixed

        if (fixed && !checkBodyExist(true)) {
            backgroundFixedState.value = false
            return
        }

        viewModelScope.launch {
            if (fixed) {
                applyServerMeshSource(EPBodyServerMeshSource.BACKGROUND_FIX)
            } else if (byUser) {
                applyServerMeshSource(EPBodyServerMeshSource.NONE)
            }
            meshEventChannel.send(BodyBeautyAction.SetBackgroundFixOn(fixed))
        }
    }

    fun setBodyCountType(countType: EPBodyCountType) {
        countTypeState.value = countType
        viewModelScope.launch {
            // Sent on every call, even when the count type has not changed.
            eventChannel.send(BodyEffectEvent.ShowBodyCountTooltip(countType))
        }
    }

    fun setContent(item: EPBodyItem, strength: Float?) {
        if (item.isNone) return

        // A null strength leaves the value untouched; the item is still selected and scrolled to.
        strength?.let {
            setValue(it, updateMenuList = true, item = item)
        }
        selectItem(item)
        viewModelScope.launch { eventChannel.send(BodyEffectEvent.ScrollItem(item)) }
    }

    fun setValue(
        value: Float,
        updateMenuList: Boolean = false,
        checkServerMesh: Boolean = false,
        item: EPBodyItem = selectedItemFlow.value
    ) {
        // Stored before the coroutine runs, so getItemValue and updateItemAdjust see the new
        // value. valueUpdates is emitted only with updateMenuList, while the engine gets
        // SetProgress on every call.
        itemValues[item] = value

        viewModelScope.launch {
            if (updateMenuList) {
                updateItemAdjust(item, value)
                valueUpdates.emit(itemValues)
            }

            meshEventChannel.send(BodyBeautyAction.SetProgress(item, value))
        }

        if (checkServerMesh) {
            this.checkServerMesh(item)
        }
    }

    private fun showBackgroundLockTooltipIfNeeded() {
        if (isMeshSupported == false || tooltipShown) {
            return
        }

        viewModelScope.launch {
            backgroundFixedFlow.combine(tooltipFlow) { fixed, tooltip ->
                !fixed && tooltip
            }.first { it }
            // Marked before sending, so a second instance created meanwhile skips the tooltip.
            tooltipShown = true
            eventChannel.send(BodyEffectEvent.ShowBackgroundLockTooltip)
        }
    }

    /** Some item is changed, so the original can be compared. */
    val originalStateFlow: StateFlow<Boolean> =
        valueUpdates.map { values -> values.any { (item, value) -> value != item.noneValue } }
            .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * The slider's value for the selected item: while dragging only the engine gets it; with
     * [commit] (the drag ended) the menu marks are refreshed, and [updateModel] checks the body
     * mesh the item needs.
     */
    fun updateValue(value: Float, commit: Boolean = false, updateModel: Boolean = false) =
        setValue(value, updateMenuList = commit, checkServerMesh = updateModel)
}
