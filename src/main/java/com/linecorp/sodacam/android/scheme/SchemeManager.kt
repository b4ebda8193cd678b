package com.linecorp.sodacam.android.scheme

import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.viewmodel.BackgroundColorOption
import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType
import com.linecorp.sodacam.android.home.StoreMainActivity
import io.reactivex.Observable

/**
 * Holds the scheme requests for the camera screen and its GNB menus: what each one carries, the
 * one kept pending for a sub menu and whether the last one was handled.
 */
class SchemeManager private constructor() {

    open class SchemeData

    class StoreScheme(val isDetail: Boolean) : SchemeData()

    class FeedScheme : SchemeData()

    /**
     * A store request from a scheme: Main opens the store home (focusing the category's group,
     * opening the two-depth screen of twoDepthCategory, or the group and item by id); Content opens
     * the end page of a content (contentId, or effectContentId for an effect). navibar says whether
     * the opened screen shows its navigation bar.
     */
    sealed class StoreData(val navibar: Boolean) : SchemeData() {
        class Main(
            val entranceType: StoreMainActivity.EntranceType,
            val itemId: Int? = null,
            val groupId: Int? = null,
            val category: String? = null,
            val twoDepthCategory: String? = null,
            navibar: Boolean = true
        ) : StoreData(navibar)

        class Content(val contentId: Int?, val effectContentId: Int?, navibar: Boolean = true) : StoreData(navibar)
    }

    /** A feed request from a scheme: params is the scheme's query, handed on to the feed menu. */
    sealed class FeedData : SchemeEvents.Child() {
        class Request(val params: String, val navibar: Boolean = true) : FeedData()
    }

    /**
     * Hands a store request to the store home (HOME menu): Main waits for the store's model and then
     * focuses or opens what it names; Content opens the end page at once.
     */
    fun requestStore(storeData: StoreData) {
        val dispatch: SchemeEvents.SchemeData = when (storeData) {
            is StoreData.Main -> SchemeEvents.Dispatch.Pending(
                focusGroupType = storeData.category,
                openGroupType = storeData.twoDepthCategory,
                groupId = storeData.groupId,
                itemId = storeData.itemId
            )
            is StoreData.Content -> SchemeEvents.Dispatch.Direct(storeData.contentId ?: storeData.effectContentId)
        }
        markPending()
        SchemeEvents.getInstance().setScheme(dispatch, GNBMenuType.HOME)
    }

    /**
     * Hands a feed request to the store home, which opens its feed sub menu and passes the request on.
     */
    fun requestFeed(feedData: FeedData) {
        markPending()
        SchemeEvents.getInstance().setScheme(feedData, GNBMenuType.HOME)
    }

    /**
     * The content end page is opened straight from the scheme, so the store request kept on the main
     * stream is dropped and the store home does not open it a second time.
     */
    fun prepareStoreContent() {
        SchemeEvents.getInstance().clearScheme()
        markHandled()
    }

    /**
     * Schemes for the camera itself; category is where the request came from ("go",
     * "eventcamera", ...).
     */
    sealed class CameraScheme : SchemeData() {
        class TabScheme(val category: String, val key: TabName, val value: BackgroundColorOption? = null) : CameraScheme()

        class MakeupScheme(val category: String, val value: unnamed.MakeupScheme) : CameraScheme()

        class BeautyScheme(val category: String?, val key: String?, val value: TabName?) : CameraScheme()

        class FilterScheme(val category: String, val filterId: Int, val groupId: Int, val option: Boolean) : CameraScheme()

        class FilterGroupScheme(val category: String, val groupId: Int) : CameraScheme()

        class StyleScheme(val category: String, val styleId: Int, val groupId: Int) : CameraScheme()

        class StyleGroupScheme(val category: String, val groupId: Int) : CameraScheme()

        class CameraOpenScheme(val isPreview: Boolean, val isFromStore: Boolean) : CameraScheme()

        class TakeModeScheme(val extraMode: CameraMode) : CameraScheme()

        class PresetScheme(
            val category: String,
            val extraMode: CameraMode?,
            val filterId: Int,
            val groupId: Int,
            val option: Boolean,
            val qualityMode: QualityMode,
            val selectedId: Long?
        ) : CameraScheme()

        class CameraPositionScheme(val category: String, val position: SchemeCameraPosition) : CameraScheme()

        class ColorLightScheme(val color: BackgroundColorOption) : CameraScheme()
    }

    private var pendingScheme: Pair<SchemeData, GNBMenuType>? = null
    private var handled = false

    /**
     * Keeps the scheme for the given sub menu until that menu takes it.
     */
    fun setPendingScheme(schemeData: SchemeData, menuType: GNBMenuType) {
        pendingScheme = schemeData to menuType
    }

    fun markPending() {
        handled = false
    }

    fun markHandled() {
        handled = true
    }

    /**
     * Hands out the scheme kept pending for the given menu, once; null when none is kept for it.
     */
    fun takePendingScheme(menuType: GNBMenuType): SchemeData? {
        val pending = pendingScheme?.takeIf { it.second == menuType } ?: return null
        pendingScheme = null
        return pending.first
    }

    companion object {
        private val instance = SchemeManager()

        @JvmStatic
        fun getInstance(): SchemeManager = instance
    }

    /**
     * The schemes routed to a GNB menu, each as a pair of the scheme and its menu type (the
     * router's GNB stream).
     */
    fun observeScheme(): Observable<Pair<*, *>> = SchemeRouter.instance.getGnbSubject().ofType(Pair::class.java)

    /**
     * The schemes routed to a GNB sub-menu, each as a pair of the scheme and its menu type (the
     * router's second GNB stream).
     */
    fun observeSubMenuScheme(): Observable<Pair<*, *>> = SchemeRouter.instance.getSecondGnbSubject().ofType(Pair::class.java)
}
