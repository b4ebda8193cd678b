/*
 * Gives PermissionGuideController the title and description text views, found by id in the
 * supplied layout. The !! throws a NullPointerException if the layout lacks either id.
 */
package com.linecorp.sodacam.android.camera

import android.view.View
import android.widget.TextView
import com.fendezo.soda.android.R
import unnamed.PermissionGuideController

class PermissionGuideViews : PermissionGuideController.PermissionGuideViewInflater {

    override fun findDescriptionView(rootLayout: View): TextView {
        return rootLayout.findViewById<TextView>(R.id.permission_guide_desc)!!
    }

    override fun findTitleView(rootLayout: View): TextView {
        return rootLayout.findViewById<TextView>(R.id.permission_guide_title)!!
    }
}
