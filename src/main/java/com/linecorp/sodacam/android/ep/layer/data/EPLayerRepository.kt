/*
 * Exposes the editor's layers in two ways: a change stream derived from the undo stack size, and a
 * suspending fetch that reads layer items from the stamp edit controller and passes them through
 * the layer loader. The fetch runs on the IO dispatcher and awaits the Rx chain, so callers get a
 * plain list.
 */
package com.linecorp.sodacam.android.ep.layer.data

import kotlinx.coroutines.rx2.await
import unnamed.ControllerOwner
import unnamed.CoroutineLauncher
import unnamed.DispatcherProvider
import unnamed.LayerInfoLoader
import unnamed.LayerItem

class EPLayerRepository(
    controllerOwner: ControllerOwner,
    private val layerItemConverter: LayerInfoLoader
) {
    private val viewModel = controllerOwner.undoRedoController
    private val dataSource = controllerOwner.stampEditController

    /**
     * Emits only when the undo stack size differs from the last emitted size, so repeated equal
     * sizes do not notify again.
     */
    val layerObservable = viewModel.getUndoStackSize().distinctUntilChanged()

    // Falls back to an empty list when loading or converting the layers fails.
    suspend fun getAllLayerInfo(): List<LayerItem> {
        return CoroutineLauncher.withContext(DispatcherProvider.io()) {
            // The await sits inside runCatching, so an error from the fetch or from loadLayers
            // ends up here.
            runCatching {
                dataSource.fetchLayerItemsSingle()
                    .flatMap { layerItems ->
                        layerItemConverter.loadLayers(layerItems)
                    }
                    .map { it.toList() }
                    .await()
            }.getOrDefault(emptyList())
        }
    }

}
