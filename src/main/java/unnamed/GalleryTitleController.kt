/*
 * Drives the gallery's top bar: a back button that forwards to BackListener.onBack, and a title
 * that toggles the attached album list when tapped. After attachAlbumList registers
 * categoryListener, album callbacks update the title text and swap the title's trailing arrow
 * between up and down. Views are bound in init, so titleView is set for every callback after
 * construction.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryListController
import com.fendezo.soda.android.R
import unnamed.TouchEffectListener as ButtonTouchListener

class GalleryTitleController(
    private val owner: Activity,
    thisLayout: View,
    private val galleryTopLayerListener: BackListener,
    private val scheme: String
) {
    private var albumListController: GalleryListController? = null
    private var backButton: View? = null
    private var titleView: TextView? = null

    /**
     * Registered only by attachAlbumList. Closing the list also sends a gallery analytics event.
     */
    private val categoryListener: GalleryCallback = object : GalleryCallback {
        override fun onTitleChanged(title: String, maxCount: String) {
            this@GalleryTitleController.setTitleText(title)
        }

        override fun onStateReset() {
            super.onStateReset()
        }

        override fun onAlbumListOpened() {
            titleView!!.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.gallery_category_arrow_up,
                0
            )
        }

        override fun onAlbumListClosed() {
            titleView!!.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.gallery_category_arrow_down,
                0
            )
            AnalyticsLogger.sendEvent("gallery", "albumlist", "close")
        }

        override fun onDefaultEvent() {
            super.onDefaultEvent()
        }
    }

    init {
        bindViews(thisLayout)
    }

    private fun bindViews(view: View) {
        // findViewById with !! throws if the given layout lacks either id.
        val view1: View = view.findViewById(R.id.gallery_back_btn)!!
        view1.setOnTouchListener(ButtonTouchListener.INSTANCE)
        view1.setOnClickListener { view->
            galleryTopLayerListener.onBack()
        }
        backButton = view1
        val view2: TextView = view.findViewById(R.id.gallery_title_text_view)!!
        // albumListController!! throws if the title is tapped before attachAlbumList has been
        // given a non-null controller.
        view2.setOnClickListener { view->
            albumListController!!.toggleAlbumList()
        }
        titleView = view2
    }

    private fun setTitleText(s: String) {
        // The literal album name is matched ignoring case and replaced by the localized string.
        // For example, "all photos" shows R.string.gallery_allphotos, and any other title is shown
        // as given.
        if ("All Photos".equals(s, ignoreCase = true)) {
            val string = owner.getString(R.string.gallery_allphotos)
            titleView!!.text = string
            return
        }
        titleView!!.text = s
    }

    fun getTitleView(): TextView? {
        return titleView
    }

    fun attachAlbumList(d: GalleryListController?) {
        albumListController = d
        // A null controller is stored as given, and no callback is registered.
        d?.addCallback(categoryListener)
    }

    interface BackListener {
        /** The gallery list closes (the list screen's name for the back button). */
        fun onClose()

        /**
         * Implementers supply only onClose, and the back button reaches it through this default.
         */
        fun onBack() = onClose()
    }
}
