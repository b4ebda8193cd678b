/*
 * Shows the detail page for one store item. It reads the menu, group id, item id and open-direct
 * flag from its arguments and asks the shared view model to load the store model. Once loaded, it
 * finds the selected item in the groups and binds it: it picks the close icon, fills the list on
 * an IO thread and styles the try button. The try button either opens the item's link or builds an
 * app scheme URI from the first bridge's style id. Load failures show a retry panel that reloads
 * the model, and all subscriptions go into one CompositeDisposable.
 */
package com.linecorp.sodacam.android.home.ui.end

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.linecorp.sodacam.android.edit.EditModeType
import com.linecorp.sodacam.android.home.StoreMainActivity
import com.linecorp.sodacam.android.home.model.MainGroupType
import com.linecorp.sodacam.android.home.model.StoreItem
import com.linecorp.sodacam.android.home.model.StoreMainModel
import com.linecorp.sodacam.android.home.ui.end.StoreEndItem as StoreContentEndItem
import com.linecorp.sodacam.android.home.ui.end.StoreEndItem.Sns as CreatorItem
import com.linecorp.sodacam.android.home.ui.end.ResultCallback as CreatorSelectListener
import com.linecorp.sodacam.android.home.viewmodel.StoreContentEndViewModel
import com.linecorp.sodacam.android.scheme.GoSchemeType
import com.linecorp.sodacam.android.scheme.SchemeDispatcher
import com.linecorp.sodacam.android.sodacam.databinding.StoreContentEndFragmentBinding
import com.linecorp.sodacam.android.webview.WebViewActivity
import com.fendezo.soda.android.R
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import unnamed.AnalyticsLogger
import unnamed.BackHandler
import unnamed.DensityUtils
import unnamed.ResourceUtils
import unnamed.SchemeConstants
import unnamed.SchemeLauncher
import com.linecorp.sodacam.android.utils.addTo
import unnamed.hide
import com.linecorp.sodacam.android.utils.observeOnMainThread as observeOnMain
import unnamed.setVisible
import unnamed.show
import com.linecorp.sodacam.android.utils.subscribeOnIoThread as subscribeOnIo

class StoreContentEndFragment : Fragment(), BackHandler {

    private lateinit var binding: StoreContentEndFragmentBinding
    private lateinit var adapter: StoreContentEndAdapter

    /**
     * Set by onModelLoaded and null until then, or when no item matches; while null, the try
     * button only logs and analytics reports FILTER.
     */
    private var selectedItem: StoreItem? = null

    /**
     * Scoped to the parent fragment when there is one, so fragments under the same parent share
     * one instance; lazy so the provider is built on first use, after attachment.
     */
    private val viewModel by lazy { createViewModel() }
    /**
     * Activity-scoped, so selectedMenu reflects the activity's menu state rather than this
     * fragment's arguments.
     */
    private val gnbViewModel by lazy { createGnbViewModel() }

    private val disposables = CompositeDisposable()

    /**
     * newInstance stores the enum ordinal; a missing argument gives -1, and HOME is used whenever
     * getByPosition yields null.
     */
    private val gnbMenuType: GNBMenuType
        get() = GNBMenuType.getByPosition(arguments?.getInt(KEY_GNB_MENU, -1) ?: -1) ?: GNBMenuType.HOME

    /**
     * -1 means no group was given, which makes onModelLoaded search every group for itemId.
     */
    private val groupId: Int
        get() = arguments?.getInt(KEY_GROUP_ID, -1) ?: -1

    private val itemId: Int
        get() = arguments?.getInt(KEY_ITEM_ID, -1) ?: -1

    private val isOpenDirect: Boolean
        get() = arguments?.getBoolean(KEY_OPEN_DIRECT, false) ?: false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Not attached to the container here; binding is lateinit, so touching views before this
        // call throws.
        binding = StoreContentEndFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Inside the GNB's store tab the tab bar stays shown over the page (it has no nested
        // pages), so the page, and its try button, end above the bar.
        if (requireActivity() !is StoreMainActivity) {
            view.setPadding(0, 0, 0, ResourceUtils.getDimensionPixelSize(R.dimen.camera_gnb_menu_height))
        }
        // Must run before observeStoreModel, because bindItem, reached from the observer, writes
        // to adapter and binding views.
        setupViews()
        observeStoreModel()
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    override fun hasNestedBackStack(): Boolean = false

    override fun isNestedBackStackNonEmpty(): Boolean = true

    fun setupViews() {
        // Image loads follow the parent fragment's lifecycle when nested; fetchItemList makes the
        // same choice.
        val requestManager = Glide.with(parentFragment ?: this)
        adapter = StoreContentEndAdapter(requestManager, object : CreatorSelectListener {
            override fun onItemSelected(item: CreatorItem) {
                AnalyticsLogger.sendEvent("store", "endpage", "creatorselect")

                requireActivity().startActivity(
                    WebViewActivity.getIntent(context,
                    "https://www." + item.address)
                )
            }
        })

        // Both handlers ignore the view argument.
        binding.closeButton.setOnClickListener(::onCloseClick)
        binding.useLayout.setOnClickListener(::onTryClick)

        binding.list.run {
            // Inside run, a plain adapter would name the RecyclerView property, so the fragment's
            // field needs the qualified this.
            adapter = this@StoreContentEndFragment.adapter
            layoutManager = LinearLayoutManager(context)
        }
    }

    private fun hideNetworkError() {
        binding.networkErrorLayoutFrame.setVisible(false)
    }

    private fun showNetworkError() {
        binding.networkFail.errorText.setText(R.string.offline_store_error)

        binding.networkErrorLayoutFrame.setVisible(true)
        // Set each time the panel is shown, replacing any earlier listener.
        binding.networkFail.retryButton.setOnClickListener(::onRetryClick)
    }

    private fun bindItem(storeItem: StoreItem) {
        // Only EFFECT groups give the list an 85 dp top margin.
        if (storeItem.groupType == MainGroupType.EFFECT) {
            val params = binding.list.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = DensityUtils.dpToPx(85.0f)
        }

        // Uses isEffect rather than the EFFECT comparison above to choose between the effect and
        // filter close icons.
        binding.closeButton.setImageResource(if (storeItem.groupType.isEffect()) R.drawable.effect_end_close else R.drawable.filter_end_close)

        // The list is built off the main thread and handed to the adapter on the main thread;
        // failures go to ignoreError, leaving the list as it was.
        Single.fromCallable {
            fetchItemList(storeItem)
        }.subscribeOnIo()
            .observeOnMain()
            .subscribe(::submitList, ::ignoreError)
            .addTo(disposables)

        val style = storeItem.useButtonStyle

        // A default style keeps the button as laid out, but the list load above has already
        // started.
        if (style.isDefault) {
            return
        }

        if (style.isVisible) {
            binding.useLayout.show()

            // Empty values are skipped; non-empty ones go through Color.parseColor, which accepts
            // forms such as "#RRGGBB".
            if (style.backgroundColor.isNotEmpty()) {
                binding.useTextView.setBackgroundColor(Color.parseColor(style.backgroundColor))
            }

            if (style.text.isNotEmpty()) {
                binding.useTextView.text = style.text
            }

            if (style.textColor.isNotEmpty()) {
                binding.useTextView.setTextColor(Color.parseColor(style.textColor))
            }
        } else {
            binding.useLayout.hide()
        }
    }

    fun observeStoreModel() {
        // Starts the load before observing; the observer is tied to viewLifecycleOwner, so it
        // stops when the view is destroyed.
        loadStoreModel()

        viewModel.storeMainModel.observe(viewLifecycleOwner) {
            onModelLoaded(it)
        }
    }

    private fun onModelLoaded(storeMainModel: StoreMainModel) {
        // With groupId 3 and itemId 10, group 3 is searched for item 10, and a missing group or
        // item leaves null. With groupId -1, the first item with id 10 is taken, in group order.
        selectedItem = if (groupId != -1) {
            storeMainModel.groups
                .find { it.id == groupId }
                ?.items
                ?.find { it.id == itemId }
        } else {
            storeMainModel.groups
                .flatMap { group -> group.items.filter { it.id == itemId } }
                .firstOrNull()
        }

        // SGT is EFFECT only when an item was found and its type isEffect.
        AnalyticsLogger.sendEventWithParams("store", "endpage","open", "SPA:${getEditSourceName()},EPA:${getEntranceSource()},SI:${itemId},GSP:${getGnbMenuName()},SGT:${if (selectedItem?.groupType?.isEffect() == true) "EFFECT" else "FILTER"}")

        // With no match nothing is bound, so the list stays empty and the button keeps its layout
        // state.
        selectedItem?.let {
            bindItem(it)
        }
    }

    /**
     * Called on first load and on every retry; each call adds a new subscription to the same
     * CompositeDisposable.
     */
    private fun loadStoreModel() {
        viewModel.loadStoreMainModel()
            .subscribe({ onLoadSuccess(it) }, { onLoadError(it) })
            .addTo(disposables)
    }

    private fun onLoadSuccess(storeMainModel: StoreMainModel) {
        // Only hides the error panel; the screen is bound from the storeMainModel observer, not
        // here.
        hideNetworkError()
    }

    private fun onLoadError(throwable: Throwable) {
        showNetworkError()
    }

    private fun onCloseClick(view: View) {
        parentFragmentManager.popBackStack()
    }

    private fun onRetryClick(view: View) {
        loadStoreModel()
    }

    private fun onTryClick(view: View) {
        AnalyticsLogger.sendEventWithParams("store", "endpage", "tryBtn", "SPA:${getEditSourceName()},EPA:${getEntranceSource()},SI:${itemId},GSP:${getGnbMenuName()},SGT:${if (selectedItem?.groupType?.isEffect() == true) "EFFECT" else "FILTER"}")

        // With no selected item, only the analytics event is sent.
        selectedItem?.run {
            // A non-empty link wins over bridges: SchemeLauncher is tried with the link type and a
            // web view is the fallback. The return keeps the bridge path from also running.
            property?.link?.let {
                if (it.isNotEmpty()) {
                    val linkType = property!!.linkType

                    if (!SchemeLauncher.tryLaunch(linkType, it, requireActivity())) {
                        requireActivity().startActivity(WebViewActivity.getIntent(activity, it))
                    }

                    return
                }
            }

            // Only the first bridge counts; a missing style id ends the let without dispatching.
            bridges?.firstOrNull()?.let { bridge ->
                val styleId = bridge.styleId ?: return@let

                // The preview-camera flag comes from the argument menu type; otherwise an edit
                // entrance gives editscreen, and every other entrance gives go.
                val type =
                    if (gnbMenuType.usePreviewCamera) "previewcamera"
                    else {
                        if (getEntranceType().isEdit) "editscreen"
                        else "go"
                    }

                // Edit entrance with a FILTER item adds tab and filterid; effect items use the
                // STYLE_ID key; all others get filterid only. Uri.Builder assembles the parts in
                // URI order whatever the call order, so setting authority last is fine.
                val uri = if (getEntranceType().isEdit && groupType == MainGroupType.FILTER) {
                    val uri = Uri.Builder()
                        .scheme(SchemeConstants.APP.scheme)
                        .appendQueryParameter(
                            "tab",
                            EditModeType.FILTER.scheme
                        )
                        .appendQueryParameter("filterid", styleId)
                        .authority(type)
                        .build()

                    uri
                } else if (groupType.isEffect()) {
                    Uri.Builder()
                        .scheme(SchemeConstants.APP.scheme)
                        .appendQueryParameter(
                            GoSchemeType.STYLE_ID.id,
                            styleId
                        )
                        .authority(type)
                        .build()
                } else {
                    Uri.Builder()
                        .scheme(SchemeConstants.APP.scheme)
                        .appendQueryParameter("filterid", styleId)
                        .authority(type)
                        .build()
                }

                SchemeDispatcher.dispatch(requireActivity(), 2, uri.toString(), null, true, true)
            }
        }
    }

    private fun createViewModel(): StoreContentEndViewModel {
        val provider = ViewModelProvider(parentFragment ?: this)
        return provider.get(StoreContentEndViewModel::class.java)
    }

    private fun createGnbViewModel(): GNBViewModel {
        val provider = ViewModelProvider(requireActivity())
        return provider.get(GNBViewModel::class.java)
    }

    private fun fetchItemList(storeItem: StoreItem): List<StoreContentEndItem> {
        // Runs on the IO thread when called from bindItem.
        return viewModel.getContentItems(storeItem.id, storeItem, Glide.with(parentFragment ?: this))
    }

    private fun submitList(list: List<StoreContentEndItem>) {
        adapter.setItems(list)
    }

    private fun ignoreError(throwable: Throwable) {
        // A failed item list load is silently ignored.
    }

    /**
     * Only EDIT_FILTER reports "edit"; every other entrance type reports "camera".
     */
    private fun getEditSourceName(): String {
        return if (getEntranceType() == StoreMainActivity.EntranceType.EDIT_FILTER) {
            "edit"
        } else {
            "camera"
        }
    }

    private fun getGnbMenuName(): String {
        // Reads the activity-scoped view model, not the gnbMenuType argument; anything other than
        // HOME or FEED reports "camera".
        val selected = gnbViewModel.selectedMenu
        return when {
            selected == GNBMenuType.HOME -> {
                "home"
            }
            selected == GNBMenuType.FEED -> {
                "feed"
            }
            else -> {
                "camera"
            }
        }
    }

    private fun getEntranceSource(): String {
        return if (isOpenDirect) "direct" else "store"
    }

    private fun getEntranceType(): StoreMainActivity.EntranceType {
        // Falls back to MAIN when the host is not StoreMainActivity; requireActivity throws if the
        // fragment is detached.
        return (requireActivity() as? StoreMainActivity)?.getEntranceType()
            ?: StoreMainActivity.EntranceType.MAIN
    }

    companion object Factory {
        private val TAG = StoreContentEndFragment::class.java.simpleName

        fun getTag(): String = TAG

        fun tag(): String = TAG

        private const val KEY_GNB_MENU = "keyGnbMenu"
        private const val KEY_GROUP_ID = "keyGroupId"
        private const val KEY_ITEM_ID = "keyItemId"
        private const val KEY_OPEN_DIRECT = "keyOpenDirect"

        /**
         * The menu is stored by ordinal and read back through getByPosition; openDirect defaults
         * to false, which logs the entrance source as "store".
         */
        fun newInstance(gnbMenuType: GNBMenuType, groupId: Int, itemId: Int, openDirect: Boolean = false): StoreContentEndFragment {
            val fragment = StoreContentEndFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_GNB_MENU, gnbMenuType.ordinal)
            bundle.putInt(KEY_GROUP_ID, groupId)
            bundle.putInt(KEY_ITEM_ID, itemId)
            bundle.putBoolean(KEY_OPEN_DIRECT, openDirect)
            fragment.arguments = bundle
            return fragment
        }
    }
}
