/*
 * Holds the state for choosing and applying an AI flash to a portrait photo. fetchItemsFlow loads
 * the item list from the repository and picks a starting item. setAiFlashItem then loads that
 * item's render info and either sends sticker events to the renderer or asks the UI for a compare
 * preview. The state flow moves through LOADING, GENERATING or COMPARE_PREVIEW, then SUCCESS or
 * FAILED. Two maps keyed by item id record which items were applied and the values last used for
 * each, and each map is re-emitted through a replaying flow whenever it changes.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.linecorp.sodacam.android.ep.model.EPCommonError
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.data.EPAiFlashRepository
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.model.EPAiFlashError
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.model.EPAiFlashItem
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.model.EPAiFlashRenderEvent
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.model.EPAiFlashState
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.model.EPAiFlashType
import com.linecorp.sodacam.android.purchase.PriceFormatter
import com.fendezo.viewcomponent.common.utils.channel.EventChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import unnamed.AppSettings
import unnamed.ComparePreviewState
import unnamed.EPAiFlashFlowEvent
import unnamed.EPAiFlashRepositoryFactory
import unnamed.EPAiFlashValues
import unnamed.ErrorInfo
import unnamed.NetworkUtils
import com.linecorp.sodacam.android.jsbridge.renderer.RenderInfo
import unnamed.Result2

@StabilityInferred(parameters = 0)
class EPAiFlashMultiViewModel(private val repository: EPAiFlashRepository) : ViewModel() {

	private val eventChannel = EventChannel(viewModelScope)
	val eventFlowPublic: Flow<EPAiFlashRenderEvent> = eventChannel.b()

	/**
	 * Rendezvous channel: each send suspends until a collector of renderFlow receives it, so
	 * senders always run inside a launched coroutine.
	 */
	private val renderChannel = Channel<EPAiFlashFlowEvent>(Channel.RENDEZVOUS)
	val renderFlow = renderChannel.receiveAsFlow()

	// item id -> whether the AI flash was applied to that item
	private val selectedMap = LinkedHashMap<Long, Boolean>()
	private val selection = MutableSharedFlow<Map<Long, Boolean>>(replay = 1)
	val selectionFlow: SharedFlow<Map<Long, Boolean>> = selection.asSharedFlow()

	private val state = MutableStateFlow(EPAiFlashState.NONE)
	val stateFlow = state.asStateFlow()

	private val value = MutableStateFlow(RenderInfo.default())
	private val valueState = value.asStateFlow()

	private var currentItem = EPAiFlashItem.DEFAULT
	private val renderInfo2 = MutableStateFlow(RenderInfo.default())
	private val renderInfoFlow = renderInfo2.asStateFlow()

	private val itemState = MutableStateFlow(EPAiFlashItem.DEFAULT)
	val itemFlow = itemState.asStateFlow()

	// item id -> values last applied to that item
	private val valuesMap = LinkedHashMap<Long, EPAiFlashValues>()
	private val valuesMapFlow = MutableSharedFlow<Map<Long, EPAiFlashValues>>(replay = 1)

	private val currentValues = MutableStateFlow(EPAiFlashValues.default())
	val valueFlow = currentValues.asStateFlow()

	val remainingCount = AppSettings.instance.aiFlashFreeCountLeft
	val remainingCountFlow = flowOf(remainingCount)

	private val itemsState = MutableStateFlow<List<EPAiFlashItem>>(emptyList())
	val itemsFlow = itemsState.asStateFlow()

	val styleState = value.map {
		if (it.isEnabled()) {
			it.e()
		} else {
			ComparePreviewState.default()
		}
	}.stateIn(viewModelScope, SharingStarted.Eagerly, ComparePreviewState.default())

	/**
	 * The selection map itself is ignored, but every emission of it forces a recompute, so the
	 * result is true only when the current item is marked applied and is not locked.
	 */
	val isModifiedFlow: StateFlow<Boolean> = combine(selectionFlow, itemFlow) { _, item ->
		isSelected(item) && !item.isLocked
	}.stateIn(viewModelScope, SharingStarted.Eagerly, false)
	val modifiedState = isModifiedFlow

	/**
	 * Seeds both replaying flows with the empty maps, so late collectors and the combine above get
	 * a first value before any item is applied.
	 */
	init {
		viewModelScope.launch {
			valuesMapFlow.emit(valuesMap)
			selection.emit(selectedMap)
		}
	}

	val renderInfo: RenderInfo
		get() = value.value

	fun clickCancel(afsp: String = "apply"): EPNClickEvent {
		return EPNClickEvent.Item(modifiedState.value, itemState.value.h(), measureValue(), afsp)
	}

	fun cancelToAiFlash() {
		viewModelScope.launch {
			eventChannel.c(EPAiFlashRenderEvent.ResetSticker())
		}
	}

	fun isFreeAiFlashAvailable(): Boolean {
		// True only when no free uses remain, the last config granted some, the popup has not been
		// shown and the user is not subscribed; markIphoneLayerShown turns it false afterwards.
		return remainingCount == 0 && AppSettings.instance.aiFlashFreeCountLastConfig > 0 && AppSettings.instance.aiFlashFreePopupShown.not() && PriceFormatter.isSubscribed().not()
	}

	fun changeTryButton(subscription: Boolean): Boolean {
		if(currentItem.isLocked.not()){
			setAiFlashItem(currentItem, subscription)
			return true
		}
		return false
	}

	fun measureValue(values: EPAiFlashValues = valueFlow.value) = values.g()

	fun markIphoneLayerShown() {
		AppSettings.instance.aiFlashFreePopupShown = true
	}

	fun getState() = stateFlow.value

	private fun consumeCount() {
		// Floors at zero: a count of 3 stores 2, and a count of 0 stays 0.
		val newCount = maxOf(0, remainingCount - 1)
		AppSettings.instance.aiFlashFreeCountLeft = newCount
	}

	private fun completeAiFlash(item: EPAiFlashItem) {
		if (PriceFormatter.isSubscribed().not()) {
			consumeCount()
		}
		selectedMap[item.id] = true
		viewModelScope.launch {
			// MutableSharedFlow does not drop equal values, so re-emitting the same map instance
			// still notifies collectors after the entry is added.
			selection.emit(selectedMap)
		}
	}

	private fun buildRenderEvents(
		renderInfo: RenderInfo,
		onComplete: () -> Unit,
	) = buildList {
		add(
			EPAiFlashRenderEvent.SetSticker(
				renderInfo,
				renderInfo.c(),
			) { onComplete() }
		)
	}

	fun isSelected(item: EPAiFlashItem): Boolean {
		return selectedMap.getOrDefault(item.id, false)
	}

	fun getIsSelectedFlow(item: EPAiFlashItem): Flow<Boolean> {
		// Emits only when the current item's match against the given item changes, not on every
		// item change.
		return itemFlow.map { EPAiFlashItem.DIFF_CALLBACK.areItemsTheSame(item, it) }.distinctUntilChanged()
	}

	fun onAiFlashIng(isSuccess: Boolean, item: EPAiFlashItem = itemFlow.value) {
		if(isSuccess) {
			completeAiFlash(item)
			state.value = EPAiFlashState.SUCCESS
			return
		}
		state.value = EPAiFlashState.FAILED
	}

	private fun reportError(error: ErrorInfo) {
		viewModelScope.launch {
			// The state update happens inside the coroutine because send suspends until renderFlow
			// is collected.
			state.value = EPAiFlashState.FAILED
			renderChannel.send(EPAiFlashFlowEvent.Error(error))
		}
	}

	fun fetchItemsFlow(
		subscription: Boolean,
		selectTypeOf: EPAiFlashType?,
	) {
		// Loading runs only when the state reports it needs a download or is in compare preview;
		// any other state returns with no change.
		if (getState().isNeedDownload.not() && getState().isComparePreview
				.not()
		) {
			return
		}
		state.value = EPAiFlashState.LOADING
		if (NetworkUtils.isNetworkAvailable().not()) {
			reportError(EPAiFlashError.NetworkError)
			return
		}
		viewModelScope.launch {
			when (val result = repository.getOverview()) {
				is Result2.SuccessResult -> {
					itemsState.value = repository.getValues(result.data)
				}

				is Result2.ErrorResult2 -> {
					reportError(result.error)
					return@launch
				}
			}
			// With a type given, picks the first item whose h() equals it; otherwise the first
			// item whose i() is true. If none matches, it uses the first item, and an empty list
			// reports UNKNOWN.
			val item = itemsState.value.firstNotNullOfOrNull {
				if (selectTypeOf != null) {
					if (it.h() == selectTypeOf) {
						it
					} else {
						null
					}
				} else {
					if (it.i()) {
						it
					} else {
						null
					}
				}
			}
				?: itemsState.value.firstNotNullOfOrNull { it }
				?: let {
					reportError(EPCommonError.UNKNOWN)
					return@launch
				}
			setAiFlashItem(item, subscription)
		}
	}

	fun setAiFlashItem(item: EPAiFlashItem, subscription: Boolean, byMenuClick: Boolean = false) {
		// currentItem keeps the previously shown item only for menu clicks; any other call resets
		// it to DEFAULT, which changeTryButton then checks.
		currentItem = if(byMenuClick) itemState.value else EPAiFlashItem.DEFAULT
		this@EPAiFlashMultiViewModel.itemState.value = item
		state.value = EPAiFlashState.LOADING
		viewModelScope.launch {
			when (val result = repository.loadItem(item.c())) {
				is Result2.SuccessResult -> {
					value.value = result.data
				}

				is Result2.ErrorResult2 -> {
					reportError(result.error)
					return@launch
				}
			}
			// Example: an unsubscribed user with enabled render info and 0 free uses left skips
			// generation and gets COMPARE_PREVIEW plus a Compare event; subscription or any
			// remaining count goes on to GENERATING.
			if (subscription || renderInfo.isEnabled().not() || remainingCount != 0) {
				state.value = EPAiFlashState.GENERATING
				// On completion, getOrPut stores the render info's values only the first time an
				// item id is applied, so reselecting an item restores the values last set for it.
				buildRenderEvents(renderInfo, onComplete = {
					val values = valuesMap.getOrPut(item.id) { renderInfo.c() }
					renderInfo2.value = renderInfo
					currentValues.value = values
				}).forEach {
					// Each event is handed to eventChannel.c in its own coroutine.
					viewModelScope.launch {
						eventChannel.c(it)
					}
				}
				return@launch
			}
			state.value = EPAiFlashState.COMPARE_PREVIEW
			renderChannel.send(EPAiFlashFlowEvent.Compare)
		}
	}

	fun setRenderValue(value: Float, values: EPAiFlashValues = valueFlow.value) {
		// When the default is used, values is the same instance that the completion callback
		// stored in valuesMap, so re-emitting valuesMap carries the edited entry.
		values.j(value)
		viewModelScope.launch {
			valuesMapFlow.emit(valuesMap)
			eventChannel.c(EPAiFlashRenderEvent.SetValue(values))
		}
	}

	override fun onCleared() {
		// Releases repository resources when the ViewModel is cleared.
		repository.clear()
	}


	companion object {
		val Factory: ViewModelProvider.Factory
			get() = viewModelFactory {
				// A new repository is created through EPAiFlashRepositoryFactory for each
				// ViewModel this factory builds.
				initializer { EPAiFlashMultiViewModel(EPAiFlashRepositoryFactory().create()) }
			}

	}
}
