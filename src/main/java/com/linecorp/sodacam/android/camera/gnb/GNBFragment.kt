/*
 * Base class for the tabs of the GNB bar. It shares activity-scoped view models, keeps a child
 * back stack of sub pages built from scheme data, tries a SAN guide popup once per view, and
 * routes scheme intents to routers and activities. When the view is created, a combined stream
 * waits for camera-ready, purchase state and the selected menu, and calls showGuidePopup at most
 * once per subscription. openMenu unwinds the child stack, checks for a page already showing, then
 * asks createMenuFragment for a page and pushes it. handleSchemeIntent reads the scheme extras and
 * passes them to the first handler whose name matches.
 */
package com.linecorp.sodacam.android.camera.gnb

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.camera.CameraSeekBarViewModel
import com.linecorp.sodacam.android.camera.PreviewCameraActivity
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeViewModel
import com.linecorp.sodacam.android.camera.viewmodel.CameraActivityViewModel
import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.linecorp.sodacam.android.gallery.GalleryActivity
import unnamed.SchemeParamParser as GallerySchemeParser
import com.linecorp.sodacam.android.home.StoreMainActivity
import com.linecorp.sodacam.android.home.StoreMainFragment
import com.linecorp.sodacam.android.home.ui.end.StoreContentEndFragment
import com.linecorp.sodacam.android.purchase.PurchaseSchemeModel as PurchaseLauncher
import com.linecorp.sodacam.android.purchase.PurchaseManager
import com.linecorp.sodacam.android.san.guidepopup.SanGuidePopupViewModel
import com.linecorp.sodacam.android.scheme.SchemeDispatcher
import com.linecorp.sodacam.android.scheme.SchemeManager
import com.linecorp.sodacam.android.scheme.SchemeQueryParser
import com.linecorp.sodacam.android.scheme.SchemeRouter
import com.linecorp.sodacam.android.setting.SettingFragment
import com.linecorp.sodacam.android.studio.GNBFeedFragment
import com.linecorp.sodacam.android.webview.WebViewActivity
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.SerialDisposable
import unnamed.ConsentManager as ActionLauncher
import unnamed.PrivacyOptionsScheme as ActionScheme
import unnamed.AppPreferences
import unnamed.BackHandler
import unnamed.SchemeRouter2 as ExternalIntentLauncher
import unnamed.PreviewCameraScheme as ExternalScheme
import unnamed.StudioSchemeHandler as FeedScheme
import unnamed.GoGallerySchemeHandler as GalleryMediaScheme
import unnamed.AlbumScheme as GalleryOpenScheme
import unnamed.GallerySchemeHandler as GalleryScheme
import unnamed.InAppBrowserSchemeHandler
import unnamed.IntentMediaResolver as MediaUriResolver
import unnamed.PurchaseSchemeHandler as PurchaseScheme
import unnamed.RxUtils
import unnamed.ActivityRoute as SchemeConstants
import unnamed.SchemeParamParser
import unnamed.SchemeRouter as SchemeType
import unnamed.EditScheme as SharedMediaScheme
import unnamed.HomeSchemeHandler as StoreScheme
import com.linecorp.sodacam.android.utils.StringUtils2 as StringUtils
import unnamed.InAppBrowserScheme as WebViewScheme

/**
 * Subclasses supply their menu type, back handling and guide position. The view models below come
 * from the activity's ViewModelProvider, so every tab in the same activity shares one instance of
 * each.
 */
@StabilityInferred(parameters = 0)
abstract class GNBFragment : Fragment() {

    /**
     * Resolved lazily on first use, and that first use must happen while the fragment is attached,
     * because requireActivity throws otherwise.
     */
    protected val gnbViewModel: GNBViewModel by lazy {
        ViewModelProvider(requireActivity())[GNBViewModel::class.java]
    }

    protected val sanGuideViewModel: SanGuidePopupViewModel by lazy {
        ViewModelProvider(requireActivity())[SanGuidePopupViewModel::class.java]
    }

    protected val cameraActivityViewModel: CameraActivityViewModel by lazy {
        ViewModelProvider(requireActivity())[CameraActivityViewModel::class.java]
    }

    protected val cameraModeViewModel: CameraModeViewModel by lazy {
        ViewModelProvider(requireActivity())[CameraModeViewModel::class.java]
    }

    private val cameraSeekBarViewModel: CameraSeekBarViewModel by lazy {
        ViewModelProvider(requireActivity())[CameraSeekBarViewModel::class.java]
    }

    /**
     * Receives only the pause and resume calls forwarded by onPause and onResume below. It is
     * handed to the guide popup in place of the fragment itself.
     */
    protected val lifecycleOwner = GnbLifecycleOwner()

    /**
     * Holds only the latest guide popup subscription: each set disposes the one it replaces, so a
     * second showGuidePopup call cancels the first.
     */
    private val serialDisposable = SerialDisposable()
    // fragment_destory시 끊기 위한 dispose
    private val disposables = CompositeDisposable()

    private val vibrator: Vibrator by lazy {
        requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    /**
     * Compared with gnbViewModel.menuType to decide whether this tab is the selected one, and used
     * by createMenuFragment to choose which sub pages this tab can build.
     */
    abstract fun getGnbMenuType(): GNBMenuType
    abstract fun onBackPressed(): Boolean
    /**
     * Null means this tab has no guide popup; showGuidePopup returns without subscribing.
     */
    abstract fun getSanGuidePosition(): SanGuidePopupViewModel.Position?

    /**
     * Called when the menu's tab is chosen again; a menu with a list scrolls it to its top. A menu
     * without a list has nothing to scroll.
     */
    open fun scrollToTop() {
    }

    /** Tells the SAN guide popup that a notice (a scheme-opened page) is showing on this menu. */
    protected fun setHasNoticePopup(hasNoticePopup: Boolean) {
        sanGuideViewModel.setHasNoticePopup(hasNoticePopup)
    }

    /**
     * Whether the page on top of this tab's back stack is dark (a dark background), so the GNB
     * bar takes dark colours under it.
     */
    open fun isDarkSubPage(): Boolean {
        // Not attached, or no child back stack entries, means the tab's own page is on top, and
        // the answer is false.
        if (!isAdded || childFragmentManager.backStackEntryCount == 0) return false
        val top = childFragmentManager.fragments.lastOrNull { it.isVisible } ?: return false
        // Only a plain ColorDrawable background can be judged. An image, a gradient or no
        // background gives false.
        val background = top.view?.background as? android.graphics.drawable.ColorDrawable ?: return false
        // calculateLuminance gives 0 to 1. For example, black 0xFF000000 gives 0.0 and counts as
        // dark; mid grey 0xFF808080 gives about 0.22 and counts as dark; white gives 1.0 and does
        // not.
        return androidx.core.graphics.ColorUtils.calculateLuminance(background.color) < 0.5
    }

    /** A page pushed over the tab (a sub page with its own nested pages) covers the screen, and the GNB hides. */
    open fun shouldHideGnb(): Boolean = hasNestedBackStack()

    /**
     * True as soon as any sub page has been pushed onto this tab's child stack, and false before
     * the fragment is attached.
     */
    fun hasBackStack(): Boolean {
        if(!isAdded) return false
        return childFragmentManager.backStackEntryCount > 0
    }

    /**
     * Finds the fragment of the top child entry by the entry's name. openMenu uses clsTag as both
     * the fragment tag and the back stack name, so the two match. It then asks that fragment
     * recursively, so the answer comes from the deepest page. A top page that is neither a
     * GNBFragment nor a BackHandler, or one that cannot be found, gives false.
     */
    fun hasNestedBackStack(): Boolean {
        if(!isAdded) return false
        val topFragment =
            if (childFragmentManager.backStackEntryCount > 0) {
                val count = childFragmentManager.backStackEntryCount - 1
                if (count >= 0 && childFragmentManager.backStackEntryCount > count) {
                    // Any exception while reading the top entry is printed and treated as "no top
                    // page".
                    try {
                        val backStackEntryAt = childFragmentManager.getBackStackEntryAt(count)
                        childFragmentManager.findFragmentByTag(backStackEntryAt.name)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } else {
                    null
                }
            } else {
                null
            }
        // GNBFragment is tried first. Its answer is never null, so the BackHandler check only runs
        // for other fragment types.
        return (topFragment as? GNBFragment)?.hasNestedBackStack()
            ?: (topFragment as? BackHandler)?.hasNestedBackStack()
            ?: false
    }

    /**
     * Same lookup as hasNestedBackStack, with a different fallback. If the top page is neither
     * type, or cannot be found, the answer is whether this tab has any entries at all. For
     * example, one entry whose tag does not resolve gives true here but false from
     * hasNestedBackStack.
     */
    fun isNestedBackStackNonEmpty(): Boolean {
        if(!isAdded) return false
        val topFragment =
            if (childFragmentManager.backStackEntryCount > 0) {
                val count = childFragmentManager.backStackEntryCount - 1
                if (count >= 0 && childFragmentManager.backStackEntryCount > count) {
                    try {
                        val backStackEntryAt = childFragmentManager.getBackStackEntryAt(count)
                        childFragmentManager.findFragmentByTag(backStackEntryAt.name)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } else {
                    null
                }
            } else {
                null
            }
        // BackHandler is checked before GNBFragment, the reverse of hasNestedBackStack, so a page
        // that is both answers through its BackHandler side.
        return (topFragment as? BackHandler)?.isNestedBackStackNonEmpty()
            ?: (topFragment as? GNBFragment)?.isNestedBackStackNonEmpty()
            ?: (childFragmentManager.backStackEntryCount > 0)
    }

    /**
     * Has a side effect. If a camera or feed store detail page is present, the top entry is popped
     * at once and false is returned, so the caller builds a fresh page. Requesting a detail page
     * while one exists therefore replaces it rather than reusing it.
     */
    private fun isMenuShowing(menuType: GNBMenuType): Boolean {

        if (childFragmentManager.findFragmentByTag(GNBMenuType.SUB_CAMERA_STORE_DETAIL.clsTag) != null) {
            childFragmentManager.popBackStackImmediate()
            return false
        }

        if (childFragmentManager.findFragmentByTag(GNBMenuType.SUB_FEED_STORE_DETAIL.clsTag) != null) {
            childFragmentManager.popBackStackImmediate()
            return false
        }

        // True only when a fragment tagged with the requested menu's clsTag already exists in this
        // tab.
        return if (childFragmentManager.findFragmentByTag(menuType.clsTag) != null) true else false
    }

    /**
     * Emits once at once by default. A subclass can override it to delay the guide popup until its
     * own event, because it is passed on to getPopupObservable.
     */
    protected open fun getPopupTrigger(): Observable<Unit> = Observable.just(Unit)

    /**
     * Reads EXTRA_DISABLE_GUIDE from the intent that started the activity. Missing extras count as
     * false. When the flag is true, no guide popup is shown.
     */
    protected fun isExtraFlagSet(): Boolean {
        return requireActivity().intent.extras
            ?.getBoolean(CameraTakeFragment.EXTRA_DISABLE_GUIDE, false) ?: false
    }

    /**
     * Runs on every onViewCreated, while disposables are only cleared in onDestroy. combineLatest
     * emits nothing until each of the three sources has emitted once; after that, every change
     * recomputes the value. take(1) lets only the first true value through. That value needs the
     * purchase state to be true and the selected menu to equal this tab.
     */
    private fun bindViewModels() {
        disposables.add(
            Observable.combineLatest<Unit, Boolean, GNBMenuType, Boolean>(
                cameraActivityViewModel.getCameraReadyEvent(),
                PurchaseManager.stateSubject().distinctUntilChanged(),
                gnbViewModel.menuType
            ) { _, isLive, targetMenuType ->
                isLive && targetMenuType == getGnbMenuType()
            }
                .filter { it == true }
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The stream has already completed after take(1). If the popup is blocked or
                    // suppressed here, or the quality-mode condition below returns early, this
                    // subscription will not try again.
                    if (!gnbViewModel.isPopupBlocked() && !gnbViewModel.isPopupSuppressed()) {
                        if(this is CameraTakeFragment &&
                            (this as CameraTakeFragment).getQualityModeViewModel().getQualityMode().isIPhoneMode() &&
                            !AppPreferences.getInstance().getIphoneModeGuidePopupShown()
                        ) {
                            return@subscribe
                        }

                        showGuidePopup()
                    }
                }
        )

        RxUtils.addTo(
            Observable.combineLatest<Unit, Boolean, GNBMenuType, Boolean>(
                cameraActivityViewModel.getCameraReadyEvent(),
                PurchaseManager.stateSubject().distinctUntilChanged(),
                gnbViewModel.menuType
            ) { _, isLive, targetMenuType ->
                isLive && targetMenuType == getGnbMenuType()
            }
                .filter { it == true }
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, {}),
            disposables
        )
    }

    /**
     * Does nothing when this tab has no guide position or the disable-guide extra is set.
     * Otherwise it subscribes to the popup decision and shows the popup for each available result.
     * Errors are swallowed by the empty error handler.
     */
    private fun showGuidePopup() {
        val position = getSanGuidePosition()
        if (position == null || isExtraFlagSet()) {
            return
        }

        serialDisposable.set(
            RxUtils.applySchedulers(
                sanGuideViewModel.getPopupObservable(position, getPopupTrigger())
            )
                .subscribe({ isPopupAvailable ->
                    // return value is not used here
                    isExtraFlagSet()
                    try {
                        // viewLifecycleOwner throws when the fragment has no view, so a result
                        // that arrives after the view is gone ends in the catch block and shows
                        // nothing.
                        if (viewLifecycleOwner == null) {
                            return@subscribe
                        }
                    } catch (ignored: Exception) {
                        return@subscribe
                    }

                    // The flag is checked again here, because the activity intent can change
                    // between subscribing and the result arriving. The popup is tied to the
                    // forwarded lifecycleOwner and is shown through the manager that holds this
                    // tab.
                    if (isPopupAvailable && !isExtraFlagSet()) {
                        sanGuideViewModel.showGuidePopup(
                            position,
                            lifecycleOwner,
                            parentFragmentManager,
                            null
                        )
                    }
                }, {})
        )
    }

    /**
     * Returns true when the page already shows or was pushed, and false only when
     * createMenuFragment builds nothing. If the menu's base page exists, entries are first popped
     * from the top down to it. For example, with entries A, B, C where A carries baseMenuTag, C
     * and then B are popped and A remains.
     */
    protected fun openMenu(
        gnbMenuType: GNBMenuType,
        schemeData: SchemeManager.SchemeData,
        layoutId: Int,
        withAnimation: Boolean
    ): Boolean {
        if (childFragmentManager.findFragmentByTag(gnbMenuType.baseMenuTag) != null) {
            while (childFragmentManager.backStackEntryCount > 0) {
                val topFrag = childFragmentManager.findFragmentByTag(
                    childFragmentManager.getBackStackEntryAt(
                        childFragmentManager.backStackEntryCount - 1
                    ).name
                )
                // A top entry whose fragment cannot be found, or whose tag is empty, ends the
                // unwinding. That entry and everything under it stay in place.
                if (topFrag == null || topFrag.tag.isNullOrEmpty()) {
                    break
                }
                if (topFrag?.tag == gnbMenuType.baseMenuTag) {
                    break
                } else {
                    childFragmentManager.popBackStackImmediate()
                }
            }
        }

        if (isMenuShowing(gnbMenuType)) {
            return true
        }
        // The caller's result becomes false here when this tab and the target menu have no page in
        // createMenuFragment.
        val fragment = createMenuFragment(gnbMenuType, schemeData) ?: return false

        // slideFromRight chooses the horizontal pair, otherwise the vertical one. The same pair
        // serves for enter/exit and for pop enter/pop exit.
        if (withAnimation) {
            val animX =
                if (gnbMenuType.slideFromRight) R.anim.slide_to_left else R.anim.slide_to_top
            val animY =
                if (gnbMenuType.slideFromRight) R.anim.slide_to_right else R.anim.slide_to_bottom
            // commit only schedules the transaction. Until it runs, isMenuShowing cannot see the
            // new page, so an immediate second call may add it again.
            childFragmentManager.beginTransaction()
                .setCustomAnimations(animX, animY, animX, animY)
                .add(layoutId, fragment, gnbMenuType.clsTag)
                .addToBackStack(gnbMenuType.clsTag)
                .commit()
        } else {
            childFragmentManager.beginTransaction()
                .add(layoutId, fragment, gnbMenuType.clsTag)
                .addToBackStack(gnbMenuType.clsTag)
                .commit()
        }

        return true
    }

    /**
     * The result depends on both this tab and the target. A CAMERA tab builds feed, store, store
     * detail and setting pages; a FEED tab builds store and store detail pages; a HOME tab builds
     * only SUB_STORE_FEED. Every other pair gives null.
     */
    protected fun createMenuFragment(
        targetGNBMenuType: GNBMenuType,
        schemeData: SchemeManager.SchemeData
    ): Fragment? {
        return when (getGnbMenuType()) {
            GNBMenuType.CAMERA -> {
                when (targetGNBMenuType) {
                    GNBMenuType.SUB_CAMERA_FEED -> GNBFeedFragment.newInstance(targetGNBMenuType)
                    GNBMenuType.SUB_CAMERA_STORE -> {
                        // The entrance type comes from the scheme data when it is a
                        // StoreData.Main, otherwise MAIN_BY_SCHEME is used.
                        StoreMainFragment.newInstance(
                            (schemeData as? SchemeManager.StoreData.Main)?.entranceType ?: StoreMainActivity.EntranceType.MAIN_BY_SCHEME,
                            targetGNBMenuType
                        )
                    }
                    GNBMenuType.SUB_CAMERA_STORE_DETAIL -> {
                        // A detail page needs StoreData.Content. Any other data gives null, so
                        // openMenu returns false.
                        if (schemeData !is SchemeManager.StoreData.Content) return null
                        SchemeManager.getInstance().prepareStoreContent()
                        // A missing content id is passed on as -1.
                        val id = schemeData.contentId ?: -1
                        StoreContentEndFragment.newInstance(targetGNBMenuType, -1, id)
                    }
                    GNBMenuType.SUB_CAMERA_SETTING -> SettingFragment()
                    else -> null
                }
            }
            GNBMenuType.FEED -> {
                when (targetGNBMenuType) {
                    // On the FEED tab, the entrance type is always MAIN_BY_SCHEME, whatever scheme
                    // data was passed.
                    GNBMenuType.SUB_FEED_STORE -> {
                        StoreMainFragment.newInstance(
                            StoreMainActivity.EntranceType.MAIN_BY_SCHEME,
                            targetGNBMenuType
                        )
                    }
                    GNBMenuType.SUB_FEED_STORE_DETAIL -> {
                        if (schemeData !is SchemeManager.StoreData.Content) return null
                        SchemeManager.getInstance().prepareStoreContent()
                        val id = schemeData.contentId ?: -1
                        StoreContentEndFragment.newInstance(targetGNBMenuType, -1, id)
                    }
                    else -> null
                }
            }
            GNBMenuType.HOME -> {
                when (targetGNBMenuType) {
                    GNBMenuType.SUB_STORE_FEED -> GNBFeedFragment.newInstance(targetGNBMenuType)
                    else -> null
                }
            }
            else -> null
        }
    }

    /**
     * Binding happens after the view exists, so the guide popup check starts anew for each created
     * view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViewModels()
    }

    /**
     * clear cancels every stored subscription while the container stays usable. dispose on the
     * serial container also disposes any subscription set into it later.
     */
    override fun onDestroy() {
        disposables.clear()
        serialDisposable.dispose()
        super.onDestroy()
    }

    /**
     * Forwarded after super, so the popup lifecycle follows this tab's pause and resume.
     */
    override fun onPause() {
        super.onPause()
        lifecycleOwner.dispatchPause()
    }

    override fun onResume() {
        super.onResume()
        lifecycleOwner.dispatchResume()
    }

    /**
     * Lets subclasses add subscriptions that end together with this fragment in onDestroy.
     */
    protected fun getDisposables(): CompositeDisposable = disposables

    /**
     * With true, the stack is popped once per entry; the count is read once when the loop starts,
     * so 3 entries give 3 immediate pops. With false, each entry's fragment is found by name and
     * hidden, and the entries stay on the stack.
     */
    protected fun clearOrHideChildren(removedChild: Boolean) {
        if (removedChild) {
            for (i in 0 until childFragmentManager.backStackEntryCount) {
                childFragmentManager.popBackStackImmediate()
            }
        } else {
            for (i in 0 until childFragmentManager.backStackEntryCount) {
                val fragment = childFragmentManager.findFragmentByTag(
                    childFragmentManager.getBackStackEntryAt(i).name
                )
                if (fragment != null) {
                    childFragmentManager.beginTransaction().hide(fragment).commit()
                }
            }
        }
    }

    /**
     * Reads the scheme action and its parameter string (missing parameters become ""). It compares
     * the action with each handler's scheme name as a case-insensitive substring, in the order
     * below; the first match wins, and an action matching none does nothing.
     */
    fun handleSchemeIntent(intent: Intent?) {
        if(intent == null) return

            val action = intent.getStringExtra(CameraTakeFragment.EXTRA_SCHEME)
            if (!StringUtils.isEmpty(action)) {

                // Outside a feed camera run mode, the action extra is blanked, so a later call
                // with the same intent finds an empty action and stops.
                if (!cameraActivityViewModel.runMode.runMode.isFeedCamera) {
                    intent.putExtra(CameraTakeFragment.EXTRA_SCHEME, "")
                }
                val b = intent.getStringExtra(CameraTakeFragment.EXTRA_SCHEME_PARAMS) ?: ""

                // In-app browser actions go to SchemeRouter with the JS-bridge flag. Inside
                // PreviewCameraActivity, that activity's menu type is passed along.
                if (action!!.contains(
                        InAppBrowserSchemeHandler.getSchemeName(),
                        true
                    )
                ) {
                    val b2 = intent.getBooleanExtra("is_from_js_bridge", false)
                    SchemeRouter.instance.handleScheme(
                        action, b, b2, false,
                        if (getActivity() is PreviewCameraActivity) GNBMenuType.PREVIEW_CAMERA_ACTIVITY else null
                    )
                } else if (action.contains(SchemeConstants.getSchemeName(), true)) {
                    val b2 = intent.getBooleanExtra("is_from_js_bridge", false)
                    SchemeRouter.instance.handleScheme(action, b, b2, false)
                } else if (action.contains(ExternalScheme.getSchemeName(), true)) {
                    // Inside PreviewCameraActivity, the action goes through SchemeRouter with the
                    // fourth argument true. Anywhere else, a URI is launched that is built by
                    // appending the raw parameter string directly to the scheme prefix, with no
                    // separator added.
                    if (getActivity() is PreviewCameraActivity) {
                        val b2 = intent.getBooleanExtra("is_from_js_bridge", false)
                        SchemeRouter.instance.handleScheme(
                            action, b, b2, true,
                            if (getActivity() is PreviewCameraActivity) GNBMenuType.PREVIEW_CAMERA_ACTIVITY else null
                        )
                    } else {
                        ExternalIntentLauncher.launchFromContext(
                            requireContext(),
                            ExternalScheme,
                            Uri.parse(SchemeType.getSchemePrefix() + b),
                            true,
                            true,
                            false,
                            false,
                            null
                        )
                    }
                } else if (action.contains(
                        GalleryScheme.getSchemeName(),
                        true
                    )
                ) {
                        // Preview is switched off before the gallery starts. The gallery enters
                        // from the bottom while the camera fades out.
                        val data = GallerySchemeParser.parse(b).getUri()
                        cameraActivityViewModel.setPreviewActive(false)
                        GalleryActivity.startGallery(getActivity(), data.toString(), true)
                        requireActivity().overridePendingTransition(
                            R.anim.activity_enter_from_bottom,
                            R.anim.fade_out
                        )
                } else if (action.contains(
                        GalleryMediaScheme.getSchemeName(),
                        true
                    )
                ) {
                    // Same gallery launch, but preview is left as it is and an extra false
                    // argument is passed.
                    val uri = SchemeParamParser.parse(b).getUri()
                    GalleryActivity.startGallery(getActivity(), uri.toString(), true, false)
                    requireActivity().overridePendingTransition(
                        R.anim.activity_enter_from_bottom,
                        R.anim.fade_out
                    )
                } else if (action.contains(
                        WebViewScheme.getSchemeName(),
                        true
                    )
                ) {
                    // A browser page opens only when parameters exist and include a "url" key.
                    if (!StringUtils.isEmpty(b)) {
                        var param = SchemeRouter.instance.parseParams(b).toMutableMap()
                        if (param.containsKey("url")) {
                            // the first key matching "navibar" in any letter case is moved to the lowercase key
                            val naviBarKey = param.keys.firstOrNull {
                                it.lowercase() == "navibar"
                            }
                            if (naviBarKey != null) {
                                val naviBar = param[naviBarKey]
                                if (naviBar != null) {
                                    param.remove(naviBarKey)
                                    param["navibar"] = naviBar
                                }
                            }
                            val uri = Uri.parse(param["url"]).buildUpon()
                            // Every key except "url" and "title" is copied onto the target URL's
                            // query.
                            param.filterKeys {
                                it != "url" && it != "title"
                            }.forEach { key, value ->
                                uri.appendQueryParameter(key, value)
                            }
                            requireActivity().startActivity(
                                WebViewActivity.createIntent(
                                    getActivity(),
                                    uri.build().toString(),
                                    param["title"]
                                )
                            )
                        }
                    }
                } else if(action.contains(FeedScheme.getSchemeName(), true)) {
                    // The navibar is taken from the parsed query for the FEED menu, while the feed
                    // request carries the raw parameter string.
                    if(!StringUtils.isEmpty(b)) {
                        val param = SchemeQueryParser.parseQuery(b)
                        val navibar = SchemeDispatcher.getNavibar(param, GNBMenuType.FEED)
                        SchemeManager.getInstance().requestFeed(SchemeManager.FeedData.Request(b, navibar))
                    }
                } else if (action.contains(
                        StoreScheme.getSchemeName(),
                        true
                    )
                ) {
                    // Parameters are read again and lower-cased by key, so the lookups below use
                    // "itemid", "groupid" and "twodepthcategory". A "tab" key leads to the main
                    // store, "open" to a content page, and anything else to the main store.
                    val b = intent.getStringExtra(CameraTakeFragment.EXTRA_SCHEME_PARAMS)
                    val param = ExternalIntentLauncher.splitQueryToLowerCase(b)
                    val navBar = SchemeDispatcher.getNavibar(param!!, GNBMenuType.HOME)

                    val entranceType = StoreMainActivity.EntranceType.MAIN_BY_SCHEME

                    if (
                        ExternalIntentLauncher.parseParams(b).containsKey("tab")
                    ) {
                        val tab = param["tab"]
                        if (!tab.isNullOrEmpty()) {
                            val itemId = param["itemid"]
                            val groupId = param["groupid"]
                            val category = param["category"]
                            val twoDepthCategory = param["twodepthcategory"]
                            // Ids that are not numbers become null: itemid=12 gives 12, and
                            // itemid=abc gives null.
                            val contentId = if (!itemId.isNullOrEmpty()) {
                                itemId.toIntOrNull()
                            } else {
                                null
                            }
                            val filterIcon = if (!groupId.isNullOrEmpty()) {
                                groupId.toIntOrNull()
                            } else {
                                null
                            }
                            SchemeManager.getInstance().requestStore(
                                SchemeManager.StoreData.Main(
                                    entranceType,
                                    itemId = contentId,
                                    groupId = filterIcon,
                                    category = category,
                                    twoDepthCategory = twoDepthCategory,
                                    navibar = navBar
                                )
                            )
                        }
                    } else if (param.containsKey("open")) {
                        val open = param["open"]
                        val effectId = param["effectid"]
                        val itemId = param["itemid"]
                        // Nothing is requested when the "open" value is empty. The item and effect
                        // ids go to a content request.
                        if (!open.isNullOrEmpty()) {
                            val contentId = if (!itemId.isNullOrEmpty()) {
                                itemId.toIntOrNull()
                            } else {
                                null
                            }
                            val effectContentId = if (!effectId.isNullOrEmpty()) {
                                effectId.toIntOrNull()
                            } else {
                                null
                            }
                            SchemeManager.getInstance().requestStore(
                                SchemeManager.StoreData.Content(
                                    contentId,
                                    effectContentId,
                                    navibar = navBar
                                )
                            )
                        }
                    } else {
                        // Without "tab" or "open", the same main-store request is made as in the
                        // "tab" branch, without needing a non-empty tab value.
                        val itemId = param["itemid"]
                        val groupId = param["groupid"]
                        val category = param["category"]
                        val twoDepthCategory = param["twodepthcategory"]
                        val contentId = if (!itemId.isNullOrEmpty()) {
                            itemId.toIntOrNull()
                        } else {
                            null
                        }
                        val filterIcon = if (!groupId.isNullOrEmpty()) {
                            groupId.toIntOrNull()
                        } else {
                            null
                        }
                        SchemeManager.getInstance().requestStore(
                            SchemeManager.StoreData.Main(
                                entranceType,
                                itemId = contentId,
                                groupId = filterIcon,
                                category = category,
                                twoDepthCategory = twoDepthCategory,
                                navibar = navBar
                            )
                        )
                    }

                } else if (action.contains(
                        GalleryOpenScheme.getSchemeName(),
                        true
                    )
                ) {
                    // Opening needs an attached activity.
                    if (getActivity() != null) {
                        val uri = SchemeParamParser.parse(b).getUri()
                        GalleryActivity.startGalleryFromSchemeUri(requireActivity(), uri)
                    }
                } else if (action.contains(
                        SharedMediaScheme.getSchemeName(),
                        true
                    )
                ) {
                    if (getActivity() != null) {
                        // Media is resolved from the activity's own intent rather than the one
                        // passed in. Afterwards, the passed intent's action is set to "".
                        MediaUriResolver.handleIntent(
                            requireActivity().contentResolver,
                            requireActivity().intent
                        )
                        GalleryActivity.startGalleryFromScheme(
                            requireActivity(),
                            true,
                        )
                        requireActivity().overridePendingTransition(
                            R.anim.activity_enter_from_bottom,
                            R.anim.fade_out
                        )
                        intent.setAction("")!!
                    }
                } else if (action.contains(
                        PurchaseScheme.getSchemeName(),
                        true
                    )
                ) {
                    // The raw parameter string is handed to the purchase launcher unchanged.
                    PurchaseLauncher.handleScheme(requireActivity(), b)
                } else if (action.contains(
                        ActionScheme.getSchemeName(),
                        true
                    )
                ) {
                    // The privacy options form is shown with an empty completion callback.
                    ActionLauncher.showPrivacyOptionsForm(requireActivity()) {
                    }
                }
            }
    }
}
