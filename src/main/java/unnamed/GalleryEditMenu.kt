/*
 * Drives the gallery's bottom row of edit menu items, a horizontal RecyclerView found in the root
 * view at construction. The adapter's click callback scrolls to the item, logs analytics outside
 * edit mode, and then, depending on flavor, subscription and item, shows a guide popup, forwards
 * the item to the MenuClickListener, or both. Controller events reach refresh only after
 * setActionListener registers the listener. The view and adapter fields are set during init, and
 * every public method dereferences them with !!.
 */
package unnamed

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.beauty.face.shape.HorizontalRecyclerViewItemDecoration
import com.linecorp.sodacam.android.edit.BottomMenuAdapter
import com.linecorp.sodacam.android.edit.EditModeType
import com.linecorp.sodacam.android.edit.GuideWebViewFragment
import com.linecorp.sodacam.android.edit.enhance.EnhanceGuideDialogFragment
import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel
import com.linecorp.sodacam.android.purchase.SubscriptionManager
import com.fendezo.soda.android.R

/**
 * galleryViewModel must be non-null when the object is built, because setupMenu dereferences it
 * with !! even though refresh checks it for null.
 */
class GalleryEditMenu(
    private val activity: FragmentActivity,
    private val rootView: View,
    private val galleryViewModel: GalleryViewModel?
) {

    /**
     * Only item changes and updates redraw the row; onActionStarted is deliberately empty.
     */
    private val controllerListener: ControllerListener = object : ControllerListener {
        override fun onActionStarted() {}

        override fun onItemChanged() {
            refresh()
        }

        override fun onItemUpdated() {
            refresh()
        }
    }
    private var menuRecyclerView: RecyclerView? = null
    private var menuAdapter: BottomMenuAdapter? = null
    private var menuClickListener: MenuClickListener? = null


    /**
     * findViews must come before setupMenu, which attaches the adapter and decoration to
     * menuRecyclerView.
     */
    init {
        findViews(rootView)
        setupMenu()
        setupExtras()
    }

    private fun findViews(rootView: View) {
        menuRecyclerView = rootView.findViewById<RecyclerView>(R.id.bottom_edit_menu_recycler_view)
    }

    private fun setupMenu() {
        menuAdapter = BottomMenuAdapter(object : BottomMenuListener {
            // Reads the TagStore flag under the item's newMarkTag; markMenuSeen resets that flag,
            // which clears the mark.
            override fun isNewMark(position: Int): Boolean = TagStore.getFlag(menuAdapter!!.getItem(position).newMarkTag)

            override fun isVipMenu(position: Int): Boolean = menuAdapter!!.getItem(position).isVipMenu

            private fun handleMenuClick(position: Int) {
                val item = menuAdapter!!.getItem(position)
                menuRecyclerView!!.smoothScrollToPosition(position)
                // For example, a photo on the RESHAPE item with 3 saved presets logs
                // "MT:photo,BMPC:3"; a video on any other item logs "MT:video".
                if (!galleryViewModel!!.isEditMode) {
                    val s = String.format("MT:%s", if (galleryViewModel.currentGalleryItem!!.isVideo) "video" else "photo")
                    AnalyticsLogger.sendClick(
                        "galleryEnd", "bottom", item.itemCode,
                        s + if (item === EditModeType.RESHAPE) ",BMPC:" + AppPreferences.getInstance().reshapeSavedPresetCount else ""
                    )
                }
                // On China flavor without a subscription, ENHANCE shows only a guide popup and
                // never reaches the listener; when the fragment manager has already saved its
                // state, the click is dropped, because showing a dialog fragment then would throw.
                if (ServiceType.flavor.isChina() && !SubscriptionManager.isSubscribed() && item === EditModeType.ENHANCE) {
                    if (activity.supportFragmentManager.isStateSaved()) {
                        return
                    }
                    markMenuSeen(EditModeType.ENHANCE)
                    val fragment =
                        EnhanceGuideDialogFragment.newInstance(
                            EnhanceGuideDialogFragment.GuidePopupType.ENHANCE
                        )
                    fragment.show(activity.supportFragmentManager, "EnhanceGuidePopup")
                } else if (item === EditModeType.BG_EXTENSION) {
                    // On the global flavor, the tutorial page shows once, guarded by
                    // bgExtensionPopupShownV830, and the item is then forwarded on every click.
                    if (ServiceType.flavor.isGlobal()) {
                        val appPreferences = AppPreferences.getInstance()
                        if (!appPreferences.bgExtensionPopupShownV830) {
                            appPreferences.bgExtensionPopupShownV830 = true
                            val guideFragment = GuideWebViewFragment
                                .newInstance(
                                    (
                                        "https://snow-h5-web.pstatic.net/cdn/h5ar/event/sodaTutorialGuide" + item.tutorialGuideName
                                        ), ResourceUtils.getString(item.txtId))
                            guideFragment.show(activity.supportFragmentManager, GuideWebViewFragment.TAG)
                        }
                        menuClickListener!!.onMenuItemSelected(item)
                    } else if (ServiceType.isChina()) {
                        // Subscribers see the popup once and then get the item; non-subscribers
                        // see the popup on every click, lose the new mark and never get the item,
                        // even though the shown flag is set.
                        if (SubscriptionManager.isSubscribed()) {
                            if (!AppPreferences.getInstance().bgExtensionPopupShown) {
                                AppPreferences.getInstance().bgExtensionPopupShown = true
                                val fragment = EnhanceGuideDialogFragment.newInstance(
                                        EnhanceGuideDialogFragment.GuidePopupType.BG_EXTENSION
                                    )
                                fragment.show(activity.supportFragmentManager, "EnhanceGuidePopup")
                            }
                            menuClickListener!!.onMenuItemSelected(item)
                        } else {
                            markMenuSeen(EditModeType.BG_EXTENSION)
                            AppPreferences.getInstance().bgExtensionPopupShown = true
                            val fragment = EnhanceGuideDialogFragment.newInstance(
                                    EnhanceGuideDialogFragment.GuidePopupType.BG_EXTENSION
                                )
                            fragment.show(activity.supportFragmentManager, "EnhanceGuidePopup")
                        }
                    }
                } else {
                    // Under any flavor that is neither global nor China, a BG_EXTENSION click ends
                    // after the scroll and analytics; for other items the listener's Boolean
                    // result is ignored.
                    if (menuClickListener != null) {
                        menuClickListener!!.onMenuItemSelected(item)
                    }
                }
            }

            override fun onMenuClick(position: Int) {
                handleMenuClick(position)
            }
        }, galleryViewModel!!.isEventCameraScheme(), galleryViewModel.currentGalleryItem?.isVideo == true)
        menuRecyclerView!!.setAdapter(menuAdapter)
        val context: Context = rootView.getContext()
        menuRecyclerView!!.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        // 8dp plus 8dp gives a 16dp margin that is passed as both margins; the third argument is
        // half of getNormalSidePadding, computed for 46dp items and 5.6 visible items, rounded.
        val marginPx = DensityUtils.dpToPx(8f + 8f)
        val itemWidth = DensityUtils.dpToPx(46f)
        val maxVisibleItemCount = 5.6f
        val decoration = HorizontalRecyclerViewItemDecoration(
            marginPx,
            marginPx,
            Math.round(
                HorizontalRecyclerViewItemDecoration.Companion.getNormalSidePadding(
                    menuRecyclerView!!,
                    marginPx,
                    0,
                    itemWidth,
                    maxVisibleItemCount
                ) / 2f
            )
        )
        menuRecyclerView!!.addItemDecoration(decoration)
        // The listener does nothing except unregister itself on the first layout change.
        val listener: View.OnLayoutChangeListener = object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                menuRecyclerView!!.removeOnLayoutChangeListener(this)
            }
        }
        menuRecyclerView!!.addOnLayoutChangeListener(listener)
    }

    private fun setupExtras() {
    }

    fun refresh() {
        // fullMode.value must be set before refresh runs, since !! throws on a null value; the row
        // updates only outside edit, full and confirm modes.
        if (galleryViewModel != null && !galleryViewModel.isInEditMode && !galleryViewModel.fullMode.value!! && !galleryViewModel.isConfirmMode) {
            val item = galleryViewModel.currentGalleryItem
            if (item != null) {
                // GAN skin follows the media type: enabled for a video item, disabled for a photo.
                menuAdapter!!.setGanSkinEnabled(item.isVideo)
            }
        }
    }

    fun setActionListener(controller: GalleryActionController) {
        // The controller receives an adapter object, so the same ControllerListener is wrapped
        // anew on every call.
        controller.addListener(controllerListener.toActionListener())
    }

    fun setMenuEnabled(menu: EditModeType?, isActive: Boolean) {
        menuAdapter!!.setChecked(menu, isActive)
    }

    fun enableEditMenus() {
        menuAdapter!!.setChecked(EditModeType.MAKEUP, true)
        menuAdapter!!.setChecked(EditModeType.RESHAPE, true)
        menuAdapter!!.setChecked(EditModeType.BEAUTY, true)
    }

    fun markMenuSeen(menu: EditModeType) {
        TagStore.resetFlag(menu.newMarkTag)
        // The whole list is redrawn, not just the one item, so every new mark reflects the reset.
        menuAdapter!!.notifyDataSetChanged()
    }

    fun setOnMenuClickListener(listener: MenuClickListener?) {
        menuClickListener = listener
    }

    fun showDefault() {
        menuRecyclerView!!.setVisibility(View.VISIBLE)
    }

    fun hide() {
        menuRecyclerView!!.setVisibility(View.GONE)
    }

    fun enableMenu() {
        menuRecyclerView!!.setEnabled(true)
    }

    /** The edit of this type starts: its menu item shows as the chosen one and loses its new mark. */
    fun setEditModeType(type: EditModeType) {
        setMenuEnabled(type, true)
        markMenuSeen(type)
    }

    /** The editor opens in its default mode: the menu row stays as its mode tabs (its modes hide it while open). */
    fun onEditModeStarted() {
        showDefault()
    }

    /** The editor closed: the menu row shows again. */
    fun onEditModeFinished() {
        showDefault()
    }


    interface MenuClickListener {
        fun onMenuItemSelected(type: EditModeType): Boolean
    }

    fun isOpened(): Boolean {
        // Only VISIBLE counts as opened; INVISIBLE and GONE both report closed.
        return menuRecyclerView!!.getVisibility() == View.VISIBLE
    }

    fun isBusy(): Boolean {
        // Both dragging and settling count as busy.
        return menuRecyclerView!!.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
    }

    fun updateLayout() {
        menuRecyclerView!!.requestLayout()
    }
}

/**
 * The gallery action controller reports through GalleryActionControllerListener; this hands its
 * events to a ControllerListener: the current item checked or the view or edit mode changed is
 * onItemChanged, contents updated or reloaded is onItemsUpdated/onItemUpdated.
 */
internal fun ControllerListener.toActionListener(): GalleryActionControllerListener {
    val target = this
    return object : GalleryActionControllerListener {
        override fun onCurrentItemValidateRequest() = target.onItemChanged()

        /**
         * GalleryEditMenu's listener overrides onItemUpdated but not onItemsUpdated, so for the
         * menu a contents update leads to one refresh.
         */
        override fun onGalleryContentsUpdated(isRefresh: Boolean) {
            target.onItemsUpdated(isRefresh)
            target.onItemUpdated()
        }

        override fun onItemsReloaded(position: Int) = target.onItemUpdated()

        /**
         * Resource release maps to onActionFinished and closing a sub-layer maps to onShowTopView;
         * GalleryEditMenu's listener overrides neither.
         */
        override fun onResourceReleaseRequired() = target.onActionFinished()

        override fun onSubLayerClosed() = target.onShowTopView()

        /**
         * No media counts as a non-refresh contents update without the onItemUpdated call, so the
         * menu does not refresh.
         */
        override fun onNoMedia() = target.onItemsUpdated(false)

        override fun onViewModeChanged() = target.onItemChanged()

        override fun onEditModeChanged() = target.onItemChanged()

        /**
         * A shared edit start becomes onActionStarted, which GalleryEditMenu's listener ignores.
         */
        override fun onSharedEditStarted() = target.onActionStarted()
    }
}
