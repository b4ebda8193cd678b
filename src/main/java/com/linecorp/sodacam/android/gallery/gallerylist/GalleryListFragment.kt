/*
 * Runs the gallery list screen: a ViewPager2 of media pages, an optional TabLayout, a folder panel
 * that slides down over a dimmed view, a notice shown when media access is partial, and a banner.
 * The banner is either an ad managed by GalleryBannerHandler or an image banner loaded with Glide.
 * onCreateView reads the arguments, takes the GalleryListController from the host activity and
 * fixes the tab list; onViewCreated then wires the pager, tabs, folder list, banner and view-model
 * subscriptions. The controller's GalleryCallback opens and closes the folder panel and pushes
 * folder and tap events into GalleryListPageViewModel subjects. Banner heights go back through the
 * view model's bannerState into the pager's bottom padding.
 */
package com.linecorp.sodacam.android.gallery.gallerylist

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.linecorp.kale.android.camera.shooting.sticker.ColorUtils
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.ad.gallery.GalleryBannerHandler
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.gallery.galleryend.GalleryListMode
import com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryListController
import com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryListPageViewModel
import com.linecorp.sodacam.android.gallery.gallerylist.model.MediaChanged
import com.linecorp.sodacam.android.gallery.gallerylist.view.GalleryFolderListAdapter
import com.linecorp.sodacam.android.gallery.gallerylist.view.GalleryListPageFragment
import com.linecorp.sodacam.android.gallery.shared.MediaType
import com.linecorp.sodacam.android.jsbridge.RenderResourceFrom
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.PickerValidationViewModel
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.CommonConfig
import com.linecorp.sodacam.android.san.floatingbanner.SodaFloatingBanner
import com.linecorp.sodacam.android.san.floatingbanner.createFloatingBanner
import com.linecorp.sodacam.android.scheme.SchemeActivity
import com.linecorp.sodacam.android.scheme.SchemeRouter as SchemeParser
import com.linecorp.sodacam.android.sodacam.databinding.GalleryListTabLayoutBinding
import com.linecorp.sodacam.android.toneup.model.GalleryBannerPosition
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils
import com.linecorp.sodacam.android.webview.WebViewActivity
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.extension.launchInLifecycleScope as launch

import java.util.Locale

import kotlinx.coroutines.rx2.asFlow

import unnamed.AdEventListener as AdEventListener3
import unnamed.AnalyticsLogger
import unnamed.MainScpManager
import unnamed.BannerRepository
import unnamed.BannerStore
import com.bumptech.glide.request.target.CustomTarget as BitmapTarget
import unnamed.DensityUtils
import com.bumptech.glide.request.transition.Transition as DrawableTargetHandler
import unnamed.EditorStateHolder
import unnamed.EffectFlags
import unnamed.ViewVisibilityAnimator as FadeVisibilityUtils
import unnamed.GalleryCallback
import unnamed.GalleryControllerOwner as GalleryControllerHolder
import unnamed.GalleryOverviewStore
import unnamed.GalleryTitleController
import unnamed.ImageSticker
import unnamed.IntentMediaResolver
import unnamed.LoadingTransformer
import unnamed.PairFactory
import unnamed.PermissionManager
import unnamed.ResourceUtils
import unnamed.SchemeGuideTooltip
import unnamed.SchemeHosts
import unnamed.SchemeRouter
import unnamed.SchemeRouter2
import unnamed.ScriptResourceLoader
import unnamed.ServiceType
import unnamed.SplashTimerBase
import unnamed.ToneUpConfigManager
import unnamed.addToDisposables
import io.reactivex.disposables.CompositeDisposable as c82
import unnamed.dpToPxInt as dpToPixelsInt
import unnamed.hide
import unnamed.show

/**
 * The host activity has to implement GalleryControllerHolder, because onViewCreated, onDestroy and
 * several callbacks dereference galleryController with !!.
 */
class GalleryListFragment : Fragment() {

    /**
     * Taken from the host activity in onCreateView and shared with listViewModel.controller, the
     * title controller and the folder adapter.
     */
    private var galleryController : GalleryListController? = null

    private var topLayoutController: GalleryTitleController? = null

    // 배너를 담는 컨테이너(GalleryBannerHandler 사용)
    private var bannerContainer         : ViewGroup?        = null

    /**
     * Created only when ad banners are enabled, permissions are granted and the position is
     * BOTTOM. While it is null, reloadBanner skips the ad step.
     */
    private var bannerHandler           : GalleryBannerHandler?   = null

    /**
     * Shown only when the controller's config carries a bannerOption, which supplies its text,
     * text colour and background colour.
     */
    private var topBanner               : TextView?             = null
    private var listPager               : ViewPager2?           = null
    private var tabLayout               : TabLayout?            = null
    private var folderListView          : RecyclerView?         = null
    private var dimmedView              : View?                 = null
    private var folderAdapter           : GalleryFolderListAdapter?   = null

    /**
     * The pager's pages, in order. PageAdapter, configureTab and the tab analytics all look pages
     * up here by position, so the list is filled once in onCreateView, before the pager is
     * attached.
     */
    private val tabs                    = mutableListOf<GalleryListTab>()

    /**
     * True only when no media type filter is set, the screen was not opened from the event camera
     * and the controller is not in PICK mode; otherwise there is one tab and the tab bar is
     * hidden.
     */
    private var showTabs                = true

    /**
     * Follows the same rule as showTabs and also needs the scheme host to be other than GUIDE.
     * Every page created by PageAdapter receives it.
     */
    private var isDefaultMode           = true

    private var mediaType = MediaType.NONE

    companion object {
        private const val KEY_MEDIA_TYPE      = "keyMediaType"
        private const val KEY_FROM_EVENT_CAM  = "keyFromEventCamera"
        private const val KEY_FROM_PRE_CAM    = "keyFromPreviewCamera"

        /**
         * Packs the construction values into arguments so they survive fragment re-creation. Each
         * value is read back under the same key in onCreateView, getSchemeArgument or
         * isQrScanArgument.
         */
        fun newInstance(
            effectFlags         : EffectFlags,
            scheme              : String?,
            mediaType           : MediaType,
            fromEvent           : Boolean,
            fromPreviewCamera   : Boolean
        ) : GalleryListFragment {

            val fragment        = GalleryListFragment()
            val args            = Bundle()

            args.putInt         ("photoItemIndex",          effectFlags.mode)
            args.putBoolean     ("photoZoomAnimation",      effectFlags.isFrontCamera)
            // isQrScanArgument reads this isHdr value back, and onViewCreated turns it into
            // qrScanMode, but only when there is no scheme.
            args.putBoolean     ("IsQRScanMode",            effectFlags.isHdr)
            args.putString      ("keyScheme",               scheme)
            // Stored as an ordinal, and onCreateView indexes MediaType.entries with it, so it
            // depends on the enum's entry order.
            args.putInt         (KEY_MEDIA_TYPE,            mediaType.ordinal)
            args.putBoolean     (KEY_FROM_EVENT_CAM,        fromEvent)
            args.putBoolean     (KEY_FROM_PRE_CAM,          fromPreviewCamera)

            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Scoped to this fragment through ViewModelProvider(this), so it lasts across view re-creation
     * until the fragment itself is destroyed.
     */
    private val listViewModel by lazy {
        ViewModelProvider(this).get(GalleryListPageViewModel::class.java)
    }

    private val pickerViewModel by lazy {
        ViewModelProvider(this).get(PickerValidationViewModel::class.java)
    }


    /**
     * Holds the media-change subscription from onCreateView and the subscriptions from
     * subscribeToViewModel. All of them are cleared in onDestroy.
     */
    private val disposables = c82()

    private var permissionLayout: View? = null
    private var permissionButton: View? = null

    private var bannerImage: ImageView? = null
    /**
     * Becomes non-null once updateBanner has picked an image banner. onResume checks it so the
     * banner is not loaded again.
     */
    private var currentBanner: Banner? = null


    /**
     * Read by PageAdapter each time it creates a page.
     */
    private var qrScanMode: Boolean = false

    private var fromEventCamera = false

    private var fromPreviewCamera = false

    /**
     * Replaced from ToneUpConfigManager when ad banners are enabled, and set to BOTTOM once an
     * image banner bitmap is ready. bannerState adds pager padding only when it is BOTTOM.
     */
    private var bannerPosition: GalleryBannerPosition = GalleryBannerPosition.defaultPosition()

    private var floatingBannerContainer: ViewGroup? = null

    /**
     * The providers are lambdas because the view, its lifecycle owner and the container do not
     * exist yet when the fragment is built. They are resolved only after start() is called from
     * onViewCreated, and the banner sits 20dp above the bottom.
     */
    private val floatingBanner: SodaFloatingBanner by createFloatingBanner(
        lifecycleOwnerProvider = { viewLifecycleOwner },
        position = SodaFloatingBanner.Position.GALLERY.value,
        activityProvider = { requireActivity() },
        offsetBottomProvider = {
            val offset = 20.dpToPixelsInt
            offset
        },
        containerProvider = { floatingBannerContainer },
        isGalleryTabSelected = {
            galleryController!!.observeFolderListShown().map {
                // A shown folder list means the gallery tab counts as not selected.
                !it
            }.asFlow()
        },
        isMediaPagerVisible = {
            !fromEventCamera && !fromPreviewCamera
        }
    )

    /**
     * Returns an empty string when there are no arguments or no scheme. onViewCreated treats an
     * empty string as no scheme.
     */
    private fun getSchemeArgument(): String {
        return arguments?.getString("keyScheme", "") ?: ""
    }

    /**
     * Needs bannerContainer, which is bound in onCreateView, so this may only run after the view
     * exists. The listener sends ad heights into listViewModel.updateBanner, and bannerState then
     * turns them into pager padding.
     */
    private fun initBannerHandler() {

        bannerHandler = GalleryBannerHandler.create(
            lifecycleOwner = this.lifecycle,
            container   = bannerContainer!!,
            loader      = SplashTimerBase.sharedDefaults,
            listener    = object : AdEventListener3 {
                // The ad's height goes through the view model so that the pager padding follows
                // the ad.
                override fun onAdEvent(height: Int) {
                    listViewModel.updateBanner(true,height)
                }
                // Clearing isAdShown makes the next reloadBanner call retryLoad instead of
                // refresh.
                override fun onAdClosed() {
                    bannerHandler!!.isAdShown = false
                    listViewModel.updateBanner(false)
                }
                override fun onBannerClick() { }
                override fun getActivity(): Activity {
                    return requireActivity()
                }
            }
        )

    }

    /**
     * Registered with the controller in onCreateView and removed by clearCallbacks in onDestroy.
     */
    private val controllerListener = object: GalleryCallback {
        override fun onFolderSelected(selctedBucketId: String?, selectedBucketName: String?) {

            // The selected bucket id and name go to folderSubject as one pair. The adapter is then
            // redrawn so the list shows the new selection.
            listViewModel.folderSubject.onNext(PairFactory.of(selctedBucketId, selectedBucketName))
            folderAdapter?.notifyDataSetChanged()

        }
        override fun onItemTapped() {
            listViewModel.itemTapSubject.onNext(Unit)
        }
        // Pager swiping is turned off while the folder panel is open, so a horizontal drag cannot
        // change the tab underneath it.
        override fun onFolderListShown() {
            setPagerSwipeEnabled(false)
            showPanel()
        }
        override fun onFolderListHidden() {
            setPagerSwipeEnabled(true)
            hidePanel()
        }

        override fun onLoadingStarted() {
            listViewModel.loadingState.onNext(true)
        }

    }


    /**
     * Swiping needs more than one tab as well as the flag. For example, a single VIDEO tab stays
     * locked even when this is called with true.
     */
    private fun setPagerSwipeEnabled(selected: Boolean) {
        listPager?.apply {
            isUserInputEnabled = selected && tabs.size > 1
        }
    }

    /**
     * The tap goes to the controller, not to hidePanel, so the panel closes through the
     * controller's onFolderListHidden callback.
     */
    private fun initDimmedClick() {
        dimmedView?.setOnClickListener {

            galleryController?.hideAlbumList()
        }
    }

    /**
     * The list starts GONE; showPanel animates it in and sizes it.
     */
    private fun initFolderList() {
        val newAdapter = GalleryFolderListAdapter(requireActivity())
        folderAdapter = newAdapter

        folderListView?.apply {
            adapter = newAdapter
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            visibility = View.GONE
        }
    }

    /**
     * Handles two separate banners. The text banner comes from the controller config. The image
     * banner needs all permissions, the BannerStore China gallery flag, no media type filter, no
     * event-camera origin and a host other than GUIDE; if any of these fails, the image is hidden.
     */
    private fun updateBanner() {
        (listViewModel.controller)?.config?.bannerOption?.let {
            topBanner?.text = it.bannerText
            topBanner?.setTextColor(ColorUtils.getColor(it.bannerColor))
            topBanner?.setBackgroundColor(ColorUtils.getColor(it.bannerBgColor))
            topBanner?.show()
        }

        if (PermissionManager.hasAllRequiredPermissions(requireContext())) {
            if (BannerStore.getInstance().isChinaGalleryBannerShown()
                && mediaType == MediaType.NONE
                && fromEventCamera== false
                && isGuideSchemeHost() == false) {




                currentBanner = BannerStore.getInstance().getGalleryBanner()

                bannerImage?.visibility = View.VISIBLE

                // Loading through the application context ties the Glide request to the app rather
                // than to this fragment's lifecycle.
                Glide.with(SodaApplication.getContext())
                    .asBitmap()
                    .load(currentBanner!!.imageUriPath)
                    .into(object : BitmapTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: DrawableTargetHandler<in Bitmap>?) {
                                val width = resource.width
                                val height = resource.height
                                val targetWidth = galleryController!!.progressHelper.getScreenWidth()
                                // Scales the bitmap to screen width while keeping its aspect
                                // ratio. For example, a 1080x360 bitmap on a 1440px-wide screen
                                // gives a ratio of 0.333 and a height of 480.
                                val ratio = height.toFloat() / width
                                val scaledHeight = (targetWidth * ratio).toInt()
                                bannerImage?.layoutParams?.width = targetWidth
                                bannerImage?.layoutParams?.height = scaledHeight
                                bannerImage?.setImageBitmap(resource)
                                // Switching to BOTTOM before updateBanner lets the bannerState
                                // subscriber apply the height as pager padding.
                                bannerPosition = GalleryBannerPosition.BOTTOM
                                listViewModel.updateBanner(true,scaledHeight)

                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
                // Clicks are logged with the banner id first, then routed by which of link and
                // scheme are non-empty.
                bannerImage!!.setOnClickListener {
                    AnalyticsLogger.sendEventWithParam("gallery", "banner", "click", "BN:" + currentBanner!!.id)
                    // When both are set, an internal scheme is routed in-app. Any other scheme is
                    // first tried as an external intent, and if that fails the link opens in the
                    // web view.
                    if (currentBanner!!.link.length > 0 && currentBanner!!.scheme.length > 0) {
                        if (currentBanner!!.isInternalScheme()) {
                            openSchemeOrWeb(currentBanner!!.scheme)
                            requireActivity().overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out)
                        } else {
                            val successScheme = tryOpenExternal(currentBanner!!.scheme)
                            if (!successScheme) {
                                openWebView(currentBanner!!.link)
                            }
                            requireActivity().overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out)
                        }
                    } else {
                        // When only one is set, a scheme is routed in-app; an external link opens
                        // in the web view, and any other link is routed like a scheme. When
                        // neither is set, only the transition runs.
                        if (currentBanner!!.scheme.length > 0) {
                            openSchemeOrWeb(currentBanner!!.scheme)
                        } else if (currentBanner!!.link.length > 0) {
                            if (currentBanner!!.isExternal()) {
                                openWebView(currentBanner!!.link)

                            } else {
                                openSchemeOrWeb(currentBanner!!.link)

                            }
                        }
                        requireActivity().overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out)
                    }
                }
                // Color.parseColor throws on strings it cannot read, so both a bad colour and a
                // missing colour fall back to white.
                val bgColor = currentBanner!!.bgColor
                if (bgColor != null && bgColor.isNotEmpty()) {
                    try {
                        bannerImage?.setBackgroundColor(Color.parseColor(currentBanner!!.bgColor))
                    } catch (e : java.lang.Exception) {
                        bannerImage?.setBackgroundColor(Color.WHITE)
                    }
                } else {
                    bannerImage?.setBackgroundColor(Color.WHITE)
                }
                bannerImage?.visibility = View.VISIBLE

            } else {
                bannerImage?.visibility = View.GONE
            }
        } else {
            bannerImage?.visibility = View.GONE
        }


    }

    /**
     * With partial media access, the notice is shown and true is pushed to editingState; otherwise
     * the notice is hidden and false is pushed.
     */
    fun updatePermissionUi() {
        if (PermissionManager.isPartialMediaAccess(requireContext())) {
            permissionLayout?.show()
            listViewModel.editingState.onNext(true)
            permissionButton?.setOnClickListener {
                // Opens this app's system details page through settingsLauncher, whose result
                // handler refreshes the list and rechecks the permissions.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(
                    Uri.parse("package:${requireActivity().packageName}"))
                settingsLauncher.launch(intent)
            }
        } else {
            permissionLayout?.hide(false)
            listViewModel.editingState.onNext(false)
        }
    }

    /**
     * Called from onViewCreated; every subscription made here is added to disposables.
     */
    fun subscribeToViewModel() {
        GalleryOverviewStore.loadOverview()
        listViewModel.toolbarVisible.subscribe {
            setPagerSwipeEnabled(!it)
        }.addToDisposables(disposables)

        // Each emission is a pair of shown flag and height. Padding is the height only when the
        // banner is shown and the position is BOTTOM, so (true, 150) with any other position, or
        // any (false, _), resets the padding to 0.
        listViewModel.bannerState
            .compose(LoadingTransformer())
            .subscribe {
                var height = 0
                if (bannerPosition == GalleryBannerPosition.BOTTOM && it.first) {
                    height = it.second
                }
                listPager?.setPadding(0, 0, 0, height)
            }.addToDisposables(disposables)
    }

    /**
     * Runs after onViewCreated, where folderAdapter was created, so the adapter exists by the time
     * it receives the controller bound in onCreateView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        folderAdapter?.setController(galleryController)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.gallery_fragment, container, false) as ConstraintLayout
        // Media changes made elsewhere force a controller refresh. Changes tagged SELF are
        // skipped.
        SodaApplication.observeMediaChanged()
            .subscribe { changed ->
                if (changed != MediaChanged.SELF) {
                    galleryController?.forceRefresh()
                }
            }.addToDisposables(disposables)

        (activity as? GalleryControllerHolder)?.let {
            galleryController = it.getGalleryController()
            listViewModel.albumList = galleryController!!.folderList
        }

        galleryController?.addCallback(controllerListener)

        listViewModel.controller = galleryController

        // Without a controller config, the picker falls back to CommonConfig.default.
        pickerViewModel.apply {
            config = galleryController?.getCommonConfig() ?: CommonConfig.default

            val masks = ImageSticker(
                requireContext(),
                ScriptResourceLoader(requireContext(), RenderResourceFrom.WEB_VIEW, MainScpManager)
            )
            scriptRunner = masks
        }



        // The stored ordinal has to be a valid index into MediaType.entries. A missing argument
        // falls back to NONE.
        mediaType = MediaType.entries[arguments?.getInt(KEY_MEDIA_TYPE, MediaType.NONE.ordinal) ?: MediaType.NONE.ordinal]

        fromEventCamera = arguments?.getBoolean(KEY_FROM_EVENT_CAM) ?: false

        fromPreviewCamera = arguments?.getBoolean(KEY_FROM_PRE_CAM) ?: false

        // Needs listViewModel.controller, which is assigned above, because isPickMode reads its
        // mode.
        showTabs = (mediaType == MediaType.NONE && !fromEventCamera && !isPickMode())

        val schemeHost = SchemeRouter.fromName(Uri.parse(getSchemeArgument()).host)

        // Example: with no media type filter, no event camera, no PICK mode and a GUIDE scheme,
        // showTabs is true but isDefaultMode is false.
        isDefaultMode =  (mediaType == MediaType.NONE && !fromEventCamera && (schemeHost != SchemeHosts.GUIDE) && !isPickMode())


        // A filtered or single-purpose screen gets one tab that matches mediaType, and ALL is used
        // when there is no specific type.
        val list = when {
            showTabs ->  GalleryListTab.defaultTabs()
            else ->{
                when( mediaType){
                    MediaType.VIDEO ->listOf(GalleryListTab.VIDEO)
                    MediaType.IMAGE ->listOf(GalleryListTab.IMAGE)
                    else -> listOf(GalleryListTab.ALL)
                }
            }
        }



        tabs.clear()
        tabs.addAll(list)




        topLayoutController = GalleryTitleController(requireActivity(),
            root.findViewById(R.id.gallery_top_layout)!!,
            topLayoutListener,
            getSchemeArgument()
        )
        // Attached before onViewCreated's first load, whose bucket change gives the title its text.
        topLayoutController?.attachAlbumList(galleryController)
        bannerContainer = root.findViewById(R.id.gallery_banner_container)
        bannerImage = root.findViewById(R.id.banner)
        topBanner = root.findViewById(R.id.gallery_top_banner)
        listPager = root.findViewById(R.id.gallery_list_pager)
        tabLayout = root.findViewById(R.id.gallery_list_tab_layout)
        folderListView = root.findViewById(R.id.folder_list_view)
        dimmedView = root.findViewById(com.naver.gfpsdk.R.id.dimmed_view)
        permissionLayout = root.findViewById(R.id.permission_layout)
        permissionButton  = root.findViewById(R.id.permission_button)
        floatingBannerContainer = root.findViewById(R.id.gallery_floating_banner_container)

        // The guide tooltip appears for the GUIDE scheme host and for the event camera, and it
        // shows the scheme string.
        if (isGuideSchemeHost() || fromEventCamera) {
            SchemeGuideTooltip(root.findViewById(R.id.scheme_guide_text)!! , root.findViewById(R.id.scheme_guide_tooltip_layout )!! )
                .show(getSchemeArgument())
        }



        return root
    }

    /**
     * Unhooks controllerListener and disposes the controller's work before clearing this
     * fragment's own subscriptions.
     */
    override fun onDestroy() {
        BannerRepository.refreshGallery()
        galleryController!!.clearCallbacks()
        galleryController!!.disposeAll()
        disposables.clear()
        super.onDestroy()
    }

    /**
     * Pushing to refreshSubject on every pause asks listeners to refresh before the screen is
     * left.
     */
    override fun onPause() {
        listViewModel.refreshSubject.onNext(Unit)
        EditorStateHolder.trackPause(activity, "gallery")
        super.onPause()
    }

    /**
     * Banner setup runs again on each resume so it catches permissions granted while the screen
     * was away.
     */
    override fun onResume() {
        super.onResume()
        EditorStateHolder.trackResume(activity, "gallery")



        // With ad banners enabled, the handler is created only if it is missing, the position is
        // BOTTOM and the host is not GUIDE. The null check keeps the handler from onViewCreated
        // from being created twice. Without ad banners, the image banner loads once.
        if (PermissionManager.hasAllRequiredPermissions(requireContext())) {
            if (ServiceType.isGalleryBannerEnabled) {
                if (bannerHandler == null && bannerPosition == GalleryBannerPosition.BOTTOM && isGuideSchemeHost() == false){
                    initBannerHandler()
                }
            } else {
                if (currentBanner == null) {
                    updateBanner()
                }
            }
        }




        // Unless IntentMediaResolver is active, the ad is reloaded with default EffectFlags and
        // the scroll state is pushed.
        if (!IntentMediaResolver.isActive) {
            reloadBanner(EffectFlags(), false)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBundle("galleryFragmentSavedState", Bundle())
        super.onSaveInstanceState(outState)
    }

    /**
     * galleryController must already be set by onCreateView, because it is dereferenced with !!
     * here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The title controller was attached in onCreateView, so this refresh can give the title
        // its text.
        galleryController!!.refreshCurrentBucket()
        if (ServiceType.isGalleryBannerEnabled) {
            // The position is read before the banner setup and the bannerState subscription below,
            // so both use the configured value.
            bannerPosition = ToneUpConfigManager.configModel.galleryBannerPosition
        }
        initDimmedClick()

        initFolderList()

        subscribeToViewModel()

        updateBanner()

        updatePermissionUi()

        listPager?.apply {
            adapter = PageAdapter(this@GalleryListFragment)
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
        }

        // TabLayoutMediator builds one tab per page through configureTab, and an analytics event
        // is sent on each selection.
        if (showTabs) {
            TabLayoutMediator(tabLayout!!, listPager!!) { tab, position ->
                configureTab(tab, position)
            }.attach()

            tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?){}
                override fun onTabUnselected(tab: TabLayout.Tab?) {}
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // The event uses the tab's enum name in US-locale lowercase, so a VIDEO tab is
                    // logged as "GT:video".
                    AnalyticsLogger.sendEventWithParam("gallery", "tab", "select", "GT:" + tabs[tabLayout!!.selectedTabPosition].name.lowercase(
                        Locale.US))
                }
            })

            // 스킴의 "tab" 파라미터와 이름이 같은 탭으로 이동
            SchemeParser.instance
                .parseQueryMap(getSchemeArgument())["tab"]?.let { tabName ->
                    GalleryListTab.defaultTabs().indexOfFirst {
                       // The index comes from defaultTabs(), which matches tabs because this
                       // branch runs only when showTabs put defaultTabs() in it. An unknown name
                       // gives -1 and is ignored, and passing false to setCurrentItem jumps
                       // without scrolling.
                       it.name.equals(tabName, true)
                    }
                    .takeIf { it != -1 }
                    ?.let {
                        listPager?.setCurrentItem(it, false)
                    }
                }


        } else {
            tabLayout?.visibility = View.GONE
        }

        // Both the ad banner setup and the QR scan flag apply only when the screen was opened
        // without a scheme.
        if (getSchemeArgument().isEmpty()) {
            if (ServiceType.isGalleryBannerEnabled) {
                if (PermissionManager.hasAllRequiredPermissions(requireContext()) && bannerPosition == GalleryBannerPosition.BOTTOM) {
                    initBannerHandler()
                }
            }

            if (isQrScanArgument()) {
                qrScanMode = true
            }
        }


        // Starts the floating banner in a lifecycle-bound coroutine, now that its container and
        // view lifecycle exist.
        launch {
            floatingBanner.start()
        }
    }

    private fun isQrScanArgument(): Boolean {
        return arguments?.getBoolean("IsQRScanMode", false) ?: false
    }

    /**
     * Returns false while no controller is bound.
     */
    fun isPickMode(): Boolean = listViewModel.controller?.galleryListMode == GalleryListMode.PICK


    /**
     * Called from onFolderListShown. It animates the panel and dimmed view in, refills the adapter
     * from the folder cache and sizes the list.
     */
    fun showPanel() {

        TranslateAnimationUtils.animateDefault(folderListView, View.VISIBLE, true, TranslateAnimationUtils.DIRECTION.TO_DOWN, null)
        FadeVisibilityUtils.setVisibility(dimmedView, View.VISIBLE, true)

        folderAdapter?.apply {
            setFolderItems(listViewModel.albumList!!.folderCache.folders)

        }?.notifyDataSetChanged()

        // albumList is set only when the host supplied a controller, and it is dereferenced with
        // !! here.
        val itemCount = listViewModel.albumList!!.folderCache.folders.size

        // 폴더 목록은 화면 높이의 75%까지만 차지
        val folderListMaximumSize = (galleryController!!.progressHelper.getScreenHeight() * 0.75).toInt()

        // Example at density 3: 8 folders give 8*210+60 = 1740px, which fits under the 1800px cap
        // of a 2400px-tall screen. 12 folders give 2580px and are clamped to 1800px.
        val preferSize = (itemCount * DensityUtils.dpToPx(70.0f)) + DensityUtils.dpToPx(20.0f)

        if (preferSize > folderListMaximumSize) {

            folderListView?.layoutParams?.height = folderListMaximumSize

            // Setting layoutParams back onto the view makes it take the changed height;
            // requestLayout then forces a new pass.
            folderListView?.layoutParams = this.folderListView?.layoutParams

            folderListView?.requestLayout()
        } else {

            folderListView?.layoutParams?.height = preferSize

            folderListView?.layoutParams = folderListView?.layoutParams

            folderListView?.requestLayout()

        }

        // onBackPressed and onGalleryViewShown read this flag to decide whether the panel is open.
        listViewModel.albumList!!.folderCache.setVisible(true)
    }

    /**
     * Only animates the panel and dimmed view out. Resetting the folder cache's visible flag is
     * left to the caller.
     */
    private fun hidePanel() {
        TranslateAnimationUtils.animateDefault(
            folderListView,
            View.GONE,
            true,
            TranslateAnimationUtils.DIRECTION.TO_UP,
            null
        )
        FadeVisibilityUtils.setVisibility(dimmedView, View.GONE, true)
    }

    /**
     * Each tab gets its own inflated view, with its label taken from tabs at the same position.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        val customViewBinding = GalleryListTabLayoutBinding.inflate(LayoutInflater.from(context), tabLayout!!, false)
        customViewBinding.textView.text = ResourceUtils.getString(tabs[position].stringResId)
        tab.customView = customViewBinding.root
    }

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is started. The list is always refreshed, and the notice is hidden only
     * once every required permission is granted.
     */
    private val settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
        galleryController?.forceRefresh()
        if (PermissionManager.hasAllRequiredPermissions(requireContext())) {
            permissionLayout?.hide(false)
            listViewModel.editingState.onNext(false)
        }
    }

    /**
     * Closing from the title bar logs the event and finishes the host activity.
     */
    private val topLayoutListener = object: GalleryTitleController.BackListener {

        override fun onClose() {
            AnalyticsLogger.sendEvent("gallery", "top", "close")
            activity!!.finish()
        }

    }

    /**
     * The page count and each page's arguments come from tabs and the current fragment state, read
     * when each page is created.
     */
    private inner class PageAdapter(parent: Fragment) : FragmentStateAdapter(parent) {
        override fun getItemCount(): Int = tabs.size
        override fun createFragment(position: Int): Fragment =
            GalleryListPageFragment.newInstance(tabs[position].ordinal,qrScanMode, getSchemeArgument(),isDefaultMode)
    }

    fun isGuideSchemeHost(): Boolean {
       return SchemeRouter.fromName(Uri.parse(getSchemeArgument()).host) == SchemeHosts.GUIDE
    }



    /**
     * Returns true to consume the back press while the folder panel is open and asks the
     * controller to close it; otherwise returns false.
     */
    fun onBackPressed(): Boolean {
        val cache = listViewModel.albumList?.folderCache
        if (cache?.isVisible() == true) {
            galleryController!!.hideAlbumList()
            return true
        }
        return false
    }

    /** The activity's name for reloadBanner: back from the end view, the list follows its flags. */
    fun applyGalleryListEvent(effectFlags: EffectFlags, needReloadBanner: Boolean) =
        reloadBanner(effectFlags, needReloadBanner)

    /** The end view now covers the list: an open folder panel closes. */
    fun onGalleryViewShown() {
        if (listViewModel.albumList?.folderCache?.isVisible() == true) {
            hidePanel()
            listViewModel.albumList!!.folderCache.setVisible(false)
        }
    }

    /** A media item is about to open in the end view: the folder panel closes first. */
    fun prepareForGalleryView() = onGalleryViewShown()

    /**
     * An ad that is showing is refreshed only when needReloadBanner is set; in every other case
     * the handler retries loading. The scroll flags are pushed even when there is no handler.
     */
    fun reloadBanner(effectFlags: EffectFlags,
    needReloadBanner :Boolean) {
        bannerHandler?.let { handler ->
            if (handler.isAdShown && needReloadBanner ) {
                handler.refresh()
            }
            else {
                handler.retryLoad()
            }
        }
        listViewModel.scrollSubject.onNext(effectFlags)
    }

    /**
     * Any exception while starting the activity, such as a missing handler app, returns false so
     * the banner click falls back to the web view.
     */
    private fun tryOpenExternal(scheme: String):Boolean {

        return try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(scheme))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            requireActivity().startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * A scheme that SchemeRouter2 can route opens in SchemeActivity with forceLoadListDbKey set;
     * anything else opens as a page in WebViewActivity.
     */
    private fun openSchemeOrWeb(scheme: String) {
        if (SchemeRouter2.resolveRoute(Uri.parse(scheme)) != null) {
            val intent = Intent(requireActivity(), SchemeActivity::class.java).apply {
                data = Uri.parse(scheme)
                putExtra(SchemeActivity.forceLoadListDbKey, true)
            }
            requireActivity().startActivity(intent)
        } else {
           requireActivity().startActivity(
                WebViewActivity.createWebViewIntent(activity, scheme)
            )
        }
    }

    /**
     * When no activity can handle the intent, nothing opens and no error is shown.
     */
    private fun openWebView(link: String) {
        try {
            requireActivity().startActivity(
                WebViewActivity.createWebViewIntent(requireActivity(), link)
            )
            requireActivity().overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out)

        } catch (tempE: ActivityNotFoundException) {
        }
    }


    /**
     * Does nothing when the tab layout is not bound.
     */
    fun selectFirstTab() {
        tabLayout?.let { tab ->
            tab.selectTab(tab.getTabAt(0))
        }
    }

    fun destroyBanner() {
        bannerHandler.let {
            it?.enable()
        }
    }
}
