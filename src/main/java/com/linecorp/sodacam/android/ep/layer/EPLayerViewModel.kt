/*
 * Holds the current list of layer items in a state flow and derives boolean states from it for the
 * UI. A coroutine started in init refills the list from the repository and clears the loading
 * flag. enabledItemState, pendingItemState and the private flows all map from that single list, so
 * they change together whenever the list is replaced. The companion factory builds the repository
 * from a MediaProvider's frameSource.
 */
package com.linecorp.sodacam.android.ep.layer

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import com.linecorp.sodacam.android.ep.layer.data.EPLayerRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.rx2.asFlow
import unnamed.LayerInfoLoader
import unnamed.LayerItem
import unnamed.MediaProvider

class EPLayerViewModel(
    private val repository: EPLayerRepository,
) : ViewModel() {

    private val loading = MutableStateFlow(true)

    private val items: MutableStateFlow<List<LayerItem>> = MutableStateFlow(mutableListOf())

    private val itemsState = items.asStateFlow()

    /**
     * True when at least one item is enabled, ready and not locked. Eager sharing keeps it
     * computed from the start, and it reads false until the first list arrives.
     */
    val enabledItemState = itemsState.map { items ->
        items.any { it.enabled && !it.isLocked && it.isReady }
    }.distinctUntilChanged().stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        initialValue = false
    )

    /**
     * The locked counterpart of enabledItemState; it stays a cold flow, so each collector maps the
     * list again.
     */
    private val activeItemFlow = itemsState.map { items ->
        items.any { it.enabled && it.isLocked && it.isReady }
    }.distinctUntilChanged()

    /**
     * No distinctUntilChanged is needed here, because a StateFlow already skips values equal to
     * the current one.
     */
    private val pendingItemState = itemsState.map { items ->
        items.any { it.enabled && it.isReady }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    private val itemCount = itemsState.map { it.size }.distinctUntilChanged()

    /** Whether an enabled, ready layer exists (the image has layers to keep or to save). */
    fun getLayerExistState(): StateFlow<Boolean> = pendingItemState

    init {
        // Reload the layer list while loading is requested and whenever the repository signals a change.
        viewModelScope.launch {
            // combine emits only after both sources have produced a value, so the first reload
            // waits for the repository observable's first signal. It then keeps the last true from
            // loading. Setting loading to false later does not stop reloads on each repository
            // signal.
            loading
                .filter { it }
                .combine(
                    repository
                        .layerObservable
                        .asFlow()
                ) { _, _ -> true }
                .collect {
                    items.emit(
                        repository
                            .getAllLayerInfo()
                    )
                    // Setting this to false makes the filter drop loading's later false values.
                    loading.value = false
                }
        }
    }

    companion object {

        fun createFactory(
            ctx: Context,
            editPhotoProvider: MediaProvider,
        ): ViewModelProvider.Factory {
            val builder = InitializerViewModelFactoryBuilder()
                .apply {
                    // The initializer lambda runs with CreationExtras as its receiver, and that
                    // receiver is what gets passed on as this.
                    this.addInitializer(EPLayerViewModel::class) {
                        createViewModel(
                            editPhotoProvider,
                            this
                        )
                    }
                }
            return builder.build()
        }

        private fun createViewModel(
            editPhotoProvider: MediaProvider,
            initializerViewModelFactoryBuilderScope: CreationExtras
        ): EPLayerViewModel {
            // The loader and the repository are given the same frameSource.
            val loader = LayerInfoLoader(editPhotoProvider.frameSource)
            val repository = EPLayerRepository(editPhotoProvider.frameSource, loader)
            return EPLayerViewModel(
                repository = repository,
            )
        }
    }
}
