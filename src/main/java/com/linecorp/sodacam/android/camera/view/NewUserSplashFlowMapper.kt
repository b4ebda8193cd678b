/*
 * Ignores its input and switches to the subscription dialog's update stream, passed through R with
 * the negating visibility function.
 */
package com.linecorp.sodacam.android.camera.view

import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment
import io.reactivex.ObservableSource as ui3

private object NewUserSplashFlowMapper : Function1<Boolean, ui3<Boolean>> {
    override fun invoke(it: Boolean): ui3<Boolean> {
        return SubscriptionDialogFragment.get()
            .subscriptionUpdates()
            .R(SplashNotVisibleFilter::invoke)
    }
}
