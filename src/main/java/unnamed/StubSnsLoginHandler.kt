/*
 * A ShareManager whose overrides do nothing: startShare never invokes the callback, and added
 * listeners are discarded.
 */
package unnamed

import android.app.Activity
import com.linecorp.sodacam.android.share.type.AppType

class StubSnsLoginHandler : ShareManager() {
    override fun startShare(
        activity: Activity,
        snsType: AppType,
        snsLoginListener: ShareManager.ShareCallback
    ) {
    }

    override fun addShareListener(oneClockLoginPreMobileListener: ShareManager.ShareListener) {
    }
}
