/*
 * A FrameLayout that inflates the bottom share sheet, with a cancel button and a horizontal list
 * of share targets. A caller registers a ShareClickListener and then calls initShareListView for
 * media or initShareListViewForTextShare for plain text. Each call builds the targets with
 * ShareListCreator, installs a new BottomShareAdapter, and routes taps through ThrottleRegistry to
 * the listener and to the ShareCheckerFactory checker for the target's app type. The uri and
 * fileType saved by those calls are used again by onResume to rebuild the list.
 */
package com.linecorp.sodacam.android.share.ui

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.linecorp.sodacam.android.camera.CameraActivity
import com.linecorp.sodacam.android.share.type.ShareFileType
import com.linecorp.sodacam.android.share.type.ShareType
import com.linecorp.sodacam.android.share.util.ShareListCreator
import com.fendezo.soda.android.R

import unnamed.TouchEffectListener as ButtonTouchListener
import unnamed.ClickGuard
import unnamed.ShareCheckerFactory
import unnamed.ThrottleRegistry

class BottomShareView : FrameLayout {

    /**
     * The methods with empty default bodies only need overriding by callers of the matching path.
     * Every tap calls onAnyItemClick first, then exactly one of onMoreClick, onCopyTextClick or
     * onShareItemClick.
     */
    interface ShareClickListener {
        fun onMoreClick(shareFileType : ShareFileType, uri: Uri) {}
        fun onMoreClick(shareString : String) {}
        fun onShareItemClick(shareType: ShareType)
        fun onAnyItemClick(shareType: ShareType)
        fun onCopyTextClick(shareString: String) {}
        fun onCancelClick()
    }

    /**
     * These views are assigned in initView, which every constructor runs.
     */
    private var rootView: View? = null
    private var cancelBtn: View? = null
    private var listView: RecyclerView? = null
    private var shareListAdapter: BottomShareAdapter? = null

    private var listener: ShareClickListener? = null
    /**
     * Saved by initShareListView for onResume; initShareListViewForTextShare sets only fileType
     * and leaves uri as it was.
     */
    private var uri: Uri? = null
    private var fileType: ShareFileType? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView()
    }

    fun setShareClickListener(listener: ShareClickListener?) {
        this.listener = listener
    }

    private fun initCancelBtn() {
        cancelBtn = rootView?.findViewById(R.id.gallery_view_bottom_share_cancel_btn)

        cancelBtn?.setOnTouchListener(ButtonTouchListener.INSTANCE)
        cancelBtn?.setOnClickListener {
            // onCancelClick is called only when ClickGuard.isDoubleClick returns false.
            if (!ClickGuard.isDoubleClick()) {
                listener?.onCancelClick()
            } }
    }

    private fun initListView() {
        listView = rootView?.findViewById(R.id.gallery_view_bottom_share_listview)
    }

    fun initShareListView(activity: Activity?, uri: Uri?, fileUri: Uri?, fileType: ShareFileType) {
        this.uri = uri
        this.fileType = fileType

        // Passed to shareMedia; true only for ShareFileType.VIDEO.
        val isVideo = fileType == ShareFileType.VIDEO

        var shareList = ShareListCreator.get(context, uri, fileType)
        // Each call creates a new adapter, which replaces the previous one along with its click
        // listener.
        shareListAdapter = BottomShareAdapter(shareList)

        listView!!.adapter = shareListAdapter
        listView!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        shareListAdapter!!.setOnItemClickListener(object : BottomShareAdapter.OnItemClickListener {
            override fun onShareItemClick(shareType: ShareType) {
                // Each tap's work is handed to ThrottleRegistry's 1200L-interval entry instead of
                // running directly.
                ThrottleRegistry.forInterval(1200L).enqueue {
                    listener?.onAnyItemClick(shareType)
                    // MORE goes to onMoreClick only when uri is non-null; a MORE tap with a null
                    // uri falls through to the normal share branch.
                    if (shareType == ShareType.MORE && uri != null) {
                        listener?.onMoreClick(fileType, uri)
                    } else {
                        listener?.onShareItemClick(shareType)
                        // hasResumed is cleared before shareMedia starts the share.
                        CameraActivity.hasResumed = false
                        // The checker is chosen by the tapped target's appType, and it receives
                        // both the content uri and fileUri.
                        ShareCheckerFactory.get(shareType.appType)
                            .shareMedia(activity, shareType.appType, uri, fileUri, isVideo)
                    }
                }
            }
        })

        // Refreshes the list once the new adapter and its listener are in place.
        shareListAdapter?.notifyDataSetChanged()
    }

    fun initShareListViewForTextShare(activity: Activity?, shareString: String) {
        this.fileType = ShareFileType.TEXT

        // No media exists here, so a null uri is passed and the list depends only on the TEXT file
        // type.
        var shareList = ShareListCreator.get(context, null, fileType)
        shareListAdapter = BottomShareAdapter(shareList)

        listView?.adapter = shareListAdapter
        listView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        shareListAdapter?.setOnItemClickListener(object : BottomShareAdapter.OnItemClickListener {
            override fun onShareItemClick(shareType: ShareType) {
                ThrottleRegistry.forInterval(1200L).enqueue {
                    listener?.onAnyItemClick(shareType)
                    // Checked in order: MORE, then COPY_TEXT, and any other target is shared as
                    // text through its checker.
                    if (shareType == ShareType.MORE) {
                        listener?.onMoreClick(shareString)
                    } else if (shareType == ShareType.COPY_TEXT) {
                        listener?.onCopyTextClick(shareString)
                    } else {
                        listener?.onShareItemClick(shareType)
                        CameraActivity.hasResumed = false
                        ShareCheckerFactory.get(shareType.appType)
                                .shareText(activity, shareType.appType, shareString)
                    }
                }
            }
        })

        shareListAdapter?.notifyDataSetChanged()
    }

    private fun initView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflated without attaching to the parent, then added explicitly on the next line.
        rootView = inflater.inflate(R.layout.bottom_share_layout, this, false)

        addView(rootView)

        // Both lookups search rootView, so they must run after it has been inflated.
        initCancelBtn()
        initListView()
    }

    /**
     * Rebuilds the list from the saved uri and fileType, but only once an init method has created
     * an adapter. The adapter is reused, so its click listener stays attached. The notify below is
     * required because setSharableList does not refresh the view.
     */
    fun onResume() {
        shareListAdapter?.let {
            val shareList = ShareListCreator.get(context, uri, fileType)
            it.setSharableList(shareList)
        }
        shareListAdapter?.notifyDataSetChanged()
    }
}
