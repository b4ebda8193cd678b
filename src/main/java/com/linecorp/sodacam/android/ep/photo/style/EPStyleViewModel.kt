package com.linecorp.sodacam.android.ep.photo.style

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.linecorp.kale.android.camera.shooting.sticker.StickerCategoryType
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import unnamed.EPStickerCommonSlider
import unnamed.StickerAction
import unnamed.StickerCommonValues
import unnamed.StickerInfoProvider
import unnamed.StickerItem2
import unnamed.StickerResult
import com.linecorp.sodacam.android.style.model.StyleItem
import unnamed.MissingAssetCallback
import unnamed.StyleStickerModel

class EPStyleViewModel : StyleViewModel(true, false) {

    /**
     * Toggles the style's favorite state (toggleFavorite) and tells the listener whether the style
     * is a favorite now.
     */
    fun checkStyleUpdatedRecently(styleId: Long, listener: ResultListener) {
        toggleFavorite(styleId) { _, isFavorite -> listener.onResult(isFavorite) }
    }

    companion object {

        fun factory(): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer {
                    EPStyleViewModel()
                }
            }
        }

        /** The callers' name for [factory]. */
        fun provideFactory(): ViewModelProvider.Factory = factory()
    }

    /**
     * Sends never suspend: with more than ten actions waiting, the oldest are dropped, so a fast
     * burst can lose early slider or sticker actions.
     */
    private val eventChannel = Channel<StickerAction>(
        capacity = 10,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Eagerly starts collecting when the view model is created, so this reads false until
     * styleChangeSubject first emits.
     */
    val unlockedState = styleChangeSubject
        .map { (_, sticker) -> sticker }
        .asFlow()
        .map { !it.isLocked() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val flaggedState = styleChangeSubject
        .map { (_, sticker) -> sticker }
        .asFlow()
        .map { it.isFlagged }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val eventFlow: Flow<StickerAction> = eventChannel.receiveAsFlow()

    /** The style the page shows now (the selection stream's latest); none until one is chosen. */
    private val selectedStyleState = styleChangeSubject
        .map { (_, sticker) -> sticker }
        .asFlow()
        .stateIn(viewModelScope, SharingStarted.Eagerly, StyleItem.none())

    /** The original (compare) button shows while a style other than none is applied. */
    private val originalVisibleState = selectedStyleState
        .map { !it.isNone() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    fun featureState(): StateFlow<StyleItem> = selectedStyleState

    fun originalButtonVisibility(): StateFlow<Boolean> = originalVisibleState

    /** The style's slider strengths by slider type name (FILTER, MAKEUP ...), for the nclick log. */
    fun getStyleParameters(styleId: Long): Map<String, Int> =
        getSliderValues(styleId).mapKeys { (type, _) -> type.toString() }

    private val stickerInfoProvider = StickerInfoProvider(StickerCategoryType.IMAGE_EDIT)
    private val stickerValues = mutableMapOf<Long, StickerCommonValues>()
    var renderInfo: StickerItem2? = null

    // Style 에서 좌측 컨트롤러가 선택될 경우 sliderA 를, 우측 컨트롤러가 선택될 경우 sliderB 를 사용한다.
    // sliderB 가 없을 경우 sliderA 를 반환한다.
    // Style 이 없을 경우 default 를 반환한다.
    // 여기서 default 는, 유효하지 않은 값을 의미한다.
    private fun selectSlider(
        values: StickerCommonValues,
        isLeftController: Boolean
    ) = when {
        // With only one slider, the right controller falls back to that same slider.
        isLeftController && values.sliders.isNotEmpty() -> values.sliders[0]
        !isLeftController && values.sliders.size > 1 -> values.sliders[1]
        values.sliders.isNotEmpty() -> values.sliders[0]
        else -> EPStickerCommonSlider.Default
    }

    private fun createStickerActions(
        sticker: StyleItem,
        complete: (StickerResult) -> Unit
    ): List<StickerAction> {
        val stickerInfo: StickerItem2 = stickerInfoProvider.getStickerInfo(sticker, false)
        // Values are cached per styleId, so slider positions survive switching styles and coming
        // back.
        val values: StickerCommonValues =
            stickerValues.getOrPut(sticker.styleId) { stickerInfo.createValues() }

        val actions = mutableListOf<StickerAction>()
        // Slider actions go into the list ahead of SetSticker, so they are sent first.
        for (slider: EPStickerCommonSlider in values.sliders) {
            val index = values.getValue(slider)
            actions += StickerAction.SetSlider(index, slider, values)
        }
        actions += StickerAction.SetSticker(stickerInfo) { result ->
            renderInfo = stickerInfo
            complete(result)
        }
        return actions
    }

    private fun createUgcStickerActions(
        sticker: StyleItem,
        complete: (StickerResult) -> Unit
    ): List<StickerAction> {
        // 단순 Sticker EditorProps 생성
        val stickerInfo: StickerItem2 = stickerInfoProvider.getStickerInfo(sticker, false)

        // 이미 값이 있으면 일반 Sticker 와 동일하게 처리
        if (stickerValues[sticker.styleId] != null) {
            // Values already cached means the UGC metadata was loaded before, so the plain sticker
            // path is used.
            return createStickerActions(sticker, complete)
        }

        // MetaData 불러온 후 Ugc Available 업데이트
        val availableCheckAction = StickerAction.SetSticker(stickerInfo) { result ->
            sticker.sodaSticker?.ugcMakeupAvailable = result.isAvailableLensBeautyOverall

            // Ugc Available 정보가 업데이트된 상태임으로,
            // 업데이트된 정보로 Sticker EditorProps를 새로 생성
            val ugcSticker: StickerItem2 = stickerInfoProvider.getStickerInfo(sticker, true)
            // This replaces the info built before the metadata was known.
            renderInfo = ugcSticker

            // The values are built from the UGC-aware info, so the sliders include the UGC child
            // sticker.
            val values: StickerCommonValues =
                stickerValues.getOrPut(sticker.styleId) { ugcSticker.createValues() }

            // 갱신된 Sticker EditorProps를 가지고 Ugc 용 자식 Sticker 세팅
            viewModelScope.launch {
                for (s in values.sliders) {
                    val index = values.getValue(s)
                    eventChannel.send(StickerAction.SetSlider(index, s, values))
                }
            }

            // 최종 처리
            complete(result)
        }

        // On first selection only SetSticker is sent; its sliders are sent from the completion
        // above.
        return listOf(availableCheckAction)
    }

    fun findSlider(styleId: Long, isLeftController: Boolean): EPStickerCommonSlider {
        val values = stickerValues[styleId] ?: return EPStickerCommonSlider.Default
        return selectSlider(values, isLeftController)
    }

    fun findSliderIndex(sticker: StyleItem, isLeftController: Boolean): Int? {
        val values = stickerValues[sticker.styleId] ?: return null
        val slider = findSlider(sticker.styleId, isLeftController)
        // Null when no values are cached yet or the style has no sliders.
        return if (slider.isDefault()) null else values.getValue(slider)
    }

    fun getSliderValues(styleId: Long): Map<Any?, Int> {
        val values = stickerValues[styleId]
        if (values == null) {
            return emptyMap()  // Return an empty map if values is null
        }
        
        // Keyed by sliderType, so sliders sharing a type keep only the last one's value.
        return buildMap {
            values.sliders.forEach {
                val pair = it.sliderType to values.getValue(it)
                put(pair.first, pair.second)
            }
        }
    }

    fun resetSticker(complete: () -> Unit) {
        viewModelScope.launch {
            eventChannel.send(StickerAction.ResetSticker(complete))
            // Cleared once ResetSticker is queued, possibly before it is handled.
            renderInfo = null
        }
    }

    fun selectSticker(
        sticker: StyleItem,
        complete: (StickerResult) -> Unit
    ) {
        val actions =
            when (sticker.sodaContentType) {
                SodaStickerContentType.UGC_POST -> {
                    createUgcStickerActions(
                        sticker,
                        complete
                    )
                }
                else -> {
                    createStickerActions(
                        sticker,
                        complete
                    )
                }
            }

        // Each action gets its own coroutine on viewModelScope.
        for (action in actions) {
            viewModelScope.launch {
                eventChannel.send(action)
            }
        }
    }

    fun setSliderValue(sticker: StyleItem, isLeftController: Boolean, powerInt: Int) {
        viewModelScope.launch {
            // Values are created if missing, so a slider moved before its sticker is selected is
            // still stored.
            val values = stickerValues.getOrPut(sticker.styleId) {
                stickerInfoProvider
                    .getStickerInfo(sticker, false)
                    .createValues()
            }
            val slider = selectSlider(values, isLeftController)
            // The default slider means the style has no sliders, so there is nothing to set.
            if (slider.isDefault()) {
                return@launch
            }
            values.setValue(powerInt, slider)
            eventChannel.send(StickerAction.SetSlider(powerInt, slider, values))
        }
    }

    /**
     * Downloads the style and tells the listener how it ended, with the listed item of the style
     * (guess: the listener's list is the style items the download was for).
     */
    /** Makes [item] the current style (the selection stream hears the change). */
    fun updateCurrentStyle(item: StyleItem) {
        currentStyleItem = item
    }

    /** Whether the favorite category holds the style with this id. */
    fun hasStyle(styleId: Long): Boolean = favoriteList().any { it.styleId == styleId }

    /** Puts the favorite styles at the top of the list, in their own category. */
    fun insertFavoriteStyles(favoriteList: List<StyleItem?>) {
        applyFavoriteStyles(favoriteList.map { it?.styleModel })
    }

    fun downloadStyleItem(item: StyleStickerModel, listener: StyleDownloadListener) {
        downloadStyle(item, object : MissingAssetCallback {
            override fun onDownloadFailed(missingAssetIds: List<*>) =
                listener.onFailed(listOfNotNull(findStyleItemById(item.getStyleId())))

            override fun onDownloadCompleted(missingAssetIds: List<*>) =
                listener.onCompleted(listOfNotNull(findStyleItemById(item.getStyleId())))
        })
    }
}

/** How a style download of the photo editor's style page ended. */
interface StyleDownloadListener {
    fun onFailed(missingAssetIds: List<StyleItem>)
    fun onCompleted(missingAssetIds: List<StyleItem>)
}
