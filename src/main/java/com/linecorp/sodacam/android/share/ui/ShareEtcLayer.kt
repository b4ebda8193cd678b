/*
 * Fills a layout with buttons for every installed app that accepts an ACTION_SEND of the given
 * content type, leaving out the app's own packages and, on request, the ShareType apps. During
 * construction, init works out how many buttons fit per row and the side margin, and initETC then
 * queries the package manager and lays the buttons out in rows of equal width. A tap is throttled;
 * it first notifies the OnSharedEtcListener and then shares the stored text or Uri with that
 * package through ShareUtils. The text or Uri is assigned after initETC, but click handlers read
 * the fields only when tapped.
 */
package com.linecorp.sodacam.android.share.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.share.type.ShareFileType
import com.linecorp.sodacam.android.share.type.ShareType
import com.linecorp.sodacam.android.share.util.ShareUtils
import com.fendezo.soda.android.R

import unnamed.AppResources
import unnamed.ScreenInsets
import unnamed.ThrottleRegistry
import unnamed.TouchEffectListener

/**
 * 기타 공유시 보여줘야 할 버튼들이 담긴 레이어
 */
class ShareEtcLayer {
    private var owner: Activity? = null
    private var thisLayout: View? = null
    private var iconLayout: LinearLayout? = null
    private var subItemCount = 0
    private var rowSideMargin = 0
    private var screenSizeHelper: ScreenInsets? = null
    private var onSharedEtcListener: OnSharedEtcListener? = null
    private var shareFileType = ShareFileType.PHOTO
    private var shareEtcFileUri: Uri? = null
    private var shareString: String? = null
    private var removeByShareType = false

    constructor(
        owner: Activity,
        rootView: View,
        shareString: String?,
        shareFileType: ShareFileType,
        removeByShareType: Boolean
    ) {
        init(owner, rootView, shareFileType, removeByShareType)
        initETC()
        this.shareString = shareString
    }

    constructor(
        owner: Activity,
        rootView: View,
        shareFileUri: Uri?,
        shareFileType: ShareFileType,
        removeByShareType: Boolean
    ) {
        init(owner, rootView, shareFileType, removeByShareType)
        initETC()
        shareEtcFileUri = shareFileUri
    }

    /**
     * Must run before initETC, which relies on owner, iconLayout, subItemCount, rowSideMargin and
     * shareFileType.
     */
    private fun init(owner: Activity, layoutView: View, shareFileType: ShareFileType, removeByShareType: Boolean) {
        this.owner = owner
        thisLayout = layoutView
        this.removeByShareType = removeByShareType
        iconLayout = layoutView.findViewById(R.id.gallery_view_share_icon_layout)
        val each_side_margin_dp = AppResources.getDimension2(R.dimen.gallery_view_share_row_side_margin_min)
            .toInt()
        val sub_item_size_dp = AppResources.getDimension2(R.dimen.gallery_view_share_sub_item_size)
            .toInt()
        screenSizeHelper = ScreenInsets(owner)
        // Items per row are the screen width minus one side margin, divided by the item size and
        // rounded down; for example width 1080, margin 40, item 200 gives floor(1040 / 200) = 5.
        val raw_sub_item_count = Math.floor(
            ((screenSizeHelper!!.getWidth() - each_side_margin_dp).toDouble()) / sub_item_size_dp
        ).toInt()
        // Narrow screens still get at least DEFAULT_SUB_ITEM_COUNT items per row, even if the row
        // then overflows.
        subItemCount = Math.max(raw_sub_item_count.toDouble(), DEFAULT_SUB_ITEM_COUNT.toDouble()).toInt()
        // The space left over is split evenly between both sides; with 5 items of 200 on a 1080
        // width, each side gets (1080 - 1000) / 2 = 40.
        rowSideMargin = (screenSizeHelper!!.getWidth() - (sub_item_size_dp * subItemCount)) / 2
        this.shareFileType = shareFileType
    }

    private fun initETC() {
        val shareIntent = Intent(Intent.ACTION_SEND)
        // The MIME type decides which apps the query returns: plain text for TEXT, any video for
        // VIDEO, and any image for every other type.
        if (shareFileType == ShareFileType.TEXT) {
            shareIntent.type = "text/plain"
        } else if (shareFileType == ShareFileType.VIDEO) {
            shareIntent.type = "video/*"
        } else {
            shareIntent.type = "image/*"
        }
        val packageManager = owner!!.packageManager
        var activityList = packageManager.queryIntentActivities(shareIntent, 0)
        var subLinear = inflateShareRow()

        // 구분선 시작
        if (activityList.size != 0) {
            insertLine()
        }
        var index = 0
        val removePackageList: MutableList<String> = ArrayList()
        // With the flag set, every ShareType app's package is excluded, since those targets are
        // presumably shown elsewhere.
        if (removeByShareType) {
            for (shareType in ShareType.entries) {
                val appType = shareType.appType
                val packageName: String = appType.packageName
                removePackageList.add(packageName)
            }
        }
        removePackageList.add("com.linecorp.sodacam.android.beta")
        removePackageList.add("com.linecorp.sodacam.android")
        removePackageList.add("com.linecorp.sodacam.android.beta")
        removePackageList.add("com.linecorp.sodacam.android")
        // The running app's own package is always excluded, whatever its build variant.
        removePackageList.add(owner!!.packageName)

        for (resolveInfo in activityList) {
            if (removePackageList.contains(resolveInfo.activityInfo.applicationInfo.packageName)) {
                continue
            }

            val subItemBind = inflateRowSubItem()
            val subImageView = subItemBind.findViewById<ImageView>(R.id.gallery_view_share_etc_item_image_view)!!
            val padding = AppResources.dpToPx(6f).toInt()
            subImageView.setPadding(padding, padding, padding, padding)
            subImageView.setImageDrawable(resolveInfo.loadIcon(packageManager))
            subImageView.setOnTouchListener(TouchEffectListener.INSTANCE)
            val subTitle = subItemBind.findViewById<TextView>(R.id.gallery_view_share_tec_item_text_view)!!
            subTitle.text = resolveInfo.loadLabel(packageManager)
            subImageView.setOnClickListener {
                // Taps within 1200 ms go through a throttle queue, which keeps rapid taps from
                // launching several shares.
                ThrottleRegistry.forInterval(1200L).enqueue {
                    // The listener is told before the share intent is started, so the fragment can
                    // finish alongside it.
                    if (onSharedEtcListener != null) {
                        onSharedEtcListener!!.onSharedEtc(resolveInfo.activityInfo.applicationInfo.packageName)
                    }
                    if (shareFileType == ShareFileType.TEXT) {
                        ShareUtils.shareTextWithPackageName(
                            owner, resolveInfo.activityInfo
                                .applicationInfo.packageName, shareString
                        )
                    } else {
                        ShareUtils.shareWithPackageName(
                            owner, resolveInfo.activityInfo
                                .applicationInfo.packageName, shareEtcFileUri, shareFileType == ShareFileType.VIDEO
                        )
                    }
                }
            }
            subLinear.addView(subItemBind)
            // Once a row holds subItemCount items, it is committed and a fresh row is started.
            if (++index == subItemCount) {
                iconLayout!!.addView(subLinear)
                subLinear = inflateShareRow()
                index = 0
            }
        }
        // A partial last row is padded with blank items so that every cell keeps the same weighted
        // width; with 7 apps and 3 per row, the last row gets 1 app and 2 blanks.
        if (index != 0) {
            while (index++ < subItemCount) {
                subLinear.addView(inflateRowSubItem())
            }
            iconLayout!!.addView(subLinear)
        }
        // Adds bottom padding to the last child added to iconLayout, normally the final row.
        val lastRow = iconLayout!!.getChildAt(iconLayout!!.childCount - 1)
        lastRow.setPadding(
            rowSideMargin,
            0,
            rowSideMargin,
            AppResources.dpToPx(6f)
                .toInt()
        )
    }

    private fun isIndonesia(): Boolean {
        return true
    }

    private fun insertLine() {
        // The line is added to iconLayout before its params are cast, because a view built in code
        // has no layout params until a parent assigns them.
        val line = View(owner)
        line.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.line_e5e6e9))
        iconLayout!!.addView(line)
        val lineParams = line.layoutParams as LinearLayout.LayoutParams
        // Thickness is half of unit_dp, rounded up, so it never rounds down to zero when unit_dp
        // is positive.
        lineParams.height = Math.ceil((AppResources.getDimension2(R.dimen.unit_dp) / 2).toDouble()).toInt()
        lineParams.bottomMargin =
            AppResources.getDimension2(R.dimen.gallery_view_share_row_margin_top).toInt()
    }

    private fun inflateShareRow(): LinearLayout {
        val row = LinearLayout(owner)
        row.orientation = LinearLayout.HORIZONTAL
        row.setPadding(rowSideMargin, 0, rowSideMargin, 0)
        return row
    }

    private fun inflateRowSubItem(): View {
        // Inflating against iconLayout without attaching gives LinearLayout params, and weight 1
        // then splits a row's width equally among its items.
        val rowSubItemView = LayoutInflater.from(owner)
            .inflate(R.layout.gallery_view_share_etc_item, iconLayout, false)
        (rowSubItemView.layoutParams as LinearLayout.LayoutParams).weight = 1f
        return rowSubItemView
    }

    fun setOnSharedEtcListener(onSharedEtcListener: OnSharedEtcListener?) {
        this.onSharedEtcListener = onSharedEtcListener
    }

    companion object {
        /**
         * Minimum number of items per row, whatever the screen width.
         */
        private const val DEFAULT_SUB_ITEM_COUNT = 3
    }

    fun interface OnSharedEtcListener {
        fun onSharedEtc(shareTarget: String?)
    }
}
