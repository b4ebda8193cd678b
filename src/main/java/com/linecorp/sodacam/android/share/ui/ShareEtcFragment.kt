/*
 * Fragment that shows the extra ("etc") share targets in a sheet that can be dragged to scroll or
 * dismiss. Its arguments carry a share type ordinal, either a text string or a file Uri string,
 * and a flag for hiding the app's own share targets; onCreateView reads them to build a
 * ShareEtcLayer in the inflated view. DoubleScrollLayout drives scrolling through the listener
 * methods, which forward to the inner ScrollView. Picking an app, or finishing the exit gesture,
 * reports to the FinishCallback, which must be set for either to be observed.
 */
package com.linecorp.sodacam.android.share.ui

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import androidx.fragment.app.Fragment

import com.linecorp.sodacam.android.infra.widget.DoubleScrollLayout
import com.linecorp.sodacam.android.share.type.ShareFileType
import com.fendezo.soda.android.R

import unnamed.ViewVisibilityAnimator as ViewVisibilityHelper

/**
 * The listener methods use the views found in onCreateView, so they are only valid after the view
 * has been created.
 */
class ShareEtcFragment : Fragment(), DoubleScrollLayout.DoubleScrollListener {

    private var scrollView: ScrollView? = null
    private var innerLayout: View? = null
    private var doubleScrollLayout: DoubleScrollLayout? = null

    private var shareEtcLayer: ShareEtcLayer? = null
    private var finishCallback: FinishCallback? = null
    /**
     * Passed to ShareEtcLayer, which then also hides the apps listed in ShareType.
     */
    private var removeShareTypeListInEtcLayer = false

    override fun scrollBy(distanceX: Int, distanceY: Int) {
        scrollView!!.scrollBy(distanceX, distanceY)
    }

    /**
     * A finished exit gesture reports a null share target, which tells the callback that no app
     * was chosen.
     */
    override fun exitEnd() {
        if (finishCallback != null) {
            finishCallback!!.onFinish(this, null)
        }
    }

    override fun fling(velocityY: Int) {
        scrollView!!.fling(velocityY)
    }

    override fun getInnerView(): View {
        return innerLayout!!
    }

    override fun getScrollY(): Int {
        return scrollView!!.scrollY
    }

    /**
     * Snaps the sheet back; before onCreateView has run, the press is ignored.
     */
    fun onBackPressed() {
        if (doubleScrollLayout != null) {
            doubleScrollLayout!!.snapBack()
        }
    }

    /**
     * Hides the dimmed background as soon as the exit starts, before the exit ends.
     */
    override fun exitStart() {
        val backgroundView = requireView().findViewById<View>(R.id.gallery_view_share_etc_background)
        ViewVisibilityHelper.setVisibility(backgroundView, View.INVISIBLE, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.gallery_view_share_fragment, container, false)
        val arguments = arguments
        if (arguments != null) {
            // The share type comes back through its ordinal, matching what createInstance stores;
            // if the key is missing it falls back to PHOTO.
            removeShareTypeListInEtcLayer = arguments.getBoolean(PARAM_REMOVE_SHARE_TYPE_FROM_ETC)
            val shareFileType =
                ShareFileType.valueOf(arguments.getInt(PARAM_SHARE_TYPE, ShareFileType.PHOTO.ordinal))
            // Only TEXT reads the share string; every other type reads the file key, defaulting to
            // an empty string that is still parsed as a Uri.
            if (shareFileType == ShareFileType.TEXT) {
                val shareString = arguments.getString(PARAM_SHARE_STRING)
                shareEtcLayer =
                    ShareEtcLayer(requireActivity(), rootView, shareString, shareFileType, removeShareTypeListInEtcLayer)
            } else {
                val shareFile = arguments.getString(PARAM_SHARE_FILE, "")
                shareEtcLayer = ShareEtcLayer(
                    requireActivity(),
                    rootView,
                    Uri.parse(shareFile),
                    shareFileType,
                    removeShareTypeListInEtcLayer
                )
            }
            // A chosen app's package name is passed on as the share target, while the layer itself
            // starts the share.
            shareEtcLayer?.setOnSharedEtcListener { packageName ->
                finishCallback?.onFinish(this@ShareEtcFragment, packageName)
            }
        }
        scrollView = rootView.findViewById(R.id.gallery_view_share_etc_scroll_view)
        innerLayout = rootView.findViewById(R.id.gallery_view_share_etc_visible_layout)
        doubleScrollLayout = rootView.findViewById(R.id.double_scroll_layout)
        // Registers this fragment so the layout's drags and flings reach the scroll view methods
        // above.
        doubleScrollLayout!!.setDoubleScrollListener(this)
        doubleScrollLayout!!.onDragOffset(.5f)
        ViewVisibilityHelper.setVisibility(
            rootView.findViewById<View>(R.id.gallery_view_share_etc_background),
            View.VISIBLE,
            false
        )
        return rootView
    }

    fun setFinishCallback(finishCallback: FinishCallback?) {
        this.finishCallback = finishCallback
    }

    companion object {
        const val FRAGMENT_TAG = "photoEndShareEtcFragment"
        private const val PARAM_SHARE_STRING = "shareFragmentShareString"
        private const val PARAM_SHARE_FILE = "shareFragmentShareFile"
        private const val PARAM_SHARE_TYPE = "shareFragmentShareType"
        private const val PARAM_REMOVE_SHARE_TYPE_FROM_ETC = "shareFramentRemoveShareTypeList"
        /**
         * Public and mutable, shared by all instances through the companion object.
         */
        var AREA_CODE_SHARE: String? = null
        /**
         * Builds a text share instance; no file key is stored, so the type passed here should be
         * TEXT for the string to be read back.
         */
        fun createInstance(
            shareFileType: ShareFileType,
            shareString: String?,
            removeShareTypeListInEtcLayer: Boolean
        ): ShareEtcFragment {
            val fragment = ShareEtcFragment()
            val bundle = Bundle()
            bundle.putInt(PARAM_SHARE_TYPE, shareFileType.ordinal)
            bundle.putString(PARAM_SHARE_STRING, shareString)
            bundle.putBoolean(PARAM_REMOVE_SHARE_TYPE_FROM_ETC, removeShareTypeListInEtcLayer)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Builds a file share instance, storing the Uri as a string that onCreateView parses back
         * with Uri.parse.
         */
        fun createInstance(
            shareFileType: ShareFileType,
            uri: Uri,
            removeShareTypeListInEtcLayer: Boolean
        ): ShareEtcFragment {
            val fragment = ShareEtcFragment()
            val bundle = Bundle()
            bundle.putInt(PARAM_SHARE_TYPE, shareFileType.ordinal)
            bundle.putString(PARAM_SHARE_FILE, uri.toString())
            bundle.putBoolean(PARAM_REMOVE_SHARE_TYPE_FROM_ETC, removeShareTypeListInEtcLayer)
            fragment.arguments = bundle
            return fragment
        }
    }

    fun interface FinishCallback {
        fun onFinish(fragment: Fragment?, shareTarget: String?)
    }
}
