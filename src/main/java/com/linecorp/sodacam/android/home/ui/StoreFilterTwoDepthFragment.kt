/*
 * Lists one store group's filter items, with the group and optional item taken from the argument
 * bundle. The store model is loaded and observed through a view model scoped to the parent
 * fragment when there is one. Each emission refreshes the list and title for that group. A
 * one-shot flag in the arguments opens the item's end page once the item appears. Taps go to the
 * end page, to a scheme URI built from the item's bridge or given by its action URL, or to a web
 * view. The view must exist before setupAdapter and observeStoreData run, since both use the
 * binding.
 */
package com.linecorp.sodacam.android.home.ui

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.linecorp.sodacam.android.edit.view.LinearItemDecoration
import com.linecorp.sodacam.android.home.StoreMainActivity
import com.linecorp.sodacam.android.home.model.MainGroupType
import com.linecorp.sodacam.android.home.model.StoreItem
import com.linecorp.sodacam.android.home.ui.end.StoreContentEndFragment
import com.linecorp.sodacam.android.home.viewmodel.StoreViewModel
import com.linecorp.sodacam.android.sodacam.databinding.StoreFilterTwoDepthFragmentBinding
import com.linecorp.sodacam.android.scheme.SchemeRouter2
import com.linecorp.sodacam.android.webview.WebViewActivity
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger
import unnamed.DensityUtils
import io.reactivex.disposables.CompositeDisposable as DisposableBag
import unnamed.SchemeRouter2 as SchemeRouteResolver
import unnamed.SchemeRouter
import unnamed.StatusQuery
import unnamed.StoreItemClickListener
import unnamed.ViewUtils2
import unnamed.addToDisposables

class StoreFilterTwoDepthFragment : Fragment(), StatusQuery {
    private val storeViewModel by lazy {
        // Scoped to the parent fragment when there is one, so this fragment and its parent get the
        // same StoreViewModel instance and the same loaded model.
        ViewModelProvider(parentFragment ?: this).get(StoreViewModel::class.java)
    }
    private val gnbViewModel by lazy {
        // Activity-scoped, so currentMenuType reflects the menu chosen anywhere in the host
        // activity.
        ViewModelProvider(requireActivity()).get(GNBViewModel::class.java)
    }
    /**
     * Holds the load subscriptions and is disposed only in onDestroy, so retries made while the
     * view lives accumulate here.
     */
    private val disposables = DisposableBag()

    private lateinit var binding: StoreFilterTwoDepthFragmentBinding
    private lateinit var listAdapter: StoreFilterTwoDepthAdapter

    /**
     * False when there are no arguments or no key; the observer writes false back after the end
     * page opens once.
     */
    private val shouldGoToEndPage
        get() = arguments?.getBoolean(KEY_GO_TO_END_PAGE) ?: false

    /**
     * Yields "edit" only when hosted by StoreMainActivity entered from EDIT_FILTER; every other
     * host logs "camera".
     */
    private val entrancePageForLog: String
        get() {
            val activity = requireActivity()
            return if (activity is StoreMainActivity &&
                activity.getEntranceType() == StoreMainActivity.EntranceType.EDIT_FILTER
            )
                "edit"
            else "camera"
        }

    /**
     * Hosts other than StoreMainActivity are treated as MAIN.
     */
    private fun resolveEntranceType() = (requireActivity() as? StoreMainActivity)?.getEntranceType()
        ?: StoreMainActivity.EntranceType.MAIN

    /**
     * Any menu other than HOME or FEED is logged as "camera".
     */
    private val gnbPageNameForLog
        get() = when (gnbViewModel.currentMenuType) {
            GNBMenuType.HOME -> "home"
            GNBMenuType.FEED -> "feed"
            else -> "camera"
        }

    private val groupIdArg
        get() = arguments?.getInt(KEY_GROUP_ID, findFilterGroupId()) ?: findFilterGroupId()

    private val itemIdArg
        get() = arguments?.getInt(KEY_ITEM_ID, -1) ?: -1

    private fun findFilterGroupId(): Int {
        return storeViewModel.storeModel.value?.groups?.find { it.type == MainGroupType.FILTER }?.id
            ?: -1
    }

    /**
     * Ready only when hosted directly by StoreMainActivity; the page never reports itself closed.
     */
    override fun isReady() = activity is StoreMainActivity

    override fun isClosed(): Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = StoreFilterTwoDepthFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built at view creation, so SGI can be -1 if no group argument was given and the model is
        // not loaded yet.
        val metaString = "SPA:$entrancePageForLog,SGT:FILTER,SGI:$groupIdArg,GSP:$gnbPageNameForLog"
        AnalyticsLogger.sendEvent("store", "2depth", "open", metaString)
        setupAdapter()
        observeStoreData()
    }

    fun setupAdapter() {
        // Glide is tied to the parent fragment when present, so image requests follow its
        // lifecycle.
        val glide = Glide.with(parentFragment ?: this)
        listAdapter = StoreFilterTwoDepthAdapter(glide, object : StoreItemClickListener {
            override fun onItemClick(storeItem: StoreItem) {
                // Priority: the end page first, then the item bridge when the action URL is null
                // or empty, then the action URL itself.
                if (storeItem.hasItemEnd == true) {
                    showContentEndPage(groupIdArg, storeItem)
                } else {
                    val actionUrl = storeItem.itemProperty?.actionUrl
                    if (actionUrl.isNullOrEmpty()) {
                        val itemBridges = storeItem.itemBridges
                        // Only the first bridge's contentId is used; with no bridge or no
                        // contentId the tap does nothing.
                        val filterId = itemBridges?.firstOrNull()?.contentId
                        if (filterId != null) {
                            val entranceType = resolveEntranceType()
                            // The edit entrance wins. Otherwise the choice reads HOME's
                            // usePreviewCamera flag, not the current menu's.
                            val path = when {
                                entranceType.isEdit -> "editscreen"
                                GNBMenuType.HOME.usePreviewCamera -> "previewcamera"
                                else -> "go"
                            }
                            // Uri.Builder orders the parts itself, so filterId "12" with path "go"
                            // gives <scheme>://go?filterid=12.
                            val uri = Uri.Builder()
                                .scheme(SchemeRouter.getSchemeString())
                                .appendQueryParameter("filterid", filterId)
                                .authority(path)
                                .build()
                            SchemeRouter2.openScheme(
                                requireActivity(),
                                2,
                                uri.toString(),
                                null,
                                GNBMenuType.HOME,
                                true,
                                true
                            )
                        }
                    } else {
                        val uri = Uri.parse(actionUrl)
                        // A non-null route means the URL is handled in-app through the scheme
                        // router; otherwise it opens in a web view.
                        if (SchemeRouteResolver.resolveRoute(Uri.parse(actionUrl)) != null) {
                            SchemeRouter2.openScheme(
                                requireActivity(),
                                2,
                                uri.toString(),
                                null,
                                GNBMenuType.HOME,
                                true,
                                true
                            )
                        } else {
                            val intent =
                                WebViewActivity.createIntent(activity, actionUrl)
                            requireActivity().startActivity(intent)
                        }
                    }
                }
            }
        })

        // The icon matches onBackClicked: close when it ends StoreMainActivity, back when it only
        // pops.
        binding.closeButton.setImageResource(
            if (requireActivity() is StoreMainActivity) R.drawable.filter_two_depth_close
            else R.drawable.filter_two_depth_back
        )
        binding.closeButton.setOnClickListener(::onBackClicked)
        binding.filterList.adapter = listAdapter
        binding.filterList.layoutManager =
            LinearLayoutManager(binding.filterList.context, RecyclerView.VERTICAL, false)
        binding.filterList.addItemDecoration(
            LinearItemDecoration(DensityUtils.dpToPx(38.0f))
        )
    }

    /**
     * Under StoreMainActivity this ends the whole activity; elsewhere it defers to the activity's
     * back handling.
     */
    private fun onBackClicked(v: View) {
        if (requireActivity() is StoreMainActivity) {
            requireActivity().finish()
        } else {
            requireActivity().onBackPressed()
        }
    }

    fun observeStoreData() {
        // The load starts before observing; an already loaded value is still delivered once the
        // observer becomes active.
        loadStoreData()

        // Runs on every model emission. While the end-page flag is set, the first emission that
        // contains the item opens the end page and clears the flag.
        storeViewModel.storeModel.observe(viewLifecycleOwner, Observer { model ->
            model.groups.find { it.id == groupIdArg }?.let {
                // Runs only when the argument group exists in the model; otherwise the list and
                // title keep their last values.
                listAdapter.setItems(it.items)
                binding.titleView.text = it.title

                if (shouldGoToEndPage) {
                    // Clearing the flag in the arguments keeps later emissions, and a recreated
                    // fragment, from reopening the end page.
                    it.items.find { item -> item.id == itemIdArg }
                        ?.also { item ->
                            arguments?.putBoolean(KEY_GO_TO_END_PAGE, false)
                            showContentEndPage(groupIdArg, item)
                        }
                }
            }
        })
    }

    private fun loadStoreData() {
        // Success hides the error layout; failure shows it, and its retry calls this method again
        // with a new subscription.
        storeViewModel.loadStoreMainModel()
            .subscribe({
                hideNetworkErrorLayout()
            }, {
                showNetworkError()
            }).addToDisposables(disposables)
    }

    private fun showNetworkError() {
        // The retry listener is set on each failure and replaces the previous one.
        binding.networkFailLayout.errorText.setText(R.string.offline_store_error)
        ViewUtils2.setVisible(binding.containerLayout, true)
        binding.networkFailLayout.retryButton.setOnClickListener {
            loadStoreData()
        }
    }

    private fun hideNetworkErrorLayout() {
        ViewUtils2.setVisible(binding.containerLayout, false)
    }

    fun showContentEndPage(groupId: Int, storeItem: StoreItem) {
        val tag = StoreContentEndFragment.getTag()
        // Swaps this fragment's own end-page container and adds the swap to the back stack under
        // the same tag, so back dismisses it. commitAllowingStateLoss avoids an exception when
        // state is already saved, but such a commit may be lost on restore.
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_to_top,
                R.anim.slide_to_bottom,
                R.anim.slide_to_top,
                R.anim.slide_to_bottom
            )
            .replace(
                binding.contentEndContainer.id,
                StoreContentEndFragment.newInstance(
                    gnbViewModel.currentMenuType,
                    groupId,
                    storeItem.id
                ),
                tag
            )
            .addToBackStack(tag)
            .commitAllowingStateLoss()
    }

    companion object {
        private const val KEY_GROUP_ID = "keyGroupId"
        private const val KEY_ITEM_ID = "keyItemId"
        private const val KEY_GO_TO_END_PAGE = "keyGoToEndPage"
        /**
         * Tag for hosts adding this fragment.
         */
        val tag: String = StoreFilterTwoDepthFragment::class.java.simpleName

        fun newInstance(groupId: Int, itemId: Int? = null, goToEndPage: Boolean = false): StoreFilterTwoDepthFragment {
            val fragment = StoreFilterTwoDepthFragment()
            val bundle = Bundle()
            // A groupId of -1 leaves the bundle empty, dropping the item and flag too:
            // newInstance(-1, 5, true) shows the FILTER group and opens no end page.
            if (groupId != -1) {
                bundle.putInt(KEY_GROUP_ID, groupId)
                itemId?.let { bundle.putInt(KEY_ITEM_ID, it) }
                bundle.putBoolean(KEY_GO_TO_END_PAGE, goToEndPage)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
