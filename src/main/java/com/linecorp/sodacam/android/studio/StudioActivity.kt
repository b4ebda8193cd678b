/*
 * Hosts the studio template feed together with its template detail and collection screens.
 * loadStudio asks FeedViewModel for categories and hands the loaded model to StudioRootPresenter.
 * The StudioView callback onStudioLoaded then syncs liked templates, and only after that is the
 * list fragment added or refreshed. onAttachFragment wires each fragment to the presenter, to this
 * navigator or a back listener, and to the shared last-visible-template map. That map and the last
 * visible category arrive as extras from start and go back to the caller through finish's result.
 * Banner taps are routed to in-app schemes, external apps or the web view.
 */
package com.linecorp.sodacam.android.studio

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.linecorp.sodacam.android.camera.eventcamera.EventEnterType as EventType
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment as CameraIntentKeys
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.gallery.GalleryActivity
import com.linecorp.sodacam.android.infra.BaseActivity
import com.linecorp.sodacam.android.scheme.SchemeDispatcher
import com.linecorp.sodacam.android.scheme.SchemeRouter
import com.linecorp.sodacam.android.studio.data.Template
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.utils.CustomAlertDialog.Builder as AlertBuilder
import com.linecorp.sodacam.android.webview.WebViewActivity
import com.fendezo.soda.android.R

import com.linecorp.sodacam.android.sodacam.databinding.ActivityStudioBinding
import unnamed.BackListener
import unnamed.BackPressHandler
import io.reactivex.disposables.CompositeDisposable as DisposableGroup
import unnamed.EventLogger
import io.reactivex.subjects.PublishSubject as EventSubject
import unnamed.NetworkUtils as NetworkStatus
import android.text.TextUtils as StringHelper
import com.linecorp.sodacam.android.studio.StudioCacheManager as StudioBoosterManager
import com.linecorp.sodacam.android.studio.collection.StudioCollectionFragment
import com.linecorp.sodacam.android.studio.list.StudioFragment
import com.linecorp.sodacam.android.studio.data.StudioModel
import unnamed.StudioNavigator
import com.linecorp.sodacam.android.mvp.studio.StudioRootPresenter
import unnamed.StudioView
import com.linecorp.sodacam.android.studio.list.viewmodel.FeedViewModel
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.studio.search.StudioTemplateSearchActivity
import io.reactivex.disposables.Disposable as SubscriptionHandle
import unnamed.TemplateNavigator as TemplateCameraLauncher
import com.linecorp.sodacam.android.studio.template.StudioTemplatePagerFragment as TemplateDetailFragment
import com.linecorp.sodacam.android.studio.list.StudioTemplatesAdapter as TemplateListAdapter
import unnamed.UiSchedulers
import com.linecorp.kuru.VoidType

class StudioActivity : BaseActivity(),
                       StudioView,
                       StudioNavigator {

    /**
     * When true, onResume runs loadStudio again. The flag is cleared only in showStudioFragment
     * when the list fragment already exists, so it stays set while that fragment has not been
     * added.
     */
    private var reloadOnResume: Boolean = false

    private lateinit var binding: ActivityStudioBinding

    private val studioViewModel: FeedViewModel by viewModels()

    /**
     * The view models and the presenter are created on first access. The presenter's starting
     * category comes from the launching intent, or -1 when that extra is absent.
     */
    private val presenter: StudioRootPresenter by lazy {
        val drawerViewModel = ViewModelProviders.of(this, CameraFilterViewModel.Factory(CameraModel.CameraRunMode()))[CameraFilterViewModel::class.java]
        val filterViewModel = ViewModelProvider(this, StyleViewModel.Factory(false, false))[StyleViewModel::class.java]
        StudioRootPresenter(this, drawerViewModel, filterViewModel, readLastVisibleCategoryId())
    }

    private val disposables = DisposableGroup()

    /**
     * Handed to every attached StudioFragment. showStudioFragment emits VoidType.I here after a
     * reload, so the existing list refreshes instead of being replaced.
     */
    private var resultSubject: EventSubject<VoidType> =
        EventSubject.create()

    /**
     * Turns from 0 to 358 degrees around the view's centre once per second, restarting endlessly
     * at constant speed. loadStudio starts it, and the load and sync outcome handlers clear it.
     */
    private val spinAnimation =
        RotateAnimation(0f, 358f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 1_000L
            repeatCount = Animation.INFINITE
            repeatMode = Animation.RESTART
            interpolator = LinearInterpolator()
        }

    /**
     * One instance is shared with every StudioFragment. It maps a category id to a template id, is
     * filled in onCreate from the intent and is returned to the caller in finish.
     */
    private val lastVisibleTemplateIdMap = TemplateIdMapHolder()

    private val studioModelListener =
        object: BackListener {
            override fun onBack() {
                navigateBack()
            }
        }

    /**
     * lastVisibleTemplateIdMap must be assigned before either method runs, or the lateinit read
     * throws. A category with no entry yields -1, so category 5 in an empty map gives -1.
     */
    private class TemplateIdMapHolder : TemplateListAdapter.LastVisibleTemplateProvider {

        lateinit var lastVisibleTemplateIdMap: HashMap<Long, Long>

        override fun getLastVisibleTemplateId(categoryId: Long): Long {
            return lastVisibleTemplateIdMap[categoryId] ?: -1
        }

        override fun setLastVisibleTemplateId(categoryId: Long, templateId: Long) {
            lastVisibleTemplateIdMap[categoryId] = templateId
        }
    }

    /**
     * Runs for every attached fragment, including ones the fragment manager restores. List, detail
     * and collection fragments all share the one presenter, and any other fragment type is left
     * unwired.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)

        when (fragment) {
            is StudioFragment -> {
                fragment.setNavigator(this)
                fragment.setPresenter(presenter)
                fragment.setLastVisibleTemplateProvider(lastVisibleTemplateIdMap)
                fragment.setRefreshSubject(resultSubject)
            }
            is TemplateDetailFragment   -> {
                fragment.setPresenter(presenter)
                fragment.setBackListener(studioModelListener)
            }
            is StudioCollectionFragment   -> {
                fragment.setPresenter(presenter)
                fragment.setBackListener(studioModelListener)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing or wrongly typed extra leaves the holder with an empty map rather than unset.
        lastVisibleTemplateIdMap.lastVisibleTemplateIdMap = readLastVisibleTemplateIdMap()

        binding = DataBindingUtil.setContentView(this, R.layout.activity_studio)

        // Retry restarts the whole load. The spinner's empty listener makes it consume taps while
        // it is showing.
        binding.layoutNetworkFail.retryButton.setOnClickListener(::onLoadClick)
        binding.imgStudioSyncLoading.setOnClickListener(::onProgressClick)

        loadStudio()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pending like syncs are disposed after the presenter is released, so their callbacks
        // cannot pop the back stack on a destroyed activity.
        presenter.release()

        disposables.dispose()

        StudioBoosterManager.clear()
    }

    override fun onResume() {
        super.onResume()

        if (reloadOnResume) {
            loadStudio()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 10001 with RESULT_OK marks a reload, and the reload then runs in the
        // onResume that follows. Any other result is ignored.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            reloadOnResume = true
        }
    }

    /**
     * Back is offered first to the main container's fragment and then to the collection
     * container's fragment, and either may consume it. Otherwise, a non-empty back stack goes
     * through navigateBack. Only an empty stack reaches the default handling, which ends in the
     * finish override below.
     */
    override fun onBackPressed() {

        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)

        if (fragment != null && fragment is BackPressHandler && fragment.onBackPressed()) {
            return
        }

        val fragmentCollection = supportFragmentManager.findFragmentById(R.id.fragment_collection_container)

        if (fragmentCollection != null && fragmentCollection is BackPressHandler && fragmentCollection.onBackPressed()) {
            return
        }

        if (supportFragmentManager.backStackEntryCount > 0) {
            navigateBack()
            return
        }

        super.onBackPressed()
    }

    override fun onStudioLoaded() {

        // A load finishing after the user has left must not start a sync or a fragment
        // transaction.
        if (isFinishing) return

        binding.imgStudioSyncLoading.clearAnimation()

        setProgressVisible(false)
        setErrorVisible(false)

        // The studio fragment is shown only after the like sync succeeds. Sync errors show the
        // retry view.
        disposables.add(
            presenter.syncLikeTemplates()
                .observeOn(UiSchedulers.mainThread())
                .subscribe(
                    this::showStudioFragment,
                    this::onStudioLoadFailed
                )
        )
    }

    /**
     * The flag is set before leaving so that returning from the template camera reloads the feed.
     */
    override fun openTemplateCamera(template: Template, list: List<Template>, lastVisibleCategoryId: Long, enterType: EventType, fromCategory: Boolean) {
        reloadOnResume = true
        TemplateCameraLauncher.start(this, template, list, lastVisibleCategoryId, 0L, enterType, fromCategory)
        overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out)
    }

    override fun openTemplateDetail(
        lastVisibleCategoryId: Long,
        templateId: Long,
        templateList: List<Template>,
        transitionView: View?,
        thumbnailId: Long,
        showBanner: Boolean
    ) {

        // When offline, a dialog is shown and no fragment changes.
        if (!NetworkStatus.isConnected()) {
            AlertBuilder(this)
                .setMessage(R.string.studio_toast_network_error)
                .setPositiveButton(R.string.common_ok, this::onNetworkErrorDialogClick)
                .show()
            return
        }

        // The detail screen replaces the list in the main container and goes on the back stack.
        // Later, navigateBack reads its category and current template from there.
        val collectionFragment = TemplateDetailFragment.newInstance(lastVisibleCategoryId, templateId, templateList, transitionView != null, thumbnailId, showBanner)

        val transaction = supportFragmentManager
            .beginTransaction()
            .replace(binding.fragmentContainer.id, collectionFragment)
            .addToBackStack(null)

        // The category id becomes the transition name, so category 12 gives "12". The fragment
        // learns whether a shared-element transition exists through transitionView != null.
        if (transitionView != null) {
            transitionView.transitionName = lastVisibleCategoryId.toString()
            transaction.addSharedElement(transitionView, transitionView.transitionName)
        }

        transaction.commit()
    }

    override fun openCollection(template: Template, lastVisibleCategoryId: Long, thumbnailId: Long) {

        if (!NetworkStatus.isConnected()) {
            AlertBuilder(this)
                .setMessage(R.string.studio_toast_network_error)
                .setPositiveButton(R.string.common_ok, this::onNetworkErrorDialogClickFromCollection)
                .show()
            return
        }

        // Set only after the network check passes, so a failed attempt does not trigger a reload.
        reloadOnResume = true

        val collectionFragment = StudioCollectionFragment.newInstanceWithMappedTemplate(
            template.id,
            lastVisibleCategoryId,
            template.collectionCount,
            template.title,
            template.description,
            template.backgroundColor,
            template.thumbnail,
            thumbnailId
        )
        // The tag "studioCollectionFragment" is what navigateBack uses to find this screen. Enter
        // slides in from the right and pop slides out to the right. This collection container is
        // also the second container checked in onBackPressed.
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right)
            .replace(binding.fragmentCollectionContainer.id, collectionFragment, "studioCollectionFragment")
            .addToBackStack(null)
            .commit()

        EventLogger.sendEvent("studiocamera", "list", "collection", "TP_CLT:${template.id}")
    }

    override fun onBannerClick(banner: Banner) {
        // Link and scheme both set: an internal scheme goes to the scheme handler, while an
        // external one tries another app and falls back to the web view with the link. Only a
        // scheme: handled internally. Only a link: the web view if external, otherwise treated as
        // an in-app scheme. Both empty: nothing happens.
        if (banner.link.isNotEmpty() && banner.scheme.isNotEmpty()) {
            if (banner.isInternalScheme()) {
                handleInternalScheme(banner.scheme)
            } else {
                if (!openExternalUri(banner.scheme)) {
                    openWebView(banner.link)
                }
            }
        } else {
            if (banner.scheme.isNotEmpty()) {
                handleInternalScheme(banner.scheme)
            } else if (banner.link.isNotEmpty()) {
                if (banner.isExternal()) {
                    openWebView(banner.link)
                } else {
                    handleInternalScheme(banner.link)
                }
            }
        }
    }

    /** The studio list's search box opens the template search. */
    override fun onDismiss() {
        StudioTemplateSearchActivity.launch(this)
    }

    /**
     * Also serves as the error handler for the like sync in onStudioLoaded. The retry button then
     * calls loadStudio.
     */
    override fun onStudioLoadFailed(e: Throwable) {

        binding.imgStudioSyncLoading.clearAnimation()

        setProgressVisible(false)
        setErrorVisible(true)
    }

    /**
     * The result is always RESULT_OK with the template-id map. The category extra is added only
     * while the main container holds the list fragment, taken from studioViewModel.pendingId.
     * Otherwise the caller gets no category extra.
     */
    override fun finish() {
        val intent = Intent()
        intent.putExtra("keyLastVisibleTemplateIdMap", lastVisibleTemplateIdMap.lastVisibleTemplateIdMap)

        val fragment = supportFragmentManager.findFragmentById(binding.fragmentContainer.id)
        if (fragment is StudioFragment) {
            intent.putExtra("keyLastVisibleCategoryId", studioViewModel.pendingId)
        }

        setResult(Activity.RESULT_OK, intent)

        super.finish()
    }

    /**
     * Does nothing on an empty back stack. A showing detail screen first records its current
     * template under its category. If its likes changed, the pop waits for the like sync.
     * Otherwise the collection screen is checked next, and only when neither changed likes is the
     * stack popped at once.
     */
    private fun navigateBack() {
        if (supportFragmentManager.backStackEntryCount > 0) {

            (supportFragmentManager.findFragmentById(binding.fragmentContainer.id) as? TemplateDetailFragment)?.let {
                lastVisibleTemplateIdMap.setLastVisibleTemplateId(it.categoryId, it.currentTemplateId)

                if (it.hasLikeChanged()) {
                    disposables.add(
                        presenter.syncLikeTemplates()
                            .observeOn(UiSchedulers.mainThread())
                            .subscribe(
                                this::popBackStackOnLikeSuccess,
                                this::popBackStackOnLikeError
                            )
                    )
                    return
                }
            }

            val collection = supportFragmentManager.findFragmentByTag("studioCollectionFragment")
            if (collection is StudioCollectionFragment && collection.hasLikeChanged()) {
                disposables.add(
                    presenter.syncLikeTemplates()
                        .doOnSubscribe(this::reloadOnSyncStart)
                        .observeOn(UiSchedulers.mainThread())
                        .subscribe(
                            this::popBackStackOnSyncSuccess,
                            this::popBackStackOnSyncError
                        )
                )
                return
            }
            supportFragmentManager.popBackStack()
        }
    }

    /**
     * An existing list fragment (found by TAG) is only refreshed, and only when a reload was
     * requested. The first time, a new one is created with the intent's scheme and added under
     * TAG, so later loads take the refresh branch. onAttachFragment supplies its navigator and
     * presenter.
     */
    private fun showStudioFragment(model: VoidType) {

        val studioFragment = supportFragmentManager.findFragmentByTag(StudioFragment.TAG)
        if (studioFragment != null) {
            if (reloadOnResume) {
                resultSubject.onNext(VoidType.I)
                reloadOnResume = false
            }
        } else {
            val fragment = StudioFragment.newInstance()
            fragment.setScheme(readScheme())

            supportFragmentManager
                .beginTransaction()
                .replace(binding.fragmentContainer.id, fragment, StudioFragment.TAG)
                .commit()
        }
    }

    /**
     * The sync outcome never changes navigation. Success and failure, for both the collection and
     * detail paths, pop the same one entry.
     */
    private fun popBackStackOnSyncSuccess(model: VoidType) {
        supportFragmentManager.popBackStack()
    }

    private fun popBackStackOnSyncError(e: Throwable) {
        supportFragmentManager.popBackStack()
    }

    private fun popBackStackOnLikeSuccess(model: VoidType) {
        supportFragmentManager.popBackStack()
    }

    private fun popBackStackOnLikeError(e: Throwable) {
        supportFragmentManager.popBackStack()
    }

    private fun reloadOnSyncStart(disposable: SubscriptionHandle) {
        loadStudio()
    }


    private fun onNetworkErrorDialogClick(dialog: DialogInterface, which: Int) {
    }

    private fun onNetworkErrorDialogClickFromCollection(dialog: DialogInterface, which: Int) {
    }

    private fun onProgressClick(view: View) {
        // Prevent event
    }

    private fun ignoreError(throwable: Throwable) {
    }

    private fun onLoadClick(view: View) {
        loadStudio()
    }

    /**
     * Any exception, such as ActivityNotFoundException when no app handles the URI, returns false
     * so onBannerClick can fall back to the web view.
     */
    private fun openExternalUri(uriString: String): Boolean {
        return try {
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(uriString)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }.let(::startActivity)
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun handleInternalScheme(uriString: String) {
        // With no registered handler, the raw string opens in the in-app web view. Otherwise the
        // handler's intent is processed by handleSchemeIntent.
        val schemeRunner = SchemeDispatcher.findHandler(Uri.parse(uriString))

        if (schemeRunner != null) {
            val uri = Uri.parse(uriString)

            handleSchemeIntent(schemeRunner.buildIntent(this, uri, true))
        } else {
            startActivity(WebViewActivity.createIntent(this, uriString))
            overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out)
        }
    }

    /**
     * If no activity can be started, the tap does nothing.
     */
    private fun openWebView(uriString: String) {
        try {
            startActivity(WebViewActivity.createIntent(this, uriString))
            overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out)
        } catch (e: ActivityNotFoundException) {
        }
    }

    private fun handleSchemeIntent(intent: Intent?) {

        // Needs a non-null intent carrying a non-empty SCHEME_ACTION, or nothing happens.
        if (intent == null) return

        val action = intent.getStringExtra(CameraIntentKeys.SCHEME_ACTION)
        val target = intent.getStringExtra(CameraIntentKeys.SCHEME_TARGET)

        if (StringHelper.isEmpty(action)) return

        // The action extra is blanked on the same intent before dispatch. For "inappbrowser", the
        // started intent therefore carries an empty action.
        intent.putExtra(CameraIntentKeys.SCHEME_ACTION, "")

        // "studio" forwards the target (empty if null) to an existing list fragment and does
        // nothing if none exists. "go" and the event camera actions route and then close this
        // activity, with "go" passing true. "album" opens the gallery, and unknown actions are
        // ignored.
        when (action) {
            "studio" -> {
                val studioFragment = supportFragmentManager.findFragmentByTag(StudioFragment.TAG)
                if (studioFragment != null && studioFragment is StudioFragment) {
                    studioFragment.setScheme(target ?: "")
                    studioFragment.handleScheme()
                }
            }
            "go" -> {
                SchemeRouter.route(action, target, true)
                finish()
            }
            "eventwebcamera",
            "eventcamera" -> {
                SchemeRouter.route(action, target)
                finish()
            }
            "album" -> {
                GalleryActivity.startGalleryFromScheme(this, true)
                overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out)
            }
            "inappbrowser" -> {
                startActivity(intent)
            }
            else -> Unit
        }
    }

    /**
     * Visibility is written only when it changes. Hidden means GONE, so the spinner takes no
     * layout space.
     */
    private fun setProgressVisible(visible: Boolean) {

        if (visible) {
            if (binding.imgStudioSyncLoading.visibility != View.VISIBLE) {
                binding.imgStudioSyncLoading.visibility = View.VISIBLE
            }
        } else {
            if (binding.imgStudioSyncLoading.visibility == View.VISIBLE) {
                binding.imgStudioSyncLoading.visibility = View.GONE
            }
        }
    }

    /**
     * Works the same way as setProgressVisible, applied to the network-failure layout's root.
     */
    private fun setErrorVisible(visible: Boolean) {

        if (visible) {
            if (binding.layoutNetworkFail.root.visibility != View.VISIBLE) {
                binding.layoutNetworkFail.root.visibility = View.VISIBLE
            }
        } else {
            if (binding.layoutNetworkFail.root.visibility == View.VISIBLE) {
                binding.layoutNetworkFail.root.visibility = View.GONE
            }
        }
    }

    /**
     * Each call replaces the view model's listener, so only the latest one receives results.
     * Success hands the model to the presenter and asks it to show the studio. Failure stops the
     * spinner and shows the retry view.
     */
    private fun loadStudio() {

        binding.imgStudioSyncLoading.startAnimation(spinAnimation)

        setProgressVisible(true)
        setErrorVisible(false)

        studioViewModel.listener = object : FeedViewModel.FeedListener {
            // The view model reports a failed request from its io thread.
            override fun onFeedError() = runOnUiThread {
                binding.imgStudioSyncLoading.clearAnimation()
                setProgressVisible(false)
                setErrorVisible(true)
            }

            override fun onFeedLoaded(studioModel: StudioModel) {
                presenter.setStudioModel(studioModel)
                presenter.showStudio()
            }
        }
        studioViewModel.loadCategories()
    }

    /**
     * Returns -1 when the intent has no such extra.
     */
    private fun readLastVisibleCategoryId() = intent.getLongExtra("keyLastVisibleCategoryId", -1)

    /**
     * A missing extra makes the non-null cast throw, and the catch turns that into an empty map.
     * Entry types are not checked.
     */
    @Suppress("UNCHECKED_CAST")
    private fun readLastVisibleTemplateIdMap(): HashMap<Long, Long> =
        try {
            intent.getSerializableExtra("keyLastVisibleTemplateIdMap") as HashMap<Long, Long>
        } catch (e: Throwable) {
            HashMap<Long, Long>()
        }

    /**
     * Returns an empty string when no scheme was passed.
     */
    private fun readScheme(): String = intent.getStringExtra("keyScheme") ?: ""

    /**
     * Lets code outside the activity request a reload on the next resume.
     */
    fun setReloadOnResume(reloadOnResume: Boolean) {
        this.reloadOnResume = reloadOnResume
    }

    companion object {

        /**
         * Starts the activity for a result with the given request code. The map and scheme may be
         * null, and a null map becomes an empty one in readLastVisibleTemplateIdMap. finish sends
         * back the same map key and, when the list is showing, the category key.
         */
        @JvmStatic
        fun start(activity: Activity, lastVisibleCategoryId: Long, lastVisibleTemplateIdMap: HashMap<Long, Long>?, scheme: String?, requestCode: Int) {
            Intent(activity, StudioActivity::class.java).apply {
                putExtra("keyLastVisibleCategoryId", lastVisibleCategoryId)
                putExtra("keyScheme", scheme)
                putExtra("keyLastVisibleTemplateIdMap", lastVisibleTemplateIdMap)
                activity.startActivityForResult(this, requestCode)
            }
        }
    }
}
