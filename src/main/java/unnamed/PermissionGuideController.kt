/*
 * initialize stores the stub and the finder, then subscribes to the permission stream, so it must
 * run before anything else uses the lateinit fields. Each emitted permission is resolved to a
 * title and a description string. When both are present the guide is shown; otherwise it is
 * hidden. dispose clears the subscription held in disposables.
 */
package unnamed

import android.Manifest
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.fendezo.soda.android.R
import io.reactivex.disposables.CompositeDisposable as c82
import unnamed.toResString as toResourceString

/**
 * Shows a guide for each permission emitted by PermissionManager.currentPermissionSubject, inflating
 * the stub only the first time a guide is shown.
 */
class PermissionGuideController {

    /**
     * clear disposes the held subscription but leaves the container usable for later additions.
     */
    private val disposables = c82()

    /**
     * Stays null until the first guide is shown, and ensureViewsInflated uses it as the flag that
     * inflation has already happened.
     */
    private var guideView: View? = null
    private var titleView: TextView? = null
    private var descriptionView: TextView? = null

    private lateinit var viewInflater: PermissionGuideViewInflater
    private lateinit var permissionGuideStub: ViewStub

    fun initialize(
        permissionGuideStub: ViewStub, viewInflater: PermissionGuideViewInflater
    ) {
        this.permissionGuideStub = permissionGuideStub
        this.viewInflater = viewInflater
        subscribePermissions()
    }

    fun dispose() {
        disposables.clear()
    }

    private fun subscribePermissions() {
        PermissionManager.currentPermissionSubject.subscribe { permission ->
            onPermissionChanged(permission)
        }.addToDisposables(disposables)
    }

    private fun onPermissionChanged(permission: String) {
        val title = getPermissionTitle(permission)
        val description = getPermissionDescription(permission)

        // An empty resolved string counts as missing, so a permission with no guide text hides the
        // guide.
        if (title.isNullOrEmpty() || description.isNullOrEmpty()) {
            hideGuide()
        } else {
            showGuide(title, description)
        }
    }

    private fun getPermissionTitle(permission: String): String? {
        // Any permission not listed that PermissionManager reports as required gets the storage
        // strings. Any other permission gets null, which hides the guide.
        val stringId = when (permission) {
            Manifest.permission.CAMERA -> R.string.alert_permission_camera_title
            Manifest.permission.RECORD_AUDIO -> R.string.alert_permission_microphone_title
            Manifest.permission.POST_NOTIFICATIONS -> R.string.alert_permission_noti_title
            Manifest.permission.ACCESS_FINE_LOCATION -> R.string.alert_permission_location_title
            else -> {
                if (PermissionManager.isRequiredPermission(permission)) {
                    R.string.alert_permission_storage_title
                } else {
                    null
                }
            }
        }
        return stringId?.toResourceString()
    }

    private fun getPermissionDescription(permission: String): String? {
        val stringId = when (permission) {
            Manifest.permission.CAMERA -> R.string.alert_permission_camera_desc
            Manifest.permission.RECORD_AUDIO -> R.string.alert_permission_microphone_desc
            Manifest.permission.POST_NOTIFICATIONS -> R.string.alert_permission_noti_desc
            // Location uses the _text resource here, while the other permissions use a _desc
            // resource.
            Manifest.permission.ACCESS_FINE_LOCATION -> R.string.alert_permission_location_text
            else -> {
                if (PermissionManager.isRequiredPermission(permission)) {
                    R.string.alert_permission_storage_desc
                } else {
                    null
                }
            }
        }
        return stringId?.toResourceString()
    }

    private fun showGuide(title: String, description: String) {
        ensureViewsInflated()

        titleView?.text = title
        descriptionView?.text = description
        guideView?.visibility = View.VISIBLE
    }

    /**
     * Before the first inflation all three views are null, so this call changes nothing and the
     * stub stays uninflated.
     */
    private fun hideGuide() {
        titleView?.text = ""
        descriptionView?.text = ""
        guideView?.visibility = View.GONE
    }

    private fun ensureViewsInflated() {
        // A ViewStub can be inflated only once, because it removes itself from its parent. This
        // guard keeps a second call from reaching inflate.
        if (guideView != null) return
        val view = permissionGuideStub.inflate()
        titleView = viewInflater.findTitleView(view)
        descriptionView = viewInflater.findDescriptionView(view)
        guideView = view
    }

    /**
     * Supplies the title and description views from the inflated layout, so this controller does
     * not depend on their IDs.
     */
    interface PermissionGuideViewInflater {
        fun findTitleView(view: View): TextView
        fun findDescriptionView(view: View): TextView
    }
}

