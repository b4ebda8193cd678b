package com.linecorp.sodacam.android.ep.photo.portrait.feature.liquify

import android.graphics.PointF
import android.view.MotionEvent
import com.linecorp.kuru.layer.CommandPushDetailType
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import unnamed.EditMenuBase
import unnamed.LiquifyController

/**
 * The liquify screen's controller, one per edit session (EPEditScopeViewModel hands it out), so the
 * strokes and their undo history outlive the screen. A stroke is the touch path from down to up,
 * kept with the brush settings it was drawn with; restore-mode strokes undo the warp under them.
 * The warp itself is drawn by the engine from these strokes (renderContent); no liquify engine is
 * served here, so only the strokes, history and settings are kept.
 */
class EPLiquifyController : EditMenuBase(), LiquifyController {

    companion object {
        /** The liquify controller of the current edit session (the newest one made); the liquify view model's commands go to it. */
        @Volatile
        var active: EPLiquifyController? = null
            private set
    }

    init {
        active = this
    }

    /** One brush stroke and the settings it was drawn with. */
    data class Stroke(
        val points: List<PointF>,
        val brushSize: Float,
        val strength: Float,
        val restore: Boolean,
        val backgroundLocked: Boolean,
    )

    private val strokes = ArrayList<Stroke>()
    private val redoStrokes = ArrayList<Stroke>()
    private var currentPoints: MutableList<PointF>? = null

    private var brushSize = 0.3f
    private var strength = 0.2f
    private var restoreMode = false
    private var backgroundLock = false

    private val historySubject = BehaviorSubject.createDefault(false)
    private val canUndoSubject = BehaviorSubject.createDefault(false)
    private val canRedoSubject = BehaviorSubject.createDefault(false)
    private val vipUsedSubject = BehaviorSubject.createDefault(false)
    private val readySubject = BehaviorSubject.createDefault(false)

    override fun createModel(): Single<*> = Single.fromCallable {
        readySubject.onNext(true)
        strokes.size
    }

    override fun renderContent() {
        publishState()
    }

    fun onTouchStart(event: MotionEvent) {
        currentPoints = mutableListOf(PointF(event.x, event.y))
    }

    fun onTouchMove(event: MotionEvent) {
        currentPoints?.add(PointF(event.x, event.y))
    }

    fun onTouchEnd(event: MotionEvent) {
        val points = currentPoints ?: return
        currentPoints = null
        points.add(PointF(event.x, event.y))
        strokes.add(Stroke(points, brushSize, strength, restoreMode, backgroundLock))
        redoStrokes.clear()
        publishState()
    }

    /** Undo: the last stroke goes to the redo list. */
    override fun clear() {
        if (strokes.isEmpty()) return
        redoStrokes.add(strokes.removeAt(strokes.lastIndex))
        publishState()
    }

    /** Redo: the last undone stroke comes back. */
    override fun reset() {
        if (redoStrokes.isEmpty()) return
        strokes.add(redoStrokes.removeAt(redoStrokes.lastIndex))
        publishState()
    }

    override fun setBrushSize(size: Float) {
        brushSize = size
    }

    override fun setStrength(strength: Float) {
        this.strength = strength
    }

    override fun setRestoreMode(restore: Boolean) {
        restoreMode = restore
    }

    override fun refresh() {
        renderContent()
    }

    override fun setBackgroundLock(on: Boolean) {
        backgroundLock = on
        publishState()
    }

    override fun cancelBackgroundLock() {
        setBackgroundLock(false)
    }

    /** RETOUCH once a stroke stands, NONE before. */
    fun pushType(): CommandPushDetailType =
        if (strokes.isEmpty()) CommandPushDetailType.NONE else CommandPushDetailType.RETOUCH

    fun hasHistoryObservable(): Observable<Boolean> = historySubject.distinctUntilChanged()

    fun canUndoObservable(): Observable<Boolean> = canUndoSubject.distinctUntilChanged()

    fun canRedoObservable(): Observable<Boolean> = canRedoSubject.distinctUntilChanged()

    /** Restore strokes and the background lock are VIP use. */
    fun vipUsedObservable(): Observable<Boolean> = vipUsedSubject.distinctUntilChanged()

    fun readyObservable(): Observable<Boolean> = readySubject.distinctUntilChanged()

    private fun publishState() {
        historySubject.onNext(strokes.isNotEmpty() || redoStrokes.isNotEmpty())
        canUndoSubject.onNext(strokes.isNotEmpty())
        canRedoSubject.onNext(redoStrokes.isNotEmpty())
        vipUsedSubject.onNext(backgroundLock || strokes.any { it.restore || it.backgroundLocked })
    }
}
