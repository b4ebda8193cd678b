/*
 * Lists four runtime permissions as text rows reading ON or OFF, and any tap on a row sends the
 * user to the system's details page for this app. onCreateView adds an empty vertical LinearLayout
 * to the inflated root. onResume rebuilds its rows each time the fragment returns, so a change
 * made in system settings shows on return. onDestroyView drops the reference, and showPermissions
 * returns early when either the list or the context is null.
 */
package com.linecorp.sodacam.android.setting

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.fendezo.soda.android.R
import android.content.pm.PackageManager

/**
 * The settings' permission page (China flavor): each permission the app asks for and whether it
 * is granted; a tap opens the app's page in the system settings, where the user changes them.
 */
class SettingPermissionFragment : Fragment() {

    /**
     * Set only between onCreateView and onDestroyView.
     */
    private var list: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.setting_permission_layout, container, false) as ViewGroup
        // A clickable root takes taps on its empty space, so they do not pass to views lying
        // beneath the fragment.
        root.isClickable = true
        list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        root.addView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return root
    }

    override fun onResume() {
        super.onResume()
        showPermissions()
    }

    private fun showPermissions() {
        val context = context ?: return
        val rows = list ?: return
        // Without this clear, every resume would append another copy of the rows.
        rows.removeAllViews()
        PERMISSIONS.forEach { (name, permission) ->
            val granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
            rows.addView(TextView(context).apply {
                // For example, a granted camera permission reads "Camera: ON".
                text = "$name: " + if (granted) "ON" else "OFF"
                // The values are raw pixels: 48 on the left and right, 36 on the top and bottom.
                setPadding(48, 36, 48, 36)
                setOnClickListener { openAppSettings() }
            })
        }
    }

    private fun openAppSettings() {
        val context = context ?: return
        // NEW_TASK runs the settings page in a task of its own.
        startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }

    override fun onDestroyView() {
        list = null
        super.onDestroyView()
    }

    companion object {
        /**
         * The list order is the row order, and each pair holds the label shown and the permission
         * checked.
         */
        private val PERMISSIONS = listOf(
            "Camera" to Manifest.permission.CAMERA,
            "Microphone" to Manifest.permission.RECORD_AUDIO,
            "Location" to Manifest.permission.ACCESS_FINE_LOCATION,
            "Storage" to Manifest.permission.READ_EXTERNAL_STORAGE,
        )
    }
}
