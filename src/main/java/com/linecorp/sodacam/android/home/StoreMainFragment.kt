/*
 * Hosts the store home screen: a vertical list of store groups, the child screens opened from it,
 * a floating banner and the handling of scheme events aimed at this menu. onCreate reads the menu
 * and entrance type from arguments, and onViewCreated then wires scheme observation, the list
 * adapter and the model observers, in that order. Item clicks go to a link, a deep link built from
 * the item's first bridge, or a child screen pushed onto the child back stack. The back stack
 * count drives notice and banner visibility through the GNB view model.
 * SubscriptionDismissListener and SchemeStoreObserver call back into listAdapter, binding and the
 * select and scroll helpers.
 */
package com.linecorp.sodacam.android.home

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.camera.gnb.GNBFragment
import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType
import com.linecorp.sodacam.android.edit.view.LinearItemDecoration
import com.linecorp.sodacam.android.home.model.MainGroupType
import com.linecorp.sodacam.android.home.model.StoreGroup
import com.linecorp.sodacam.android.home.model.StoreItem
import com.linecorp.sodacam.android.home.model.StoreMainModel
import com.linecorp.sodacam.android.home.ui.StoreEffectTwoDepthFragment
import com.linecorp.sodacam.android.home.ui.StoreFilterTwoDepthFragment
import com.linecorp.sodacam.android.home.ui.StoreGroupAdapter
import com.linecorp.sodacam.android.home.ui.end.StoreContentEndFragment
import com.linecorp.sodacam.android.home.viewmodel.StoreViewModel
import com.linecorp.sodacam.android.purchase.PriceFormatter
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment
import com.linecorp.sodacam.android.san.floatingbanner.SodaFloatingBanner
import com.linecorp.sodacam.android.san.floatingbanner.sodaFloatingBanner
import com.linecorp.sodacam.android.san.guidepopup.SanGuidePopupViewModel
import com.linecorp.sodacam.android.scheme.GoSchemeType
import com.linecorp.sodacam.android.scheme.SchemeDispatcher
import com.linecorp.sodacam.android.scheme.SchemeEvents
import com.linecorp.sodacam.android.sodacam.databinding.StoreFragmentBinding
import com.linecorp.sodacam.android.webview.WebViewActivity
import com.fendezo.soda.android.R
import com.fendezo.workbag.extension.launchWhenResumed as doOnResume
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.rx2.asFlow
import unnamed.AnalyticsLogger
import unnamed.DensityUtils
import com.linecorp.sodacam.android.scheme.SchemeHandler2 as IntentUrlHelper
import unnamed.MainThreadRunner
import unnamed.ResourceUtils
import unnamed.SchemeLauncher
import unnamed.SplashController
import unnamed.StoreActionListener
import com.fendezo.workbag.lifecycle.FragmentVisibleLifecycleOwnerDelegate as VisibleLifecycleFactory
import com.linecorp.sodacam.android.utils.addTo
import com.linecorp.sodacam.android.utils.observeOnMainThread as observeOnMain
import unnamed.show

class StoreMainFragment : GNBFragment() {

    /**
     * Scoped to this fragment, so the model survives configuration changes but not removal of the
     * fragment.
     */
    internal val viewModel by lazy { ViewModelProvider(this).get(StoreViewModel::class.java) }

    // 화면 노출 상태를 따르는 LifecycleOwner
    private val visibleLifecycleOwner by VisibleLifecycleFactory(this)

    private val backStackListener = FragmentManager.OnBackStackChangedListener { onBackStackChanged() }

    /**
     * Every argument is a function reference, so binding, the activity and the height are read
     * only when the banner asks for them, not while the fragment is being constructed.
     */
    private val floatingBanner: SodaFloatingBanner by sodaFloatingBanner(
        lifecycleOwner = ::getLifecycleOwner,
        indicatorManagerChannelId = SodaFloatingBanner.Position.GNB_HOME.value,
        activity = ::getRequiredActivity,
        computeHeight = ::getFloatingBannerHeight,
        container = ::getBannerContainer,
        visibilityFlow = ::createVisibilityFlow
    )

    /**
     * Assigned in setupRecyclerView; anything that reads it, including the dismiss and scheme
     * observers, must run after onViewCreated.
     */
    internal lateinit var listAdapter: StoreGroupAdapter
    /**
     * Assigned in onCreateView; every view access in this class depends on that having run.
     */
    internal lateinit var binding: StoreFragmentBinding
    /**
     * Replaced in onCreate from the GNB_MENU_TYPE_ID argument; it picks the scheme stream, the
     * event filter and the deep-link authority.
     */
    private var gnbMenuType: GNBMenuType = GNBMenuType.HOME
    /**
     * Replaced in onCreate from the ENTRANCE_TYPE argument; FILTER and EDIT_FILTER make
     * updateStoreList open the filter screen instead of filling the list.
     */
    private var entranceType: StoreMainActivity.EntranceType = StoreMainActivity.EntranceType.MAIN

    /**
     * Returns "edit" only when the host is StoreMainActivity entered through EDIT_FILTER; any
     * other entrance or host activity gives "camera".
     */
    private fun getActivityName(): String {
        return (requireActivity() as? StoreMainActivity)?.let { activity ->
            if (activity.getEntranceType() == StoreMainActivity.EntranceType.EDIT_FILTER) "edit" else "camera"
        } ?: "camera"
    }

    /**
     * Reads the menu currently selected in the GNB view model, not this fragment's own
     * gnbMenuType, so the same fragment can log different screens.
     */
    private fun getScreenName(): String {
        return when (gnbViewModel.currentMenuType) {
            GNBMenuType.HOME -> "home"
            GNBMenuType.FEED -> "feed"
            else -> "camera"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = StoreFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Logged once per view creation, so returning from the back stack with a new view logs the
        // open again.
        AnalyticsLogger.send("store", "page", "open", "SPA:${getActivityName()},GSP:${getScreenName()}")
        observeSchemeData()
        // Must run before observeViewModel, because updateStoreList calls listAdapter.setItems as
        // soon as the model has a value.
        setupRecyclerView()
        observeViewModel()
    }

    fun observeViewModel() {
        // Starts the network load; its result reaches the list only through the storeMainModel
        // LiveData observed next.
        subscribeStoreModel()

        viewModel.storeMainModel().observe(viewLifecycleOwner, ::updateStoreList)

        // Keeps the GNB view model's child-screen flag in step with pushes and pops of the child
        // back stack.
        childFragmentManager.removeOnBackStackChangedListener(backStackListener)
        childFragmentManager.addOnBackStackChangedListener(backStackListener)

        visibleLifecycleOwner.doOnResume {
            floatingBanner.start()
        }
    }

    /**
     * Runs on every model emission. For the filter entrances it replaces R.id.container with the
     * filter screen (argument -1) outside the back stack, so back presses and the child count do
     * not see it.
     */
    private fun updateStoreList(model: StoreMainModel) {
        when (entranceType){
            StoreMainActivity.EntranceType.FILTER,
            StoreMainActivity.EntranceType.EDIT_FILTER -> {
                childFragmentManager.beginTransaction()
                    .replace(R.id.container, StoreFilterTwoDepthFragment.newInstance(-1), StoreFilterTwoDepthFragment.tag)
                    .commitAllowingStateLoss()
            }
            else -> {
                listAdapter.setItems(model.popularGroups)
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun getSanGuidePosition(): SanGuidePopupViewModel.Position =
        SanGuidePopupViewModel.Position.GNB_HOME

    // 하위 화면이 열려 있으면 상단 스크롤 대신 하위 화면 상태만 알림
    override fun scrollToTop() {
        if (!isAdded) {
            return
        }
        // While a child screen is open, the list stays where it is and only the notice flag is
        // raised.
        if (childFragmentManager.backStackEntryCount > 0) {
            setHasNoticePopup(true)
            return
        }
        // Posted so the scroll applies after any pending layout of the list.
        binding.listView.post { binding.listView.scrollToPosition(0) }
    }

    fun setupRecyclerView() {
        listAdapter = StoreGroupAdapter(Glide.with(this), object : StoreActionListener {

            override fun getScreenPosition(): String {
                return getScreenName()
            }

            override fun onFilterGroupClick(group: StoreGroup) {
                openFilterTwoDepth(group)
            }

            override fun onEffectGroupClick(group: StoreGroup) {
                openEffectTwoDepth(group)
            }

            // Every click is logged first, whatever the group type. TOP_CHART and unlisted types
            // do nothing beyond that.
            override fun onItemClick(item: StoreItem, group: StoreGroup) {
                AnalyticsLogger.send("store", "item", "select", "SPA:${getActivityName()},SGT:${group.type},SGI:${group.id},SI:${item.id},GSP:${getScreenPosition()}")
                when (item.groupType) {
                    MainGroupType.BUTTON, MainGroupType.BANNER, MainGroupType.BIG_BANNER, MainGroupType.SHORTCUT -> {
                        // For these types the link is used as is, with no emptiness check and no
                        // bridge fallback; a false result from SchemeLauncher.open falls back to a
                        // web view.
                        item.property?.link?.let {
                            if (!SchemeLauncher.open(item.property!!.linkType, it, requireActivity())) {
                                requireActivity().startActivity(WebViewActivity.createUrlIntent(activity, it))
                            }
                        }
                    }
                    MainGroupType.FILTER -> {
                        // A non-empty link wins. Only a missing or empty link falls through to the
                        // first bridge's target id.
                        item.property?.link?.takeIf { it.isNotEmpty() }?.let {
                            if (!SchemeLauncher.open(item.property!!.linkType, it, requireActivity())) {
                                requireActivity().startActivity(WebViewActivity.createUrlIntent(activity, it))
                            }
                        } ?: run {
                            item.bridges?.firstOrNull()?.targetId?.let { filterId: String ->
                                val authority = if (gnbMenuType.usePreviewCamera) {
                                    "previewcamera"
                                } else {
                                    "go"
                                }
                                // Example: target id "12" with a preview-camera menu gives
                                // <appScheme>://previewcamera?filterid=12, otherwise
                                // <appScheme>://go?filterid=12.
                                val deepLink = Uri.Builder().scheme(IntentUrlHelper.getScheme())
                                    .appendQueryParameter("filterid", filterId).authority(authority).build()

                                SchemeDispatcher.dispatch(requireActivity(), 2, deepLink.toString(), null, true, true)
                            }
                        }
                    }
                    MainGroupType.EFFECT -> {
                        item.property?.link?.takeIf { it.isNotEmpty() }?.let {
                            if (!SchemeLauncher.open(item.property!!.linkType, it, requireActivity())) {
                                requireActivity().startActivity(WebViewActivity.createUrlIntent(activity, it))
                            }
                        } ?: run {
                            item.bridges?.firstOrNull()?.targetId?.let { effectId: String ->
                                val authority = if (gnbMenuType.usePreviewCamera) {
                                    "previewcamera"
                                } else {
                                    "go"
                                }
                                // Same shape as the filter deep link, except the id goes under the
                                // query key from GoSchemeType.STYLE_ID.
                                val deepLink = Uri.Builder().scheme(IntentUrlHelper.getScheme())
                                    .appendQueryParameter(GoSchemeType.STYLE_ID.id, effectId).authority(authority).build()

                                SchemeDispatcher.dispatch(requireActivity(), 2, deepLink.toString(), null, true, true)
                            }
                        }
                    }
                    MainGroupType.TOP_CHART -> {
                    }
                    else -> {
                    }
                }
            }

            override fun onFilterItemClick(storeItem: StoreItem, groupId: Int) {
                AnalyticsLogger.send("store", "item", "select", "SPA:${getActivityName()},SGT:FILTER,SGI:${groupId},SI:${storeItem.id},GSP:${getScreenPosition()}")
                // Only an explicit true opens the end page; null or false continues to the link or
                // bridge handling.
                if (storeItem.hasEndPage == true) {
                    openContentEndFromScheme(storeItem.id, groupId)
                    return
                }
                storeItem.property?.link?.takeIf { it.isNotEmpty() }?.let {
                    if (!SchemeLauncher.open(storeItem.property!!.linkType, it, requireActivity())) {
                        requireActivity().startActivity(WebViewActivity.createUrlIntent(activity, it))
                    }
                } ?: run {
                    storeItem.bridges?.firstOrNull()?.targetId?.let { filterId: String ->
                        val authority = if (gnbMenuType.usePreviewCamera) {
                            "previewcamera"
                        } else {
                            "go"
                        }
                        val deepLink = Uri.Builder().scheme(IntentUrlHelper.getScheme())
                            .appendQueryParameter("filterid", filterId).authority(authority).build()

                        SchemeDispatcher.dispatch(requireActivity(), 2, deepLink.toString(), null, true, true)
                    }
                }
            }

            override fun onEffectItemClick(storeItem: StoreItem, groupId: Int) {
                AnalyticsLogger.send("store", "item", "select", "SPA:${getActivityName()},SGT:EFFECT,SGI:${groupId},SI:${storeItem.id},GSP:${getScreenPosition()}")
                // The effect path opens the end page through openContentEndPage, with the same
                // group and item ids the log line uses.
                if (storeItem.hasEndPage == true) {
                    openContentEndPage(storeItem.id, groupId)
                    return
                }
                storeItem.property?.link?.takeIf { it.isNotEmpty() }?.let {
                    if (!SchemeLauncher.open(storeItem.property!!.linkType, it, requireActivity())) {
                        requireActivity().startActivity(WebViewActivity.createUrlIntent(activity, it))
                    }
                } ?: run {
                    storeItem.bridges?.firstOrNull()?.targetId?.let { effectId: String ->
                        val authority = if (gnbMenuType.usePreviewCamera) {
                            "previewcamera"
                        } else {
                            "go"
                        }
                        val deepLink = Uri.Builder().scheme(IntentUrlHelper.getScheme())
                            .appendQueryParameter(GoSchemeType.STYLE_ID.id, effectId).authority(authority).build()

                        SchemeDispatcher.dispatch(requireActivity(), 2, deepLink.toString(), null, true, true)
                    }
                }
            }

            override fun onSubscribeClick() {
                // The vip flag is sampled here and again in showSubscription, so the dialog choice
                // follows the value at that later moment.
                AnalyticsLogger.send("store", "top", "subscribeBtn", "SPA:${getActivityName()},GSP:${getScreenPosition()},vip:${if (PriceFormatter.isVipUser()) 'y' else 'n'}")
                MainThreadRunner.execute { showSubscription() }
            }

            private fun showSubscription() {
                if (PriceFormatter.isVipUser()) {
                    requireActivity().startActivity(WebViewActivity.createVipIntent(requireContext()))
                } else {
                    val dialogTag = SubscriptionDialogFragment.TAG
                    // The tag lookup stops a second dialog from stacking on repeated taps. showNow
                    // commits synchronously, so the next lookup already finds the first dialog.
                    if (parentFragmentManager.findFragmentByTag(dialogTag) == null) {
                        SubscriptionDialogFragment.newInstance(
                            PurchaseNclicks(PurchaseNclicks.SubscriptionPosition.VIP_BENEFIT_PAGE)
                        ).run {
                            // On dismiss, the listener refreshes only the big-banner row of this
                            // fragment's adapter.
                            setOnDismissListener(
                                SubscriptionDismissListener(this@StoreMainFragment)
                            )

                            showNow(this@StoreMainFragment.parentFragmentManager, dialogTag)
                        }
                    }
                }
            }
        })

        binding.listView.run {
            adapter = listAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            val padding = DensityUtils.dpToPx(20f)
            // The 20 dp is converted to pixels for the current density before it is handed to the
            // decoration.
            addItemDecoration(LinearItemDecoration(padding))
        }
    }

    private fun onBackStackChanged() {
        if (childFragmentManager.backStackEntryCount > 0) {
            // This subject is one of the three inputs to createVisibilityFlow, so opening any
            // child screen hides the floating banner.
            gnbViewModel.childFragmentShown().onNext(true)
        } else {
            gnbViewModel.childFragmentShown().onNext(false)
        }
    }

    private fun observeSchemeData() {
        // Sub-menu fragments get the sub-menu stream with no delay. Others get the main stream
        // delayed by 400 ms. Both keep only events tagged with this fragment's menu type.
        if (gnbMenuType.isGNBSubMenu()) {
            SchemeEvents.getInstance().observeSubMenuScheme()
                .filter { it.second == gnbMenuType }
                .map { it.first }
        } else {
            SchemeEvents.getInstance().observeScheme()
                .filter { it.second == gnbMenuType }
                .map { it.first }
                .delay(400, TimeUnit.MILLISECONDS)
        }.filter { it != SchemeEvents.SchemeData.Empty }
            .observeOnMain()
            .subscribe { schemeData ->
                if (!isAdded || isStateSaved) {
                    // Events that arrive while the fragment is detached or its state is saved are
                    // dropped, not queued.
                    return@subscribe
                }

                // The result is false in every branch, so the Pending and Direct checks below also
                // run after a Child event.
                if (handleChildScheme(schemeData)) {
                    return@subscribe
                }
                if (schemeData is SchemeEvents.Dispatch.Pending) {
                    setHasNoticePopup(true)
                    // A one-shot observer: LiveData hands it the current model at once if one
                    // exists, otherwise the next one. It removes itself after acting.
                    viewModel.storeMainModel().observe(viewLifecycleOwner, SchemeStoreObserver(schemeData, this))
                } else if (schemeData is SchemeEvents.Dispatch.Direct) {
                    setHasNoticePopup(true)
                    schemeData.itemId?.let {
                        // Scheme-opened end pages carry group id -1 because the scheme supplies
                        // only the item id.
                        openContentEndFromScheme(it, -1)
                    }
                }
            }.addTo(getDisposables())
    }

    private fun handleChildScheme(schemeData: SchemeEvents.SchemeData): Boolean {
        return when (schemeData) {
            is SchemeEvents.Dispatch -> {
                false
            }
            is SchemeEvents.Child -> {
                if (gnbMenuType.sendSchemeToChild) {
                    val childType = GNBMenuType.SUB_STORE_FEED
                    // The child menu is opened first, then the scheme is published again tagged
                    // with SUB_STORE_FEED. Because of the type filter in observeSchemeData, this
                    // fragment picks it up again only if its own type is SUB_STORE_FEED.
                    openMenu(childType, schemeData, R.id.container, true)
                    SchemeEvents.getInstance().setScheme(schemeData, childType)
                    SchemeEvents.getInstance().clearScheme()
                }
                false
            }
            else -> {
                false
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Pops one child screen per back press. Returning false leaves the back press to the
        // caller.
        return if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            true
        } else {
            false
        }
    }

    /**
     * Pushed onto the child back stack, so onBackStackChanged and scrollToTop treat it as an open
     * child. itemId and goToEndPage are passed straight to the effect screen.
     */
    fun openEffectTwoDepth(group: StoreGroup, itemId: Int? = null, goToEndPage: Boolean = false) {
        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_to_left, R.anim.slide_to_right, R.anim.slide_to_left, R.anim.slide_to_right
            )
            .replace(
                binding.storeContentContainer.id,
                StoreEffectTwoDepthFragment.newInstance(group.id, itemId, goToEndPage),
                StoreEffectTwoDepthFragment.tag()
            )
            .addToBackStack(StoreEffectTwoDepthFragment.tag())
            .commitAllowingStateLoss()
    }

    /**
     * Filter counterpart of openEffectTwoDepth, with the same container, animations and back-stack
     * behaviour.
     */
    fun openFilterTwoDepth(group: StoreGroup, itemId: Int? = null, goToEndPage: Boolean = false) {
        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_to_left, R.anim.slide_to_right, R.anim.slide_to_left, R.anim.slide_to_right
            )
            .replace(
                binding.storeContentContainer.id,
                StoreFilterTwoDepthFragment.newInstance(group.id, itemId, goToEndPage),
                StoreFilterTwoDepthFragment.tag
            )
            .addToBackStack(StoreFilterTwoDepthFragment.tag)
            .commitAllowingStateLoss()
    }

    /**
     * Slides the end page vertically over the content container and pushes it onto the child back
     * stack. commitAllowingStateLoss avoids the exception after state is saved, at the cost of
     * possibly losing the transaction.
     */
    fun openContentEndPage(itemId: Int, groupId: Int) {
        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_to_top, R.anim.slide_to_bottom, R.anim.slide_to_top, R.anim.slide_to_bottom
            )
            .replace(
                binding.storeContentContainer.id,
                StoreContentEndFragment.newInstance(gnbMenuType, groupId, itemId),
                StoreContentEndFragment.tag()
            )
            .addToBackStack(StoreContentEndFragment.tag())
            .commitAllowingStateLoss()
    }

    /**
     * Builds the same end-page transaction as openContentEndPage; scheme events and filter item
     * clicks open it through this entry point.
     */
    fun openContentEndFromScheme(itemId: Int, groupId: Int) {
        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_to_top, R.anim.slide_to_bottom, R.anim.slide_to_top, R.anim.slide_to_bottom
            )
            .replace(
                binding.storeContentContainer.id,
                StoreContentEndFragment.newInstance(gnbMenuType, groupId, itemId),
                StoreContentEndFragment.tag()
            )
            .addToBackStack(StoreContentEndFragment.tag())
            .commitAllowingStateLoss()
    }

    internal fun selectItemInGroup(groupType: MainGroupType?, groupId: Int?, itemId: Int?) {
        // Null arguments act as wildcards, and the first group in adapter order wins. Example:
        // (null, 5, 9) takes the first group with id 5.
        val group = listAdapter.getList().firstOrNull { storeGroup ->
            (groupType == null || groupType == storeGroup.type) &&
                    (groupId == null || groupId == storeGroup.id)
        }

        group?.let {
            // An item matches only when itemId is non-null. A found item sets goToEndPage to true;
            // a missing one opens the group with no item and false.
            val item: StoreItem? = it.items.firstOrNull { item ->
                (itemId != null && itemId == item.id)
            }

            when(it.type) {
                MainGroupType.FILTER -> {
                    openFilterTwoDepth(it, item?.id, item !=null)
                }
                MainGroupType.EFFECT -> {
                    openEffectTwoDepth(it, item?.id, item !=null)
                }
                else -> {}
            }
        }
    }

    internal fun scrollToGroup(groupType: MainGroupType?, groupId: Int?) {
        val list = listAdapter.getList()

        // Unlike selectItemInGroup, groupType must match exactly here, so a null type matches only
        // groups whose type is null. A null groupId takes the first group of that type, and no
        // match leaves the scroll position unchanged.
        list.forEachIndexed { index, group ->
            if (groupType == group.type) {
                if (groupId == null || group.id == groupId) {
                    binding.listView.scrollToPosition(index)
                    return
                }
            }
        }
    }

    private fun showNetworkError() {
        binding.networkFailLayout.errorText.setText(R.string.offline_store_error)
        binding.frameContainer.show(true)
        // Retry subscribes to the load again and adds the new subscription to disposables.
        binding.networkFailLayout.retryButton.setOnClickListener { subscribeStoreModel() }
    }

    private fun hideNetworkError() {
        binding.frameContainer.show(false)
    }

    private fun subscribeStoreModel() {
        // Success hides the error view and failure shows it; the loaded model reaches the list
        // through storeMainModel, not through this callback.
        viewModel.loadStoreMainModel().subscribe({ model ->
            hideNetworkError()
        }, { e ->
            showNetworkError()
        }).addTo(getDisposables())
    }

    override fun getGnbMenuType(): GNBMenuType {
        return gnbMenuType
    }

    companion object {

        fun newInstance(
            entranceType: StoreMainActivity.EntranceType,
            gnbMenu: GNBMenuType? = null,
            groupId: Int? = null,
            itemId: Int? = null
        ): StoreMainFragment {
            val fragment = StoreMainFragment()
            fragment.arguments = Bundle().apply {
                // Null optional arguments are stored as -1 so every key is always present.
                putInt("GNB_MENU_TYPE_ID", gnbMenu?.ordinal ?: -1)
                putInt("ENTRANCE_TYPE", entranceType.ordinal)
                putInt("GROUP_ID", groupId ?: -1)
                putInt("ITEM_ID", itemId ?: -1)
            }

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // onCreate runs before onViewCreated, so both fields are set before the scheme filter and
        // updateStoreList read them. A missing argument or a null fromOrdinal result falls back to
        // HOME and MAIN.
        gnbMenuType = GNBMenuType.fromOrdinal(arguments?.getInt("GNB_MENU_TYPE_ID", -1) ?: -1) ?: GNBMenuType.HOME
        entranceType = StoreMainActivity.EntranceType.fromOrdinal(arguments?.getInt("ENTRANCE_TYPE", -1) ?: -1) ?: StoreMainActivity.EntranceType.MAIN
    }

    private fun getLifecycleOwner() = visibleLifecycleOwner
    private fun getRequiredActivity() = requireActivity()
    private fun getFloatingBannerHeight() =
        ResourceUtils.getDimensionPixelSize(R.dimen.camera_gnb_menu_height) + DensityUtils.dpToPx(20f).toInt()
    private fun getBannerContainer() = binding.rootLayout

    // 홈 화면이고 스플래시와 하위 화면이 모두 없을 때만 배너를 노출
    private fun createVisibilityFlow() = run {
        // combineLatest emits only after all three sources have emitted once. distinctUntilChanged
        // then passes only flips, such as home true, splash false, child false giving true.
        Observable.combineLatest(
            gnbViewModel.menuTypeChanges().map { event -> event == GNBMenuType.HOME },
            SplashController.observeSplashVisible(),
            gnbViewModel.childFragmentShown()
        ) { isHome: Boolean, isSplashVisible: Boolean, isChildFragment: Boolean ->
            isHome && !isSplashVisible && !isChildFragment
        }
            .distinctUntilChanged()
            .asFlow()
    }
}
