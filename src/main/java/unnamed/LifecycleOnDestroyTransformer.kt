/*
 * Completes a stream at the first ON_DESTROY of the given lifecycle: apply runs the upstream
 * through takeUntil on a one-shot signal built by destroyed(). That signal is subscribed on the
 * main thread and emits once, then completes: at once for a lifecycle that is already destroyed,
 * or later from an observer's onDestroy.
 */
package unnamed

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Ends the stream when the lifecycle reaches ON_DESTROY (by default the process's lifecycle), for
 * app-wide subjects composed into a screen's subscriptions.
 */
class LifecycleOnDestroyTransformer<T>(
    private val lifecycle: Lifecycle = ProcessLifecycleOwner.get().lifecycle
) : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> =
        upstream.takeUntil(destroyed())

    private fun destroyed(): Observable<Unit> = Observable.create<Unit> { emitter ->
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            // A destroyed lifecycle sends no later onDestroy, so the signal fires here and no
            // observer is added.
            emitter.onNext(Unit)
            emitter.onComplete()
            return@create
        }
        val observer = object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                emitter.onNext(Unit)
                emitter.onComplete()
            }
        }
        lifecycle.addObserver(observer)
        // Disposing the signal removes the observer from the lifecycle.
        emitter.setCancellable { lifecycle.removeObserver(observer) }
    }.subscribeOn(AndroidSchedulers.mainThread())
}
