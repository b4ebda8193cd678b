/*
 * Links the view model's two string streams to a StoreModeListener. At construction it subscribes
 * to both streams, moves each emission onto the main thread and forwards it to the listener. The
 * subscriptions keep going until the owner calls dispose.
 */
package com.linecorp.sodacam.android.flutter

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.linecorp.sodacam.android.utils.observeOnMainThread
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class StoreModeBridge(
    private val owner: FragmentActivity,
    private val viewModel: StoreModeViewModel,
    private val launcher: ActivityResultLauncher<*>
) {
    private val disposables = CompositeDisposable()
    /**
     * The listener is created once, with false as its last argument, and is reused for every
     * emission.
     */
    private var listener: StoreModeListener = StoreModeListener(owner, launcher, false)

    private fun getLaunchBenefitDisposable(): Disposable {
        return viewModel.getBenefitObservable()
            .observeOnMainThread()
            .subscribe { scheme ->
                listener.launchBenefit(scheme)
            }
    }

    private fun getLaunchSchemeDisposable(): Disposable {
        return viewModel.getSchemeObservable()
            .observeOnMainThread()
            .subscribe { scheme ->
                listener.launchScheme(scheme)
            }
    }

    fun dispose() {
        disposables.dispose()
    }

    /**
     * Kotlin runs property initializers and init blocks in the order they are written. So
     * disposables and listener must stay declared above this block, or the subscriptions would see
     * them before they are set.
     */
    init {
        disposables.addAll(
            getLaunchBenefitDisposable(),
            getLaunchSchemeDisposable()
        )
    }

}
