/*
 * Wraps undo and redo requests as events. Each event awaits the target's Rx result inside a
 * coroutine and hands it to an optional callback.
 */
package com.linecorp.sodacam.android.ep.undoredo

import kotlinx.coroutines.rx2.await

import unnamed.KuruCommand as RenderResult
import unnamed.UndoRedoController as UndoRedoTarget

sealed interface EPLayerUndoRedoRenderEvent {

    suspend fun request(target: UndoRedoTarget)

    data class Undo(private val complete: ((RenderResult?) -> Unit)?) : EPLayerUndoRedoRenderEvent {
        override suspend fun request(target: UndoRedoTarget) {
            // Any Throwable from undo becomes a null result, so complete is still invoked with
            // null rather than an exception.
            val r = try {
                target.undo().await()
            } catch (e: Throwable) {
                null
            }

            complete?.invoke(r)
        }
    }

    data class Redo(private val complete: ((RenderResult?) -> Unit)?) : EPLayerUndoRedoRenderEvent {
        override suspend fun request(target: UndoRedoTarget) {
            val r = try {
                target.redo().await()
            } catch (e: Throwable) {
                null
            }

            complete?.invoke(r)
        }
    }
}
