/*
 * Turns a purchase scheme URI into a camera-screen intent that carries the scheme name and the
 * URI's query parameters as a JSON map. It also remembers the subscription type from the most
 * recent subscribe request.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.linecorp.sodacam.android.camera.CameraActivity
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment
import com.linecorp.sodacam.android.purchase.SubscriptionType
import com.squareup.moshi.Types

object PurchaseSchemeHandler : SchemeRouter("purchase") {
    /**
     * Overwritten by each subscribe-type URI and never cleared, so getSubscriptionType reports the
     * latest one.
     */
    private var lastSubscriptionType: SubscriptionType? = null

    override fun createIntent(
        context: Context,
        schemeUri: Uri,
        needToCheckLogin: Boolean,
    ): Intent = try {
        // Only the text after the first '?' is split. Without a '?', substringAfter returns the
        // whole URI string.
        val map = SchemeRouter2.splitQueryToLowerCase(schemeUri.toString().substringAfter("?"))
        if (map["type"] == "subscribe") {
            val productId = map["product"] as String?
            lastSubscriptionType = SubscriptionType.fromKey(productId)
        }
        // If JSON conversion fails, an empty parameter string is sent instead of failing the
        // intent.
        val param = runCatching {
            MoshiProvider.getMoshi().adapter<Map<String, String>>(
                Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)
            ).toJson(map)
        }.getOrDefault("")
        val intent = CameraActivity.createIntent(context)
        intent.putExtra(CameraTakeFragment.KEY_SCHEME_TYPE, getSchemeName())
        intent.putExtra(CameraTakeFragment.KEY_SCHEME_PARAM, param)
    } catch (ex: Exception) {
        // Any other failure falls back to a bare camera intent without scheme extras.
        CameraActivity.createIntent(context)
    }

    fun getSubscriptionType(): SubscriptionType? = lastSubscriptionType
}
