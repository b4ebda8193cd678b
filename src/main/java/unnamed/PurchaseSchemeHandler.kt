package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.linecorp.sodacam.android.camera.CameraActivity
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment
import com.linecorp.sodacam.android.purchase.SubscriptionType

object PurchaseSchemeHandler : SchemeRouter("purchase") {
    private var lastSubscriptionType: SubscriptionType? = null

    override fun createIntent(
        context: Context,
        schemeUri: Uri,
        needToCheckLogin: Boolean,
    ): Intent = try {
        // If the URI has no '?', substringAfter returns the whole string.
        val map = QueryStringUtils.splitQueryToLowerCase(schemeUri.toString().substringAfter("?"))
        // Recorded only for type=subscribe; any other call keeps the last recorded value.
        if (map["type"] == "subscribe") {
            val productId = map["product"] as String?
            lastSubscriptionType = SubscriptionType.fromValue(productId)
        }
        // A JSON failure yields an empty param instead of aborting the intent.
        val param = runCatching {
            MoshiProvider.getMoshi().toJson(map)
        }.getOrDefault("")
        val intent = CameraActivity.newIntent(context)
        intent.putExtra(CameraTakeFragment.KEY_SCHEME_TYPE, getScheme())
        intent.putExtra(CameraTakeFragment.KEY_SCHEME_PARAM, param)
    } catch (ex: Exception) {
        CameraActivity.newIntent(context)
    }

    fun getSubscriptionType(): SubscriptionType? = lastSubscriptionType
}
