/*
 * The feed tab of the camera screen's GNB (and the store's feed sub-menu). It loads the studio
 * model (categories and templates) through the FeedViewModel that its StudioFragment shares, then
 * shows the StudioFragment with itself as the lists' model provider and click listener: templates
 * open their pager or camera, collections their collection page, banners their scheme or link, and
 * the search box the template search.
 */
package com.linecorp.sodacam.android.studio

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.fendezo.soda.android.R
import com.linecorp.sodacam.android.camera.eventcamera.EventEnterType
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.camera.gnb.GNBFragment
import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType
import com.linecorp.sodacam.android.database.DatabaseHolder
import com.linecorp.sodacam.android.san.guidepopup.SanGuidePopupViewModel
import com.linecorp.sodacam.android.scheme.SchemeRouter2
import com.linecorp.sodacam.android.studio.collection.StudioCollectionFragment
import com.linecorp.sodacam.android.studio.data.StudioModel
import com.linecorp.sodacam.android.studio.data.Template
import com.linecorp.sodacam.android.studio.list.StudioFragment
import com.linecorp.sodacam.android.studio.list.viewmodel.FeedViewModel
import com.linecorp.sodacam.android.studio.search.StudioTemplateSearchActivity
import com.linecorp.sodacam.android.studio.template.StudioTemplatePagerFragment
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.mvp.studio.StudioRootPresenter
import com.linecorp.sodacam.android.utils.concurrent.ThreadPools
import com.linecorp.sodacam.android.webview.WebViewActivity
import unnamed.TemplateClickListener

class GNBFeedFragment : GNBFragment(), TemplateClickListener, FeedViewModel.FeedListener {

    private var menuType: GNBMenuType = GNBMenuType.FEED

    private val feedViewModel by lazy { ViewModelProvider(this)[FeedViewModel::class.java] }

    private val styleViewModel by lazy {
        ViewModelProvider(this, StyleViewModel.Factory(false, false))[StyleViewModel::class.java]
    }

    /**
     * The studio presenter that the feed's lists read (they take a StudioPresenter): it holds the loaded model and
     * the liked ids, as the template search's presenter does.
     */
    private val studioPresenter by lazy {
        StudioRootPresenter(object : unnamed.StudioRootView {
            override fun onLoadSuccess() = Unit
            override fun onLoadError(t: Throwable) = onFeedError()
        }, ViewModelProvider(this, CameraFilterViewModel.Factory(cameraActivityViewModel.runMode))[CameraFilterViewModel::class.java],
            styleViewModel, -1L)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ordinal = arguments?.getInt(BUNDLE_GNB_MENU_TYPE, -1) ?: -1
        menuType = GNBMenuType.fromOrdinal(ordinal) ?: GNBMenuType.FEED
    }

    override fun getGnbMenuType(): GNBMenuType = menuType

    override fun getSanGuidePosition(): SanGuidePopupViewModel.Position? = SanGuidePopupViewModel.Position.GNB_FEED

    /** Back closes the page pushed last over the feed; on the feed itself it is not handled here. */
    override fun onBackPressed(): Boolean {
        if (!hasBackStack() || childFragmentManager.isStateSaved) return false
        childFragmentManager.popBackStack()
        return true
    }

    /** Selecting the feed tab again goes back to the feed, closing the pages pushed over it. */
    fun handleBackRequest() {
        if (!hasBackStack() || childFragmentManager.isStateSaved) return
        childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.gnb_feed_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        feedViewModel.listener = this
        feedViewModel.loadCategories()
    }

    override fun onDestroyView() {
        feedViewModel.listener = null
        super.onDestroyView()
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        when (childFragment) {
            is StudioFragment -> {
                childFragment.studioModelProvider = studioPresenter
                childFragment.navigator = this
            }
            is StudioTemplatePagerFragment -> childFragment.studioModelProvider = studioPresenter
            is StudioCollectionFragment -> {
                childFragment.studioRootPresenter = studioPresenter
                childFragment.backButtonCallback = unnamed.TaskCallback { onBackPressed() }
            }
        }
    }

    override fun onFeedLoaded(studioModel: StudioModel) {
        ThreadPools.diskExecutor.execute {
            val liked = DatabaseHolder.INSTANCE.database.getTemplateLikeDao().getAll().map { it.getTemplateId() }
            view?.post {
                studioPresenter.setStudioModel(studioModel)
                liked.forEach { studioPresenter.addLikedId(it) }
                showStudio()
            }
        }
    }

    override fun onFeedError() {
        view?.post {
            context?.let { Toast.makeText(it, R.string.studio_toast_network_error, Toast.LENGTH_SHORT).show() }
        }
    }

    private fun showStudio() {
        if (!isAdded || childFragmentManager.isStateSaved) return
        childFragmentManager.beginTransaction()
            .replace(R.id.gnb_feed_container, StudioFragment.newInstance(menuType), StudioFragment.TAG)
            .commit()
    }

    private fun push(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .add(R.id.gnb_feed_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    // TemplateClickListener

    override fun onClickTemplate(firstId: Long, secondId: Long, items: List<*>?, view: View?, extraValue: Long, flag: Boolean) {
        @Suppress("UNCHECKED_CAST")
        val templates = (items as? List<Template>) ?: emptyList()
        push(StudioTemplatePagerFragment.newInstance(secondId, firstId, templates, view != null, extraValue, templates.size == 1))
    }

    /**
     * A template without a detail page opens its camera through its scheme link (the route's activity is started:
     * handleIntent has no branch for the eventcamera route); the list it was picked from is kept as the feed
     * camera's template strip (TemplateNavigator's file, which StudioScrollContentProvider reads). A template with no
     * link opens the feed camera from its id and category, as the studio screen's navigator opens every template.
     */
    override fun onClickEventCamera(data: Template, items: List<*>?, id: Long, eventEnterType: EventEnterType, flag: Boolean) {
        val activity = activity ?: return
        @Suppress("UNCHECKED_CAST")
        val templates = (items as? List<Template>) ?: listOf(data)
        if (data.link.isEmpty()) return unnamed.TemplateNavigator.openTemplate(activity, data, templates, id, 0L, eventEnterType)
        unnamed.TemplateNavigator.saveTemplates(templates)
        SchemeRouter2.openScheme(activity, 2, data.link, null, menuType, longScheme = true)
    }

    override fun onClickBanner(banner: Banner) {
        val activity = activity ?: return
        if (banner.scheme.isNotEmpty()) {
            SchemeRouter2.openScheme(activity, 2, banner.scheme, null, menuType)
        } else if (banner.link.isNotEmpty()) {
            startActivity(WebViewActivity.createIntent(activity, banner.link))
        }
    }

    override fun onClickCollection(data: Template, id: Long, styleId: Long) {
        push(
            StudioCollectionFragment.newInstanceWithMappedTemplate(
                data.id, id, data.collectionCount, data.title, data.subTitle, data.frameColor, data.thumbnail, styleId
            )
        )
    }

    /**
     * The search box of the feed opens the template search.
     */
    override fun onDismiss() {
        activity?.let { StudioTemplateSearchActivity.launch(it) }
    }

    companion object {
        private const val BUNDLE_GNB_MENU_TYPE = "BUNDLE_GNB_MENU_TYPE"

        fun newInstance(gnbMenuType: GNBMenuType): GNBFeedFragment =
            GNBFeedFragment().apply {
                arguments = Bundle().apply { putInt(BUNDLE_GNB_MENU_TYPE, gnbMenuType.ordinal) }
            }
    }
}
