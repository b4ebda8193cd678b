/*
 * Runs the body-beautify effect. onStop turns the engine flag on and watches engine status for a
 * body count, which it publishes through countSubject. Slider calls send signed intensities to the
 * engine chain. A handler on the engine event bridge forwards Async progress events to events and
 * shows or hides the renderer's progress. Engine changes run through runOnEngine and are followed
 * by requestRender, and onStart resets the count to UNSET.
 */
package com.fendezo.baobab.editor.image.controller

import com.linecorp.kale.android.config.DebugProperty
import com.fendezo.baobab.editor.image.beauty.BodyBeautyType
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import unnamed.EditLifecycle as ControllerLifecycle
import unnamed.ImageEditRenderer as EffectRenderer
import unnamed.EngineEventHandler as KuruEngineEventBridge
import unnamed.EventHandler2 as KuruEventHandler

class BodyBeautyController(
    renderer: EffectRenderer,
    kuruEngineEventBridge: KuruEngineEventBridge,
) : BaseImageController(renderer), ControllerLifecycle {

    /**
     * Holds the last intensity per type before applyBeautyValue's sign flip; ALL_RATIO keeps the
     * combined slider value and is zeroed when a single ratio type changes.
     */
    private val values = HashMap<BodyBeautyType, Float>()

    /**
     * Ordinal order matters: onStop maps a reported body count to entries by index, so 0 is
     * NOT_EXIST, 1 is ONE and 2 is MANY.
     */
    enum class BodyCountType { NOT_EXIST, ONE, MANY, UNSET }

    /**
     * Starts at UNSET so observeBodyCount waits for a real count, and the BehaviorSubject replays
     * the latest value to late subscribers.
     */
    private val countSubject = BehaviorSubject.createDefault(BodyCountType.UNSET)
    private var disposable: Disposable? = null

    private val eventSubject = PublishSubject.create<Pair<String, String>>()
    val events: Observable<Pair<String, String>> = eventSubject

    private val engineListener = object : KuruEventHandler {
        // Set by isNameForMe and read by the next onEvent, so onEvent relies on the bridge
        // matching the name first.
        private var pendingName: String = ""

        override fun isNameForMe(name: String): Boolean {
            val isMine = name == "Async.UpdateProgress" ||
                name == "Async.HideProgress" ||
                name == "Async.ShowProgress"
            if (isMine) pendingName = name
            return isMine
        }

        override fun onEvent(arg: String) {
            eventSubject.onNext(Pair(pendingName, arg))
            when (pendingName) {
                "Async.ShowProgress" -> {
                    renderer.setProgressVisible(true)
                    renderer.startRepeatRender(DebugProperty.galleryFps)
                }
                "Async.HideProgress" -> {
                    renderer.setProgressVisible(false)
                    renderer.syncEngine()
                }
            }
        }

        override fun apply(name: String, arg: String) = ""
    }

    init {
        kuruEngineEventBridge.addListener(engineListener)
    }

    fun setBackgroundFix(visible: Boolean) {
        renderer.enqueueRenderTask { renderer.filterChainKuru.chain.setBodyBeautyBackgroundFixOn(visible) }
        renderer.requestRender()
    }

    fun setBodyMesh(visible: Boolean) {
        renderer.enqueueRenderTask { renderer.filterChainKuru.chain.setBodyMeshOn(visible) }
        renderer.requestRender()
    }

    // ── BaseImageController ──

    override fun onStart() {
        renderer.enqueueRenderTask { renderer.renderParam.bodyBeautifyOn = false }
        renderer.syncEngine()
        renderer.requestRender()
        // Dropping the subscription and going back to UNSET means the next activation reports a
        // fresh count instead of replaying the old one.
        disposable?.dispose()
        disposable = null
        countSubject.onNext(BodyCountType.UNSET)
    }

    override fun onStop() {
        disposable?.dispose()

        disposable = renderer.engine.engineWrapper.engineStatus.changed
            .map {
                // -1 is the default while the engine has no count; it is filtered out after
                // distinctUntilChanged, so only changes to a real count reach the subscriber.
                renderer.engine.engineWrapper.engineStatus.getNumber("BodyBeautifyNumBodies", -1F).toFloat()
            }
            .distinctUntilChanged()
            .filter { it != -1F }
            .subscribe { bodyCount ->
                renderer.syncEngine()
                try {
                    // Counts of two or more map to MANY; negative counts such as -2 throw here and
                    // fall back to NOT_EXIST.
                    val type = BodyCountType.entries[minOf(bodyCount.toInt(), BodyCountType.MANY.ordinal)]
                    countSubject.onNext(type)
                } catch (e: Throwable) {
                    countSubject.onNext(BodyCountType.NOT_EXIST)
                }
            }

        renderer.enqueueRenderTask {
            renderer.renderParam.bodyBeautifyOn = true
            renderer.setEditing(true)
        }
        renderer.startRepeatRender(DebugProperty.galleryFps)
    }

    override fun release() {
        disposable?.dispose()
        disposable = null
    }

    // ── სხეულის ძებნა ──

    fun observeBodyCount(): Single<BodyCountType> {
        // Emits the first non-UNSET count and completes; NOT_EXIST is used only if the subject
        // completes without one.
        return countSubject.distinctUntilChanged()
            .filter { it != BodyCountType.UNSET }
            .first(BodyCountType.NOT_EXIST)
    }

    // ── Body Beauty ──

    private fun applyBeautyValue(type: BodyBeautyType, intensity: Float) {
        values[type] = intensity
        renderer.enqueueRenderTask {
            // Types whose positive flag is false get the sign flipped, so 0.4 is sent as -0.4.
            renderer.filterChainKuru.chain.setBodyBeautyParams(type.kuruValue, if (type.positive) intensity else -intensity)
        }
    }

    /**
     * Sets one body ratio (an item's engine type, null for items that have none) to this value.
     */
    fun setRatio(type: BodyBeautyType?, ratio: Float) {
        if (type != null) setBeautyValue(type, ratio)
    }

    fun setBeautyValue(item: BodyBeautyType, intensity: Float) {
        if (!renderer.renderParam.bodyBeautifyOn) return
        if (item == BodyBeautyType.ALL_RATIO) {
            values[item] = intensity
            // Increasing ratio types get +intensity and the rest get -intensity, before
            // applyBeautyValue's own flip; e.g. 0.4 on a non-increasing, non-positive type is
            // stored as -0.4 and sent as 0.4.
            BodyBeautyType.ALL_ITEM_LIST.forEach { each ->
                applyBeautyValue(each, if (BodyBeautyType.POSITIVE_ALL_ITEM.contains(each)) intensity else -intensity)
            }
            renderer.requestRender()
        } else {
            if (BodyBeautyType.ALL_ITEM_LIST.contains(item))
                values[BodyBeautyType.ALL_RATIO] = 0f
            applyBeautyValue(item, intensity)
            renderer.requestRender()
        }
    }
}
