/*
 * Tracks the device's folding feature for an activity by watching window layout info while the
 * activity is started. On ON_START a coroutine collects layout updates, pushes the first
 * FoldingFeature into a subject that keeps the latest value, and tells each registered listener
 * whether any folding feature is present. ON_STOP cancels that collection. observeFoldType and
 * getFoldState read only from the subject, so they see just the features published while
 * collection ran.
 */
package com.fendezo.workbag.fold

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers as ex2
import io.reactivex.Single as m8a
import io.reactivex.android.schedulers.AndroidSchedulers as oe
import io.reactivex.subjects.BehaviorSubject as we0

/**
 * Listens to the folding feature of the device.
 *
 * Features:
 * - track unfold/fold horizontal/fold vertical devices
 */
class FoldManager(private val activity: FragmentActivity) : LifecycleEventObserver {

    interface FoldListener {
        fun onFoldChanged(isFold: Boolean)
    }

    enum class FoldType {
        FOLD_V, FOLD_H, UNFOLD, UNKNOWN;

        /**
         * Only FOLD_H counts as supporting a fold state; FOLD_V, UNFOLD and UNKNOWN return false.
         */
        fun isSupportFoldState(): Boolean {
            return this == FOLD_H
        }

        /**
         * observeFoldType never emits UNKNOWN, so that value comes only from callers that set it
         * before a type is known.
         */
        fun needWaitToDefineType(): Boolean {
            return this == UNKNOWN
        }
    }

    private val listeners = ArrayList<FoldListener>()

    private var job: Job? = null

    /**
     * A new subscriber receives the latest feature at once, so observeFoldType resolves without
     * waiting once any feature has been seen.
     */
    private val subject = we0.create<FoldingFeature>()

    // Resolves to UNFOLD when no folding feature arrives within the timeout
    fun observeFoldType(timeoutMs: Long): m8a<FoldType> = m8a.create { emit ->
        subject.observeOn(oe.mainThread())
            .take(1)
            .timeout(timeoutMs, TimeUnit.MILLISECONDS)
            .subscribe({ feature ->
                if (feature.orientation == FoldingFeature.Orientation.HORIZONTAL) {
                    // Horizontal maps to FOLD_H, and any other orientation maps to FOLD_V.
                    emit.onSuccess(FoldType.FOLD_H)
                } else {
                    emit.onSuccess(FoldType.FOLD_V)
                }
            }, {
                // Every error, the timeout included, becomes a success with UNFOLD, so the Single
                // never fails; with timeoutMs 500 and no feature, it yields UNFOLD after 500 ms.
                emit.onSuccess(FoldType.UNFOLD)
            })
    }

    init {
        // Adding the observer replays events up to the activity's current state, so an already
        // started activity begins collecting right away.
        activity.lifecycle.addObserver(this)
    }

    fun getActivity(): FragmentActivity {
        return activity
    }

    fun getFoldState(): FoldingFeature.State {
        // Before any feature is published, FLAT is returned.
        return if (subject.hasValue() && subject.getValue() != null) {
            subject.getValue()!!.state
        } else {
            FoldingFeature.State.FLAT
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                // The job is kept so that ON_STOP can cancel this collection; each ON_START
                // launches a new one and replaces the reference.
                job = activity.lifecycleScope.launch(ex2.Main) {
                    WindowInfoTracker.getOrCreate(activity)
                        .windowLayoutInfo(activity)
                        .collect { layoutInfo ->
                            // Publish the current folding feature and notify listeners
                            val feature = layoutInfo.displayFeatures
                                .filterIsInstance<FoldingFeature>()
                                .firstOrNull()
                            // A layout with no fold leaves the previous feature in the subject, so
                            // getFoldState keeps reporting its state.
                            if (feature != null) {
                                subject.onNext(feature)
                            }
                            // Runs on every layout emission, even an unchanged one, passing false
                            // when the layout has no folding feature.
                            listeners.forEach { it.onFoldChanged(feature != null) }
                        }
                }
            }
            Lifecycle.Event.ON_STOP -> {
                job?.cancel()
            }
            Lifecycle.Event.ON_DESTROY -> {
                job?.start()
                listeners.clear()
            }
            else -> Unit
        }
    }

    fun addListener(value: FoldListener) {
        // The same listener is never added twice, so it is called once per layout emission.
        if (!listeners.contains(value)) {
            listeners.add(value)
        }
    }

    fun removeListener(value: FoldListener) {
        if (listeners.contains(value)) {
            listeners.remove(value)
        }
    }
}
