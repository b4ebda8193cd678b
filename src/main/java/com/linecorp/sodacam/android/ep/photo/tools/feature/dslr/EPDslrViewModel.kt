/*
 * Drives a DSLR-style photo tool: it loads render info and simple-event results from a repository,
 * keeps the selected menu and each menu's slider value, and sends render commands to the view
 * through an event channel. Prepare outcomes go out on a separate result channel. The state moves
 * through None, Loading, Success and Failed, but only updateResult ever sets Success, so
 * isPrepared and awaitDslrPrepared rely on an outside call to it. Only one simple-event request
 * runs at a time, because each new request or cancelSimpleEvent cancels the job before it.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.dslr

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventRequest
import com.linecorp.sodacam.android.ep.model.EPCommonError
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.ep.photo.model.ApiError2
import com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.data.EPDslrRepository
import com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.model.EPDslrMenu
import com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.model.EPDslrRenderEvent
import com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.model.EPDslrState
import com.fendezo.viewcomponent.common.model.touch.UITouch
import com.fendezo.viewcomponent.common.utils.channel.EventChannel
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import unnamed.DslrRepositoryFactory
import unnamed.DslrPrepareResult
import unnamed.ErrorInfo as EnhanceErrorType
import unnamed.NetworkUtil
import unnamed.OperationResult
import unnamed.DslrResult as SimpleEventResult

class EPDslrViewModel(private val repository: EPDslrRepository): ViewModel() {
    private val eventChannel = EventChannel(viewModelScope)
    /**
     * Each item is cast to EPDslrRenderEvent, so any other type sent on eventChannel throws when
     * it is collected.
     */
    val eventFlow: Flow<EPDslrRenderEvent> = eventChannel.asFlow().map { it as EPDslrRenderEvent }

    /**
     * A default Channel has no buffer, so each send suspends until a collector receives it, and
     * receiveAsFlow hands each result to one collector only.
     */
    private val resultChannel = Channel<DslrPrepareResult>()
    val resultFlow: Flow<DslrPrepareResult> = resultChannel.receiveAsFlow()

    private val mutableState = MutableStateFlow<EPDslrState>(EPDslrState.None)
    val state: StateFlow<EPDslrState> = mutableState.asStateFlow()

    // Identifies this view model instance in render events
    private val sessionId = System.currentTimeMillis().toString()
    /**
     * Holds only the latest simple-event request so that it can be cancelled.
     */
    private var requestJob: Job? = null

    private val mutableMenu = MutableStateFlow(EPDslrMenu.None)
    /**
     * Eager sharing keeps the value current with no subscribers; None becomes an empty list and
     * any other menu a one-item list.
     */
    val selectedMenus = mutableMenu.map { menu ->
        if (menu == EPDslrMenu.None) {
            emptyList()
        } else {
            listOf(menu)
        }
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        emptyList()
    )
    /**
     * Holds only values set through setValue. Menus never set fall back to their default in
     * getMenuValue and are skipped by isAllDefault.
     */
    private val menuValues: MutableMap<EPDslrMenu, Number> = mutableMapOf()
    val isPrepared: StateFlow<Boolean> = state.map { it == EPDslrState.Success }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val preparedFlow: StateFlow<Boolean> = isPrepared

    private val changedState = MutableStateFlow(false)
    /** The page's change state: true while some menu value differs from its default. */
    val transition: StateFlow<Boolean> = changedState.asStateFlow()

    fun getCurrentState(): EPDslrState {
        return state.value
    }

    private fun handleError(error: EnhanceErrorType) {
        viewModelScope.launch {
            mutableState.value = EPDslrState.Failed
            resultChannel.send(DslrPrepareResult.Failed(error))
        }
    }

    private suspend fun handleSimpleEventError(requestId: String, error: EnhanceErrorType) {
        eventChannel.send(EPDslrRenderEvent.HandleRequestError(requestId, error))
        resultChannel.send(DslrPrepareResult.Failed(error))
    }

    private suspend fun handleSimpleEventSuccess(result: SimpleEventResult) {
        eventChannel.send(EPDslrRenderEvent.HandleRequestSuccess(result))
        resultChannel.send(DslrPrepareResult.Ready)
    }

    /**
     * True for an empty map. It uses exact float equality, so setting a menu to 0.7 and back to
     * its default 0.5 makes it count as default again.
     */
    private fun isAllDefault() = menuValues.all { it.value.toFloat() == it.key.default }

    fun updateResult(isSuccess: Boolean) {
        mutableState.value = if (isSuccess) EPDslrState.Success else EPDslrState.Failed
    }

    fun getMenuValue(item: EPDslrMenu): Float {
        return menuValues.getOrDefault(item, item.default).toFloat()
    }

    fun observeMenuSelected(menu: EPDslrMenu): Flow<Boolean> {
        return mutableMenu.map { it == menu }.distinctUntilChanged()
    }

    fun requestSimpleEvent(request: SimpleEventRequest) {
        requestJob?.cancel()

        // The old job is cancelled before the network check, so an offline call still stops the
        // previous request. It marks the state Failed without sending anything on resultChannel.
        if (!NetworkUtil.isNetworkAvailable()) {
            mutableState.value = EPDslrState.Failed
            return
        }

        requestJob = viewModelScope.launch {
            // On success the render event goes out before Ready. Errors carry the request id.
            when (val opResult = repository.requestDslr(request)) {
                is OperationResult.SuccessResult -> {
                    handleSimpleEventSuccess(opResult.data)
                }
                is OperationResult.ErrorResult -> {
                    handleSimpleEventError(request.requestId, opResult.error)
                }
            }
        }
    }

    fun requestDslrSticker() {
        // Returns unless the current state reports isNeedDownload(). Loading is set before the
        // network check, so an offline call goes from Loading straight to Failed.
        if (!getCurrentState().isNeedDownload()) return
        mutableState.value = EPDslrState.Loading

        if (!NetworkUtil.isNetworkAvailable()) {
            mutableState.value = EPDslrState.Failed
            return
        }

        viewModelScope.launch {
            // Success leaves the state at Loading. It changes only when updateResult is called.
            when(val opResult = repository.getRenderInfo()) {
                is OperationResult.SuccessResult -> {
                    val event = EPDslrRenderEvent.SetDslrSticker(opResult.data, sessionId)
                    eventChannel.send(event)
                }
                is OperationResult.ErrorResult -> {
                    handleError(opResult.error)
                }
            }
        }
    }

    fun setMenu(menu: EPDslrMenu) {
        mutableMenu.value = menu

        val value = getMenuValue(menu)
        // The value comes from the map or the menu default and is sent with UITouch.None because
        // no touch caused it.
        viewModelScope.launch { eventChannel.sendDebounced(EPDslrRenderEvent.SetValue(value, UITouch.None, menu, sessionId)) }
    }

    fun setValue(value: Float, touch: UITouch, item: EPDslrMenu) {
        menuValues[item] = value
        // The map is updated first so that the changed flag includes this value.
        changedState.value = !isAllDefault()

        viewModelScope.launch { eventChannel.sendDebounced(EPDslrRenderEvent.SetValue(value, touch, item, sessionId)) }
    }

    // Suspends until the state becomes Success
    suspend fun awaitDslrPrepared(): EPDslrState {
        // Returns at once if the state is already Success; otherwise it suspends, and it never
        // returns if Success never arrives.
        return state.dropWhile { it != EPDslrState.Success }.first()
    }

    fun createClickLog(): EPNClickEvent = EPNClickEvent.Dslr(
        isPrepared.value,
        isAllDefault()
    )

    fun cancelSimpleEvent() {
        // Clearing the job also sends a cancel event, even when no request was running.
        requestJob?.cancel()
        requestJob = null

        viewModelScope.launch { eventChannel.send(EPDslrRenderEvent.HandleRequestCancel) }
    }

    fun handleUnknownError() {
        // Sets Failed and sends the error on resultChannel inside a coroutine, because the send
        // suspends until it is received.
        handleError(EPCommonError.UNKNOWN)
    }

    companion object {
        fun getFactory(): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The repository comes from DslrRepositoryFactory, so callers need no arguments.
                EPDslrViewModel(DslrRepositoryFactory().create())
            }
        }
    }
}
