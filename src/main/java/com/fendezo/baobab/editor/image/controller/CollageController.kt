/*
 * Switches the collage editor on and off in the engine and turns collage engine events into typed
 * CollageEvent objects. onStop sets the collage flag on the engine thread. Then, in the
 * requestRender callback, it passes the app's maximum save size to the chain and marks the editor
 * active. The engine handler is registered at construction and removed by release.
 */
package com.fendezo.baobab.editor.image.controller

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import unnamed.AppBridge
import unnamed.EditLifecycle as ControllerLifecycle
import unnamed.ImageEditRenderer as EffectRenderer
import unnamed.EngineEventHandler as KuruEngineEventBridge
import unnamed.EventHandler2 as KuruEventHandler

class CollageController(
    renderer: EffectRenderer,
    private val kuruEngineEventBridge: KuruEngineEventBridge,
    private val appBridge: AppBridge,
) : BaseImageController(renderer), ControllerLifecycle {

    // ── ივენთის რეაქციები კოლაჟზე ──

    abstract class CollageEvent(private val event: String)
    class SelectEvent(event: String) : CollageEvent(event)
    class EditedEvent(event: String) : CollageEvent(event)
    class SnapRotationEvent(event: String) : CollageEvent(event)
    class SnapPositionEvent(event: String) : CollageEvent(event)

    private val editorActive = MutableStateFlow(false)
    /**
     * Emits only true values, so collectors see the editor become active after onStop's render
     * callback, never the initial false.
     */
    private val editorActiveFlow: Flow<Boolean> = editorActive.asStateFlow().filter { it }

    // ── Engine event listener ──
    private val eventSubject = PublishSubject.create<CollageEvent>()
    private val events: Observable<CollageEvent> = eventSubject

    private val engineListener = object : KuruEventHandler {
        override fun isNameForMe(name: String): Boolean {
            // Events named collage and StickerManager go through the same prefix check.
            return name == "collage" || name == "StickerManager"
        }

        override fun apply(name: String, arg: String) = ""

        override fun onEvent(arg: String) {
            when {
                // Args are classified by prefix and wrapped with the full string, and an arg that
                // matches no prefix is dropped.
                arg.startsWith("select") -> eventSubject.onNext(SelectEvent(arg))
                arg.startsWith("edited") -> eventSubject.onNext(EditedEvent(arg))
                arg.startsWith("snap_rotation") -> eventSubject.onNext(SnapRotationEvent(arg))
                arg.startsWith("snap_position") -> eventSubject.onNext(SnapPositionEvent(arg))
            }
        }
    }

    init {
        kuruEngineEventBridge.addListener(engineListener)
    }

    // ── BaseImageController ──

    override fun onStart() {
        renderer.enqueueRenderTask { renderer.renderParam.collageEditorOn = false }
        renderer.requestRender()
    }

    override fun onStop() {
        renderer.enqueueRenderTask {
            renderer.renderParam.collageEditorOn = true
        }
        renderer.requestRender({
            val maxSize = appBridge.getCollageSaveMaxLength2()
            renderer.filterChainKuru.chain.setCollageSaveMaxSize(maxSize)
            // Set after the save size is applied, so anyone waiting on editorActiveFlow finds the
            // chain already configured.
            editorActive.value = true
        })
    }

    override fun release() {
        kuruEngineEventBridge.removeListener(engineListener)
    }
}
