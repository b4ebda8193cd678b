package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * "Rate us": opens the app's page in the store so the user can write a review.
 */
object AppRater {
    @JvmField
    val store = StoreReview()

    class StoreReview {
        /**
         * The store app's page for this package; without a store app, the store's web page.
         */
        fun openReview(activity: Activity) {
            val packageName = activity.packageName
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (e: ActivityNotFoundException) {
                activity.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                )
            }
        }
    }
}
