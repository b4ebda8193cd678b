package unnamed

import android.content.pm.PackageManager
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.share.type.AppType

/**
 * The settings screen's Instagram row: shown only when Instagram is installed, and it shares the
 * link to the app's Instagram account.
 */
class InstagramHelper {
    fun isInstalled(): Boolean = try {
        SodaApplication.getContext().packageManager.getPackageInfo(AppType.INSTAGRAM.packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * The account link. The product's account is not in the sources, so this is a placeholder
     * account, as the Weibo row's link is.
     */
    fun getShareText(): String = "https://www.instagram.com/example-account/"
}
