package unnamed

import com.linecorp.sodacam.android.purchase.PriceFormatter
import io.reactivex.Observable

/**
 * The subscription (VIP) state as it changes.
 */
object SubscriptionStateSource {
    /** Each change of the VIP state after the current one. */
    @JvmStatic
    fun changes(): Observable<Boolean> = PriceFormatter.observeVipStatus().distinctUntilChanged().skip(1)
}
