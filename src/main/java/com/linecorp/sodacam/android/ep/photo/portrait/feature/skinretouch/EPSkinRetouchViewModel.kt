/*
 * Holds the skin retouch screen's state and turns each change into events for the views that
 * collect them. The selected item and brush type drive the derived focus, brush size and expansion
 * flows, and slider values are kept per brush item in a map that is re-broadcast on every change.
 * Category and item lists load once from the repository on first use. `setItem`, `setContent` and
 * `setValue` are the core mutators. The members after the divider expose the same state under the
 * screen's names and also track which menus have been applied.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.data.EPSkinRetouchRepository
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EPSkinRetouchBrushSize
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EPSkinRetouchBrushType
import com.fendezo.common.beauty.domain.model.CategoryType
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import unnamed.ContentEvent
import unnamed.RetouchController
import unnamed.SkinRetouchEvent
import unnamed.SkinRetouchFocus
import unnamed.SkinRetouchItem

class EPSkinRetouchViewModel(private val repository: EPSkinRetouchRepository) : ViewModel() {
    companion object {
        /** The skin retouch screen's form: its controller is the image editor's retouch controller. */
        fun factory(controller: RetouchController): ViewModelProvider.Factory = createFactory(controller)

        /**
         * The initializer wraps the given controller in a new repository, so each view model built
         * by this factory gets its own repository around that controller.
         */
        fun createFactory(
            retouchController: RetouchController,
        ): ViewModelProvider.Factory = viewModelFactory {

            initializer {
                EPSkinRetouchViewModel(EPSkinRetouchRepository(retouchController))
            }
        }
    }

    var category: CategoryType? = null

    /**
     * A default Channel is a rendezvous: `send` suspends until a collector takes the event. That
     * is why every send runs in a launched coroutine. `receiveAsFlow` hands each event to only one
     * collector.
     */
    private val itemChannel = Channel<SkinRetouchEvent>()
    val itemEvents = itemChannel.receiveAsFlow()

    private val contentChannel = Channel<ContentEvent>()
    val contentEvents = contentChannel.receiveAsFlow()

    /**
     * With no replay and no buffer, an undo/redo signal emitted while nothing is collecting is
     * lost.
     */
    private val undoRedoFlow = MutableSharedFlow<Unit>()
    val undoRedoEvents = undoRedoFlow.asSharedFlow()

    /**
     * With `SharingStarted.Lazily`, the repository is queried only when something first reads or
     * collects this flow, and the result is kept for the view model's lifetime. Until then the
     * value is an empty list.
     */
    private val _categoryList: StateFlow<List<CategoryType>> =
        flow {
            emit(repository.getCategoryList())
        }.stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    val _skinRetouchList: StateFlow<List<SkinRetouchItem>> =
        flow {
            emit(repository.getSkinRetouchList())
        }.stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    /**
     * Starts on the default item. `asSharedFlow` hides mutation but still replays the current item
     * to new collectors.
     */
    private val selectedItemState = MutableStateFlow<SkinRetouchItem>(SkinRetouchItem.DefaultItem)
    val selectedItemFlow = selectedItemState.asSharedFlow()
    val selectedItem: SkinRetouchItem get() = selectedItemState.value

    private val brushTypeState = MutableStateFlow<EPSkinRetouchBrushType>(EPSkinRetouchBrushType.NONE)
    val brushType: EPSkinRetouchBrushType get() = brushTypeState.value

    /**
     * Pairs item and brush type so `brushSizeState` can switch its source whenever either one
     * changes.
     */
    private val selectedFocus = combine(selectedItemState, brushTypeState) { item, type ->
        SkinRetouchFocus(item, type)
    }.stateIn(viewModelScope, SharingStarted.Lazily, SkinRetouchFocus.default())

    /**
     * Lists the selected item only when it is a real menu. The none and default items give an
     * empty list.
     */
    val expandedItems = selectedItemState.map {
        if (it.isNone || it.isDefault) emptyList() else listOf(it)
    }.stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    /**
     * The user's chosen size survives item switches, so returning to a sized item shows the last
     * choice. SIZE3 is the starting choice.
     */
    private val selectedBrushSizeState = MutableStateFlow<EPSkinRetouchBrushSize>(EPSkinRetouchBrushSize.SIZE3)

    // Items without brush size support always report the default size
    val brushSizeState = selectedFocus.flatMapLatest { focus ->
        if (focus.item.hasBrushSize()) selectedBrushSizeState else flowOf(EPSkinRetouchBrushSize.SIZE3)
    }.stateIn(viewModelScope, SharingStarted.Lazily, EPSkinRetouchBrushSize.SIZE3)

    /**
     * The map is mutated in place and the same instance is emitted each time. SharedFlow does not
     * skip equal values, so every emission reaches collectors, and `getValueFlow` dedupes per item
     * on the extracted Float.
     */
    private val valueMap: MutableMap<SkinRetouchItem, Float> = mutableMapOf()
    /**
     * The replay of 1 lets a late collector of `getValueFlow` see the current map at once.
     */
    private val valueChanges = MutableSharedFlow<Map<SkinRetouchItem, Float>>(1)

    init {
        // Seeds the replay cache with the empty map, so value flows report each item's default
        // before any slider move.
        viewModelScope.launch {
            valueChanges.emit(valueMap)
        }
    }

    /**
     * Skips the empty initial value of the lazy state and returns the first non-empty list loaded
     * from the repository.
     */
    suspend fun requestCategoryList() = _categoryList.dropWhile { it.isEmpty() }.firstOrNull() ?: emptyList()
    suspend fun requestRetouchList() = _skinRetouchList.dropWhile { it.isEmpty() }.firstOrNull() ?: emptyList()

    fun selectBlemishBrushSize(item: EPSkinRetouchBrushSize) {
        // Updated synchronously, so `brushSizeState` and the size-selection flows reflect the
        // choice before the event is delivered.
        selectedBrushSizeState.value = item
        viewModelScope.launch {
            val event = SkinRetouchEvent.BrushSize(item)
            itemChannel.send(event)
        }
    }

    fun setContent(item: SkinRetouchItem, strength: Float?) {
        // The none item cannot be set as content. Otherwise the item is selected with the NORMAL
        // brush, any given strength is stored as a finished (touch-up) value, and a content event
        // follows.
        if (item.isNone) return
        setItem(item, EPSkinRetouchBrushType.NORMAL)
        strength?.let { setValue(it, true, item) }
        viewModelScope.launch {
            val event = ContentEvent.Item(item)
            contentChannel.send(event)
        }
    }

    fun setItem(item: SkinRetouchItem, type: EPSkinRetouchBrushType) {
        val selectedItem = selectedItemState.value
        val brushType = brushTypeState.value
        // Reselecting the same item with the same brush type does nothing and sends no event.
        if (selectedItem == item && brushType == type) return

        // `isSelected` lives on the item objects, so the old item is cleared before the new one is
        // flagged.
        selectedItem.isSelected = false
        item.isSelected = true
        selectedItemState.value = item
        brushTypeState.value = type

        viewModelScope.launch {
            // Choosing the none item sends Clear. Any other item sends Select with its brush type,
            // the current brush size and its stored or default value.
            val event = if (item.isNone) {
                SkinRetouchEvent.Clear
            } else {
                SkinRetouchEvent.Select(
                    item = item,
                    type = type,
                    brushSize = brushSizeState.value,
                    value = getItemValue(item),
                )
            }
            itemChannel.send(event)
        }
    }

    fun setValue(value: Float, touchUp: Boolean = false, item: SkinRetouchItem = selectedItem) {
        // Only brush items carry values. For other items the value is neither stored nor sent. By
        // default the value applies to whichever item is selected at call time.
        if (item !is SkinRetouchItem.BrushItem) return

        valueMap[item] = value
        viewModelScope.launch {
            valueChanges.emit(valueMap)
            val event = SkinRetouchEvent.Value(item, value, touchUp)
            itemChannel.send(event)
        }
    }

    fun undoRedoValue(item: SkinRetouchItem.BrushItem, value: Float) {
        // Restores the value as an unfinished change (touchUp false), then signals undo/redo to
        // listeners.
        setValue(value, false, item)

        viewModelScope.launch {
            undoRedoFlow.emit(Unit)
        }
    }

    fun getBrushTypeFlow(item: SkinRetouchItem): Flow<EPSkinRetouchBrushType> {
        // Items are matched by `key.keyName`, so a different instance with the same key counts as
        // selected. Unselected items always report NONE.
        return combine(selectedItemState, brushTypeState) { selectedItem, brushType ->
            if (selectedItem.key.keyName == item.key.keyName) brushType
            else EPSkinRetouchBrushType.NONE
        }.distinctUntilChanged()
    }

    fun getItemValue(item: SkinRetouchItem): Float {
        // A brush item without a stored value reports its `defaultValue`. Non-brush items always
        // report 1f.
        if (item is SkinRetouchItem.BrushItem) {
            return valueMap.getOrDefault(item, item.defaultValue)
        }
        return 1f
    }

    fun getValueFlow(item: SkinRetouchItem.BrushItem): Flow<Float> {
        return valueChanges.map { it.getOrDefault(item, item.defaultValue) }.distinctUntilChanged()
    }

    fun isExpandedFlow(item: SkinRetouchItem): Flow<Boolean> {
        return selectedItemState.map { it.key.keyName == item.key.keyName }.distinctUntilChanged()
    }

    fun isSelectedBrushSizeFlow(item: EPSkinRetouchBrushSize): Flow<Boolean> {
        return brushSizeState.map { it == item }.distinctUntilChanged()
    }

    // ---- The skin retouch screen's names for the same state (EPSkinRetouchFragment) ----

    /** Menus applied to the photo: one-touch menus once chosen, brush menus once their value is set. */
    private val appliedMenusState = MutableStateFlow<List<SkinRetouchItem>>(emptyList())
    /**
     * `extraBufferCapacity = 1` lets `tryEmit` succeed without suspending while one event is
     * pending. With no collector the item is simply dropped.
     */
    private val scrollItemEvents = MutableSharedFlow<SkinRetouchItem>(extraBufferCapacity = 1)

    private fun markApplied(item: SkinRetouchItem) {
        // Deduplicates by `keyName` and ignores the none item. A new list is assigned so the
        // StateFlow emits, and menus keep the order they were applied in.
        if (item.isNone || appliedMenusState.value.any { it.keyName == item.keyName }) return
        appliedMenusState.value = appliedMenusState.value + item
    }

    fun currentMenu(): SkinRetouchItem = selectedItem

    fun currentMenuFlow(): Flow<SkinRetouchItem> = selectedItemState

    fun currentBrushSize(): EPSkinRetouchBrushSize = brushSizeState.value

    fun isMenuSelectedFlow(item: SkinRetouchItem): Flow<Boolean> = isExpandedFlow(item)

    fun isMenuAppliedFlow(item: SkinRetouchItem): Flow<Boolean> =
        appliedMenusState.map { menus -> menus.any { it.keyName == item.keyName } }.distinctUntilChanged()

    fun appliedMenusFlow(): StateFlow<List<SkinRetouchItem>> = appliedMenusState

    /** Selecting a one-touch menu applies it at once. */
    fun selectMenu(item: SkinRetouchItem, type: EPSkinRetouchBrushType) {
        setItem(item, type)
        // Brush menus are marked applied only once a slider value is finished, in
        // `setSliderValue`.
        if (item.isOneTouch) markApplied(item)
    }

    /** A scheme's menu: applied with its strength (if any) and scrolled to. */
    fun applyMenu(item: SkinRetouchItem?, strength: Float?) {
        // A null item does nothing. The scroll event is emitted even for the none item, which
        // `setContent` and `markApplied` both ignore.
        item ?: return
        setContent(item, strength)
        markApplied(item)
        scrollItemEvents.tryEmit(item)
    }

    fun scrollItemEventFlow(): Flow<SkinRetouchItem> = scrollItemEvents

    /** Emits the menu list once it has loaded (null before). */
    fun refreshEventFlow(): Flow<List<SkinRetouchItem>?> = _skinRetouchList.map { it.takeIf { list -> list.isNotEmpty() } }

    /** Undo and redo of slider values (the screen hides its tooltips on them). */
    fun uiEventFlow(): Flow<Unit> = undoRedoEvents

    fun isBrushSizeSelectedFlow(item: EPSkinRetouchBrushSize): Flow<Boolean> = isSelectedBrushSizeFlow(item)

    fun selectBrushSize(item: EPSkinRetouchBrushSize) = selectBlemishBrushSize(item)

    /** The slider works for brush menus only. */
    fun sliderEnabledFlow(): Flow<Boolean> = selectedItemState.map { it is SkinRetouchItem.BrushItem }.distinctUntilChanged()

    fun sliderValueFlow(item: SkinRetouchItem.BrushItem): Flow<Float> = getValueFlow(item)

    fun setSliderValue(value: Float, finished: Boolean = false) {
        setValue(value, finished)
        // Only a finished drag marks the selected menu as applied. Intermediate values update the
        // value flows and events but not the applied list.
        if (finished) markApplied(selectedItem)
    }

    fun restoreSliderValue(item: SkinRetouchItem.BrushItem, value: Float) = undoRedoValue(item, value)

    /** The options (slider or brush sizes) of the selected menu. */
    fun optionFlow(): Flow<SkinRetouchItem?> = selectedItemState

    suspend fun getMenuList(): List<SkinRetouchItem> = requestRetouchList()

    suspend fun getCategoryList(): List<CategoryType> = requestCategoryList()

    /**
     * Falls back to NONE when no category has been chosen yet.
     */
    fun currentCategory(): CategoryType = category ?: CategoryType.NONE

    fun selectCategory(category: CategoryType) {
        this.category = category
    }
}
