package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.linecorp.sodacam.android.ep.nclick.NClickFeature
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.model.EPAiFlashType
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.data.EPAiFlashRepository
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.model.EPAiFlashError
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.model.EPAiFlashRenderEvent
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.model.EPAiFlashState
import com.linecorp.sodacam.android.purchase.SubscriptionManager
import com.fendezo.viewcomponent.common.utils.channel.EventChannel
import kotlin.math.max
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import unnamed.AiFlashResult
import unnamed.AppPreferences
import unnamed.ErrorInfo as EnhanceErrorType
import unnamed.NetworkUtil
import unnamed.OperationResult
import unnamed.StickerRenderInfo as RenderInfo
import unnamed.EPSampleData as SampleData
import unnamed.SliderValueSet

/**
 * EPAiFlashViewModel requests the AI Flash sticker, forwards render events to the canvas
 * and keeps track of the free-use count.
 */
class EPAiFlashViewModel(private val repository: EPAiFlashRepository) : ViewModel() {

    private val eventChannel = EventChannel(viewModelScope)
    val eventFlow = eventChannel.asFlow()

    private val resultChannel = Channel<AiFlashResult>()
    /**
     * receiveAsFlow hands each result to one collector only, so resultFlow fits a single observer.
     */
    val resultFlow = resultChannel.receiveAsFlow()

    private val mutableState = MutableStateFlow(EPAiFlashState.NONE)
    private val state = mutableState.asStateFlow()
    val stateFlow get() = state

    private val mutableRenderInfo = MutableStateFlow(RenderInfo())
    val renderInfo = mutableRenderInfo.asStateFlow()

    private val mutableSticker = MutableStateFlow(RenderInfo())
    val sticker = mutableSticker.asStateFlow()

    // Free uses left, read once when the view model is created
    val remainingCount: Int = AppPreferences.getInstance().aiFlashFreeCountLeft
    /**
     * flowOf emits this creation-time value once, so later writes by decrementCount never reach
     * collectors.
     */
    val remainingFlow = flowOf(remainingCount)

    // Current slider values
    private val mutableValues = MutableStateFlow(SliderValueSet.empty)
    private val values = mutableValues.asStateFlow()

    /**
     * Sample data of the current render info, or empty when it has none.
     */
    val renderStatus: StateFlow<SampleData> = mutableRenderInfo
        .map { if (it.hasSampleData()) it.sampleData else SampleData.empty }
        .stateIn(viewModelScope, started = SharingStarted.Eagerly, SampleData.empty)

    // Whether an AI Flash sticker is active on the canvas (SUCCESS state and non-default sticker)
    val isModified: StateFlow<Boolean> = combine(state, mutableSticker) { s, sticker ->
        s.isSuccess && !sticker.isDefault()
    }.stateIn(viewModelScope, started = SharingStarted.Eagerly, false)

    /** Whether a request is running (the state is loading): the feature's loading state. */
    val loadingState: StateFlow<Boolean> = state
        .map { it.isLoading }
        .stateIn(viewModelScope, started = SharingStarted.Eagerly, false)

    /**
     * Same flow as [isModified].
     */
    val modifiedState: StateFlow<Boolean> = isModified

    fun getCurrentRenderInfo(): RenderInfo = mutableRenderInfo.value

    fun getCurrentState(): EPAiFlashState = state.value

    fun getIntensity(): Float = mutableValues.value.getValue()

    // ---- Factory helper ----

    companion object {

        fun createFactory(): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                EPAiFlashViewModel(EPAiFlashRepository())
            }
        }

        /**
         * Returns the badge text for the AI Flash toolbar button.
         * "" for subscribers, remaining count when the free trial is enabled, "OFF" otherwise.
         */
        fun getBadgeText(): String = when {
            SubscriptionManager.isSubscribed() -> ""
            // A positive last config marks the free trial as enabled; the badge may then read "0"
            // once uses run out.
            AppPreferences.getInstance().aiFlashFreeCountLastConfig > 0 ->
                AppPreferences.getInstance().aiFlashFreeCountLeft.toString()
            else -> "OFF"
        }

        /** The "Aiflash_free" value of the click logs: the same text as the badge. */
        fun getAiFlashFree(): String = getBadgeText()

        fun freeUsageCount(): String = getBadgeText()
    }

    // ---- Render events ----

    private fun buildRenderEvents(renderInfo: RenderInfo, onComplete: () -> Unit) = listOf(
        EPAiFlashRenderEvent.SetSticker(renderInfo, onComplete = onComplete),
        EPAiFlashRenderEvent.SetSlider(renderInfo.sliderValues),
    )

    // ---- Logic helpers ----

    private fun decrementCount() {
        // Floored at zero: a count of 3 writes 2, and a count of 0 writes 0 rather than -1.
        remainingCount.let { count -> AppPreferences.getInstance().aiFlashFreeCountLeft = max(0, count - 1) }
    }

    private fun handleError(error: EnhanceErrorType) {
        viewModelScope.launch {
            // The state is set before send because send on this unbuffered channel suspends until
            // resultFlow is collected.
            mutableState.value = EPAiFlashState.FAILED
            resultChannel.send(AiFlashResult.Failure(error))
        }
    }

    // ---- Public API ----

    /**
     * Resets the AI Flash sticker on the canvas.
     */
    fun cancelRequest() {
        // Only the canvas is reset; the state and stored sticker keep their values.
        viewModelScope.launch { eventChannel.send(EPAiFlashRenderEvent.ResetSticker()) }
    }

    /**
     * Stores the render result of the sticker.
     *
     * @param isSuccess Whether the sticker was successfully rendered.
     */
    fun setResult(isSuccess: Boolean) {
        if (isSuccess) {
            // Count is only decremented for free users
            if (!SubscriptionManager.isSubscribed()) decrementCount()
            // The count is written before the state turns SUCCESS, so code woken by
            // awaitAiFlashPrepared sees the updated preference.
            mutableState.value = EPAiFlashState.SUCCESS
        } else {
            mutableState.value = EPAiFlashState.FAILED
        }
    }

    /**
     * Fetches the AI Flash sticker from the repository when the state needs a download or shows the
     * compare preview.
     *
     * The sticker is rendered right away ([EPAiFlashState.GENERATING]) when [subscription] is set, the
     * render info has no sample data or free uses remain. Otherwise the state becomes
     * [EPAiFlashState.COMPARE_PREVIEW] and a success result is sent without applying the sticker.
     */
    fun requestSticker(subscription: Boolean) {
        // Calls made while loading, generating or after success are ignored, so a second tap
        // cannot start another download.
        val isAvailable = mutableState.value.isNeedDownload || mutableState.value.isComparePreview
        if (!isAvailable) return

        mutableState.value = EPAiFlashState.LOADING
        // The state is already LOADING here; handleError later moves it to FAILED and sends the
        // failure.
        if (!NetworkUtil.isConnected()) return handleError(EPAiFlashError.NetworkError)

        viewModelScope.launch {
            when (val result = repository.loadSodaSticker()) {
                is OperationResult.ErrorResult -> handleError(result.error)
                is OperationResult.SuccessResult -> {
                    mutableRenderInfo.value = result.data

                    // Example: a free user with remainingCount 0 and sample data gets the compare
                    // preview; any count other than 0 renders.
                    if (subscription || !getCurrentRenderInfo().hasSampleData() || remainingCount != 0) {
                        // Render the sticker; the sticker and slider values are stored once it is set
                        mutableState.value = EPAiFlashState.GENERATING
                        // The sticker and slider values are stored only when the canvas calls
                        // back, so isModified stays false until the sticker is really set.
                        buildRenderEvents(getCurrentRenderInfo()) {
                            mutableSticker.value = getCurrentRenderInfo()
                            mutableValues.value = getCurrentRenderInfo().sliderValues
                        }.forEach { event -> viewModelScope.launch { eventChannel.send(event) } }
                    } else {
                        // Free uses are exhausted: show the sample as compare preview, the sticker is NOT applied
                        mutableState.value = EPAiFlashState.COMPARE_PREVIEW
                        // Suspends until a collector takes the result, as the channel has no
                        // buffer.
                        resultChannel.send(AiFlashResult.Success)
                    }
                }
            }
        }
    }

    /**
     * Update the sticker intensity slider and forward the new values to the renderer.
     *
     * @param value New slider value
     */
    fun setValue(value: Float) {
        val sliderValues = mutableValues.value
        // The stored set is changed in place, so getIntensity returns the new value without
        // reassigning mutableValues.
        sliderValues.setValue(value)
        viewModelScope.launch { eventChannel.send(EPAiFlashRenderEvent.SetSlider(sliderValues)) }
    }

    /**
     * Suspends until the state is either [EPAiFlashState.SUCCESS] or [EPAiFlashState.COMPARE_PREVIEW].
     *
     * @return The state that was reached.
     */
    suspend fun awaitAiFlashPrepared(): EPAiFlashState =
        state.dropWhile { !it.isSuccess && !it.isComparePreview }.first()

    /**
     * Marks the AI Flash free-trial popup as shown.
     */
    fun enableAiFlash() {
        AppPreferences.getInstance().aiFlashFreePopupShown = true
    }

    /**
     * Returns true when the free-trial popup should be shown:
     * - Free count has been exhausted (remainingCount == 0)
     * - Free trial is enabled (freeCount > 0)
     * - Free trial popup has not been shown yet
     * - User is non-subscribed
     */
    fun canUseFreeTrial(): Boolean =
        remainingCount == 0
            && AppPreferences.getInstance().aiFlashFreeCountLastConfig > 0
            && !AppPreferences.getInstance().aiFlashFreePopupShown
            && !SubscriptionManager.isSubscribed()

    /**
     * Creates an NClick feature event for AI Flash interactions.
     *
     * @param afsp NClick action identifier, "apply" by default
     */
    fun createNClickLog(afsp: String = "apply"): EPNClickEvent =
        EPNClickEvent.AiFlash(
            usedAiFlash = isModified.value,
            selectedType = EPAiFlashType.NORMAL,
            value = getIntensity(),
            afsp = afsp,
        )
}
