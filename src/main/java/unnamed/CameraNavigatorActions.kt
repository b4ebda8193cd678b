@file:JvmName("CameraNavigatorActions")

package unnamed

import android.content.Intent
import android.graphics.Point
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.camera.viewmodel.CameraActivityViewModel

/*
 * What the camera's bottom layout asks of the navigator beyond its state: open the camera icon's
 * expanded banner. Kept beside CameraNavigator as an extension because it reaches BannerHandler
 * and the camera activity's view model, which are not in the build yet.
 */

/**
 * Opens the camera icon's banner (BannerManager2's camera icon banner) from the given point: the
 * navigator says a popup is showing, and the banner's link or scheme is routed like the other
 * camera banners (internal schemes go to the camera activity's view model, which starts them).
 * Nothing opens when no camera icon banner is saved.
 */
fun CameraNavigator.showAtPoint(activity: FragmentActivity, point: Point) {
    val banner = BannerManager2.getInstance().getCameraIconBanner() ?: return
    onPopupOpened(point)
    val activityViewModel = ViewModelProvider(activity).get(CameraActivityViewModel::class.java)
    BannerHandler.handleBanner(activity, banner, { intent -> activityViewModel.handleIntent(intent as Intent) })
}
