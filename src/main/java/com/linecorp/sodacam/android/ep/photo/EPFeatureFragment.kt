/*
 * Base fragment for photo-edit features. It runs a one-time init once the fragment is attached;
 * the trigger is the enter transition's listener or, after a state restore, the preview becoming
 * ready. Init binds the subscription UI, registers back handling and launches controller setup.
 * Setup loads a model, prepares controllers under a loading indicator and moves a state flow from
 * MODEL_DOWNLOAD to READY_CONTROLLER, so subclasses can await a stage and the transition's end.
 * Exit steps back out of open sub-content or finishes the feature, and confirm applies a snapshot
 * only when there are changes and the subscription allows it.
 */
package com.linecorp.sodacam.android.ep.photo

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.transition.Fade
import androidx.transition.Transition
import com.linecorp.sodacam.android.ep.EPPreviewZoomViewModel
import com.linecorp.sodacam.android.ep.EditControllerManager
import com.linecorp.sodacam.android.ep.common.touchprevent.EditTouchPreventView
import com.linecorp.sodacam.android.ep.common.sensetime.COSensetimeLoader
import com.linecorp.sodacam.android.ep.ext.editViewModels
import com.linecorp.sodacam.android.ep.ext.requireEditHost
import com.linecorp.sodacam.android.ep.ext.requireFeatureHost
import com.linecorp.sodacam.android.ep.layer.EPLayerViewModel
import com.linecorp.sodacam.android.ep.model.EPContent
import com.linecorp.sodacam.android.ep.model.byFeature
import com.linecorp.sodacam.android.ep.model.EPSchemeMode
import com.linecorp.sodacam.android.ep.model.EditCommonUI
import com.linecorp.sodacam.android.ep.nclick.EPNClickData
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.ep.nclick.EPSubscriptionNClickData
import com.linecorp.sodacam.android.extension.addTransitionCallbacks as addTransitionListener
import com.linecorp.sodacam.android.infra.preference.AppUnlockPreference
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import com.linecorp.sodacam.android.san.unlock.EditFreeCount
import com.linecorp.sodacam.android.san.unlock.SodaVipPosition
import com.linecorp.sodacam.android.san.unlock.UnlockAdDialog
import com.linecorp.sodacam.android.vip.widget.UnlockTooltipLayer
import com.fendezo.baobab.editor.image.layer.EditMenuFrom
import com.fendezo.baobab.render.ImageRenderMode
import com.fendezo.common.san.feature.unlock.UnlockContent
import com.fendezo.common.san.feature.unlock.model.UnlockType
import com.fendezo.common.san.feature.unlock.model.VipPosition
import com.fendezo.viewcomponent.xml.extension.launchInLifecycleScope as launchOnLifecycle
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import com.linecorp.sodacam.android.ep.model.EPFeature
import kotlinx.coroutines.flow.take
import unnamed.EditEvent
import unnamed.EditFeature
import unnamed.EditFeatureParam as FeatureParam
import unnamed.SchemeDataHandler
import unnamed.SchemeProcessor
import unnamed.addBackPressedCallback
import unnamed.MapUtils2
import unnamed.addCallbackToFragment
import unnamed.CollectionUtils
import unnamed.lazySensetimeLoader
import unnamed.makeVisible
import unnamed.sendNClick
import unnamed.setVisibleOrGone
import unnamed.toNClickParams

/**
 * Subclass hooks run in this order: onFeatureStart, setUpCollectState and setUpCollectEvent run
 * synchronously during init, then prepareController and onReadyController run inside the loading
 * block, and awaitFeatureSetup runs after that block has finished.
 */
abstract class EPFeatureFragment :
    EPPageFragment(),
    SchemeDataHandler,
    SchemeProcessor,
    EditFeature {

    companion object {

        /**
         * Walks up the parentFragment chain starting with the given fragment itself, so a feature
         * fragment returns itself; yields null when no ancestor is an EPFeatureFragment.
         */
        fun findFeatureFragment(fragment: Fragment): EPFeatureFragment? {
            var current: Fragment? = fragment
            while (current != null && current !is EPFeatureFragment) {
                current = current.parentFragment
            }
            return current as? EPFeatureFragment
        }

        fun findFeatureFragmentOrSelf(fragment: Fragment): Fragment = findFeatureFragment(fragment) ?: fragment
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set to true only when init runs while the fragment is added; the retry runnable reads it so
     * a queued retry does nothing once init has happened.
     */
    private val featureReady = AtomicBoolean(false)

    // Retries initFeature until the fragment is attached.
    private val retryInitRunnable = Runnable {
        featureReady.get()
        if (!featureReady.get()) {
            initFeature()
        }
    }
    /**
     * Starts false and becomes true in initFeature; callers observe it through getReadyFlow.
     */
    private val readyFlow = MutableStateFlow(featureReady.get())
    internal val subscriptionViewModel: EPSubscriptionViewModel by editViewModels()
    protected val newMarkViewModel: EPNewMarkViewModel by editViewModels { EPNewMarkViewModel.createFactory() }
    private val pageViewModel: EPPageViewModel by editViewModels { EPPageViewModel.getFactory() }
    val unlockViewModel: EPUnlockViewModel by editViewModels()
    protected val snapshotViewModel: EPSnapshotViewModel by editViewModels()
    protected val faceCountViewModel: EPFaceCountViewModel by activityViewModels()
    protected val previewZoomViewModel: EPPreviewZoomViewModel by activityViewModels()
    private val layerViewModel: EPLayerViewModel by editViewModels {
        EPLayerViewModel.createFactory(requireContext(), requireEditHost())
    }
    protected val freeMarkViewModel: EPFreeMarkViewModel by editViewModels { EPFreeMarkViewModel.getFactory() }
    /**
     * Lazy, so the host is looked up on first use rather than at construction, when the fragment
     * is not yet attached.
     */
    @get:JvmName("editHostValue") // getEditHost() below hands it to the subclasses
    private val editHost by lazy { requireEditHost() }
    private val featureHost by lazy { requireFeatureHost() }
    protected val sensetimeLoader: COSensetimeLoader by lazySensetimeLoader()
    open val controllerManager = EditControllerManager()

    /**
     * The image editor's controllers, as the screen's editor owner (the photo editor screen above it)
     * holds them; the image editor is both its editor control and its controllers.
     */
    public override fun controllers(): unnamed.ImageEditorControl =
        generateSequence(parentFragment) { it.parentFragment }
            .filterIsInstance<unnamed.ImageEditorOwner>()
            .first()
            .getEditorControl()
    /** The image editor's preview (its render gate), which renders and captures the edited photo. */
    fun previewController(): unnamed.RenderPreviewController =
        (controllers() as com.fendezo.baobab.editor.image.ImageEditor).getRenderGate()
    /**
     * Enabled from creation; it is registered against the view lifecycle during init and disabled
     * when the feature closes, so the back press goes on to the parent.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBackPressed(this)
        }
    }
    protected lateinit var param: FeatureParam
    /**
     * Always NONE here; subclasses change the reported menu source by overriding getEditMenuFrom.
     */
    private val editMenuFromLazy = lazy { EditMenuFrom.NONE }
    /**
     * Filled from the arguments in onCreate or by applySchemeData; an empty string means nothing
     * is waiting to be handled.
     */
    private var pendingSchemeData: String = ""
    /**
     * The same name is given to every view from getTransitionViews in onViewCreated.
     */
    protected val transitionName = "transitionTarget"
    /**
     * Set to true by the enter transition's second listener callback; it stays false if
     * createEnterTransition returns null, and awaitEndTransition waits on it.
     */
    private val transitionEndFlow = MutableStateFlow(false)
    /**
     * Compared with >= in awaitFeatureUntil, so it only moves forward: NONE, then MODEL_DOWNLOAD,
     * then READY_CONTROLLER.
     */
    private val featureStateFlow = MutableStateFlow(EPSchemeMode.NONE)
    /**
     * -1 means no unlock banner has recorded a free count; logMenuDone then reports "none".
     */
    private var unlockCount = -1

    /**
     * Reads param, so it is valid only after onCreate has assigned it; the lateinit field throws
     * before that.
     */
    open val renderMode: ImageRenderMode get() = getImageRenderMode()

    /** The feature's image render mode: its menu entry's (param) unless the feature's screen reports its own. */
    open fun getImageRenderMode(): ImageRenderMode = param.renderMode

    open val featureKey: String get() = param.keyName

    fun getReadyFlow(): Flow<Boolean> = readyFlow

    open fun getEditMenuFrom(): EditMenuFrom = editMenuFromLazy.value

    protected open fun getFeatureNClick(): EPNClickEvent = createNClickParam()

    /** The feature's nClick event, as the features that build it on demand name it (None by default). */
    protected open fun createNClickParam(): EPNClickEvent = EPNClickEvent.None

    /** The nClick data a feature's snapshot carries (createNClickData's). */
    protected fun snapshotExtras(): EPNClickData = createNClickData()

    protected open fun createNClickData(): EPNClickData = EPNClickData(getFeatureNClick(), getEditMenuFrom())

    open fun getVipStateFlow(): StateFlow<Boolean> = usedVipContentFlow()

    /** Whether the feature's current result uses VIP content (the subscription bar and apply read it). */
    open fun usedVipContentFlow(): StateFlow<Boolean> = MutableStateFlow(false)

    /** The feature's unlock state (unlocked for a non-VIP user), where the feature has an unlock handler. */
    open fun unlockFlow(): Flow<Boolean> = flowOf(false)

    /** Whether the original button may be pressed; it drives the button's enabled state. */
    open fun originalAvailableFlow(): Flow<Boolean> = originalState

    override fun originalEnabledFlow(): Flow<Boolean> = originalAvailableFlow()

    open val loadingState: Flow<Boolean>
        get() = loadingState()?.map { it == true } ?: flowOf(false)

    /** The feature's long-task progress in percent (null: none), which the edit screen shows. */
    open fun getProgressStateFlow(): Flow<Int?> = flowOf(null)

    protected open fun getTransitionViews(): List<View> = emptyList()

    protected open fun hasSchemeData(): Boolean = param.scheme.isNotEmpty()

    override fun getEditContent(): EPContent = pageViewModel.content

    /** The page's content (EPPageFragment's), the same as getEditContent. */
    override val content: EPContent get() = pageViewModel.content

    /**
     * The page's original state is true once the feature has changed the image.
     */
    protected fun hasChanges(): Boolean = confirmEnabled ?: originalState.value

    /** The last value of confirmEnabledFlow, null until it first emits. */
    private var confirmEnabled: Boolean? = null

    /** Whether confirm applies the feature (hasChanges reads it); by default the original state. */
    open fun confirmEnabledFlow(): Flow<Boolean> = applyState()?.map { it == true } ?: originalState

    /**
     * Views inside the feature's own layer that stay touchable while the feature is open (the
     * touch-prevent layer passes touches on to them).
     */
    open val featureLayerTouchableContainers: List<View> get() = touchTargetViews()

    // Returns the scheme data not yet handled and clears it.
    protected fun consumePendingSchemeData(): String {
        val data = pendingSchemeData
        pendingSchemeData = ""
        return data
    }

    private fun initFeature() {
        // Not yet attached: queue the retry runnable 50 ms later, and repeat until the fragment is
        // added or onDestroy removes the callback.
        if (!isAdded) {
            param.keyName
            mainHandler.postDelayed(retryInitRunnable, 50L)
            return
        }
        // The flag is set before anything else so that a pending retry becomes a no-op. Controller
        // setup is only launched here, so the two hooks below run before the controllers are
        // ready.
        featureReady.set(true)
        readyFlow.value = featureReady.get()
        param.keyName
        setUpFeatureController()
        updateFeatureUi()
        viewLifecycleOwner.launchOnLifecycle { confirmEnabledFlow().collect { confirmEnabled = it } }
        featureLayerTouchableContainers.forEach { EditTouchPreventView.markTouchable(it) }
        registerBackPressCallback()
        loadViewBinding()
        onFeatureStart()
        setUpCollectState()
        setUpCollectEvent()
    }

    private fun registerBackPressCallback() {
        addBackPressedCallback(viewLifecycleOwner, backPressCallback)
    }

    private fun setUpFeatureController() {
        // Bound to the view lifecycle, so the loading work stops when the view is destroyed.
        viewLifecycleOwner.launchOnLifecycle {
            // The second argument exits the feature; the trailing block does the setup once the
            // loader invokes it.
            sensetimeLoader.runOnSensetimeModel(param.sensetimeModel, { exitFeature() }) {
                featureStateFlow.value = EPSchemeMode.MODEL_DOWNLOAD
                // join waits for the loading-wrapped job, so onFeatureLoaded always runs after
                // READY_CONTROLLER is set and the loading block has finished.
                loadingUiHandler.launchWithLoading {
                    prepareController()
                    pageViewModel.awaitPageReady()
                    onReadyController()
                    featureStateFlow.value = EPSchemeMode.READY_CONTROLLER
                }.join()
                awaitFeatureSetup()
            }
        }
    }

    private fun updateFeatureUi() {
        subscriptionViewModel.bindFeature(param.keyName, renderMode.isOriginalMode(), getVipStateFlow(), loadingState)
        // The page's loading and progress follow this feature while its view lives.
        viewLifecycleOwner.launchOnLifecycle { loadingState.collect { pageViewModel.setLoading(it) } }
        viewLifecycleOwner.launchOnLifecycle { getProgressStateFlow().collect { pageViewModel.setProgress(it) } }
    }

    override fun processScheme(schemeData: String) {
        if (schemeData.isNotEmpty()) {
            schemeLaunch(schemeData)
        }
    }

    /**
     * Replaces param with a copy so hasSchemeData and later reads see the new data, marks it
     * pending, then hands it to the subclass hook.
     */
    fun applySchemeData(schemeData: String) {
        param = param.copy(scheme = schemeData)
        pendingSchemeData = param.scheme
        processScheme(schemeData)
    }

    /** A link for the page already shown (EditParentFragment.showItem) comes in here. */
    override fun process(scheme: String) = applySchemeData(scheme)

    protected open fun onBackPressed(callback: OnBackPressedCallback) {
        onBeforeOnClose(callback)
    }

    /** A back press from the feature's own close button: handled as the system back press is. */
    protected fun onBackPressed() = onBackPressed(backPressCallback)

    /** What a back press does before the feature closes; by default the feature exits. */
    protected open fun onBeforeOnClose(callback: OnBackPressedCallback) {
        exitFeature()
    }

    /** Binds the feature's own view listeners; runs during init, before onFeatureStart. */
    protected open fun loadViewBinding() {}

    /** Handles a scheme given to the feature (processScheme passes on a non-empty one). */
    protected open fun schemeLaunch(schemeData: String) {}

    protected open suspend fun prepareController() {
        controllerManager.featureOn()
    }

    protected open fun releaseController() {
        controllerManager.releaseAll()
    }

    protected open suspend fun onReadyController() {}

    protected open suspend fun awaitFeatureSetup() {}

    protected open fun onFeatureStart() {}

    protected open fun setUpCollectState() {}

    protected open fun setUpCollectEvent() {}

    protected open fun createEnterTransition(): Transition? = Fade()

    protected open fun createExitTransition(): Transition = Fade()

    open suspend fun awaitSnapshotFeature(isVip: Boolean): EPSnapshotViewModel.Info =
        createSnapshotArgs(isVip) as? EPSnapshotViewModel.Info ?: EPSnapshotViewModel.Info.default

    /**
     * Returns at once if the transition has already ended.
     */
    protected suspend fun awaitEndTransition() {
        transitionEndFlow.first { it }
    }

    protected suspend fun awaitFeatureAndTransition(state: EPSchemeMode) {
        awaitFeatureUntil(state)
        awaitEndTransition()
        // Adds a fixed 100 ms pause after both the feature stage and the transition end have been
        // reached.
        delay(100L)
    }

    protected suspend fun awaitFeatureUntil(state: EPSchemeMode) {
        // Enum comparison follows declaration order; for example, awaiting MODEL_DOWNLOAD resumes
        // while the state is MODEL_DOWNLOAD or READY_CONTROLLER.
        featureStateFlow.first { it >= state }
    }

    /**
     * Logs the menu as cancelled before leaving.
     */
    open fun onDismissFeature() {
        logMenuDone(false)
        exitFeature()
    }

    /** The close button: the feature is dismissed as cancelled (a feature may refuse while it holds edits). */
    protected open fun performCloseClicked() {
        onDismissFeature()
    }

    /** A cancel that drops the feature's edits: it is dismissed whatever its state. */
    protected open fun performCloseRestoreClicked() {
        onDismissFeature()
    }

    protected open fun exitFeature() {
        // With sub-content open, a back event closes only that sub-content and the feature stays
        // open; the feature finishes only when no sub-content is showing.
        if (!pageViewModel.subContent.isNone) {
            pageViewModel.send(EditEvent.back())
            return
        }
        backPressCallback.addCallbackToFragment(this)
    }

    /**
     * Sends a menuDone event with the button "apply" or "cancel". Unlock fields are added only if
     * the feature is unlocked; for example, a banner that recorded count 3 yields Unlock_count 3,
     * and no banner yields "none".
     */
    private fun logMenuDone(onConfirmed: Boolean) {
        val featureNClick = getFeatureNClick()
        if (featureNClick.isNone) {
            return
        }
        val keyName = pageViewModel.content.keyName
        val menu = "Menu" to featureNClick.nClickName
        val button = "Button" to MapUtils2.choose(onConfirmed, "apply", "cancel")
        val extraParams = featureNClick.nClickParam
        val unlockParams = if (subscriptionViewModel.isUnlocked(featureKey)) {
            val count = unlockCount
            CollectionUtils.joinParams(
                "Unlock_count" to (if (count != -1) count else "none"),
                "Unlock_type" to "always",
                "Unlock_position" to SodaVipPosition.byFeature()[pageViewModel.subContent]?.id
            )
        } else {
            ""
        }
        sendNClick("edit", keyName, "menuDone", CollectionUtils.joinParams(menu, button, extraParams, unlockParams))
    }

    /**
     * Acts only in original render mode. Without changes it exits. With changes but no
     * subscription availability it opens the subscription page and stays open; otherwise it logs
     * apply and applies a snapshot fetched with the VIP or unlocked state.
     */
    open fun applyFeature() {
        if (!renderMode.isOriginalMode()) {
            return
        }
        if (hasChanges()) {
            if (!subscriptionViewModel.usableContent.value) {
                showSubscriptionPage()
                return
            }
            logMenuDone(true)
            val isVip = getVipStateFlow().value || subscriptionViewModel.unlockedFlow().value
            viewLifecycleOwner.launchOnLifecycle {
                snapshotViewModel.pushInfo(awaitSnapshotFeature(isVip))
            }
            return
        }
        exitFeature()
    }

    /** Confirms the feature from its own confirm button: the same path as the bottom confirm. */
    fun confirmFeature() = applyFeature()

    /** The page's current tab (its content), as the menu logs name it. */
    protected fun getCurrentTab(): EPContent = pageViewModel.content

    protected val currentTab: EPContent
        @JvmName("currentTabContent") get() = getCurrentTab()

    /** The edit host this feature runs in (looked up on first use). */
    fun getEditHost() = editHost

    fun logUnlockEntry(content: UnlockContent) {
        sendNClick("subscribe", "unlock", "entry", content.toNClickParams(getFeatureNClick().nClickName, isEntry = true))
    }

    fun setBottomVipBadge(isFree: Boolean) {
        // Does nothing when no bottom action view is merged in.
        val bottom = getMergedViewOrNull(EditCommonUI.BOTTOM_ACTION) ?: return
        bottom.findViewById<ImageView>(com.fendezo.soda.android.R.id.bottom_title_vip_mark)?.setImageResource(
            if (isFree) com.fendezo.soda.android.R.drawable.edit_free_badge else com.fendezo.soda.android.R.drawable.icon_vip_title
        )
    }

    fun setUnlockBannerText(freeCount: EditFreeCount, content: UnlockContent? = null) {
        // The banner is shown only for a limited free count with banner-enabled content; every
        // other case hides the tooltip layer and records the banner as not shown.
        if (!freeCount.isUnlimited && content != null && content.isBannerEnabled()) {
            val layer = getMergedViewOrNull(EditCommonUI.FREE_COUNT) as? UnlockTooltipLayer
            if (layer != null) {
                sendNClick("subscribe", "ulkBanner", "view", content.toNClickParams(content.vipPosition.id, freeCount.remainCount))
                // Kept so that a later menuDone log can report how many free uses the banner
                // showed.
                unlockCount = freeCount.remainCount
                unlockViewModel.setRemainCount(freeCount.remainCount)
                layer.setOnButtonClickListener {
                    sendNClick("subscribe", "ulkBanner", "click", content.toNClickParams(content.vipPosition.id, freeCount.remainCount))
                    showSubscriptionPage(EPSubscriptionNClickData(getFeatureNClick().getSubscriptionInfoIfUsedVip(PurchaseNclicks.UnlockPath.BANNER)))
                }
                layer.setText(
                    if (content.unlockType == UnlockType.ALWAYS && content.bannerText.isNotEmpty()) {
                        content.bannerText
                    } else {
                        freeCount.unlockBannerText.resolve(layer.context)
                    }
                )
                layer.makeVisible()
                unlockViewModel.setBannerShown(true)
                return
            }
            // The banner qualifies, but no tooltip layer is available, so it is recorded as not
            // shown.
            unlockViewModel.setBannerShown(false)
            return
        }
        unlockViewModel.setBannerShown(false)
        (getMergedViewOrNull(EditCommonUI.FREE_COUNT) as? UnlockTooltipLayer)?.setVisibleOrGone(false)
    }

    /**
     * Wraps the event in subscription click data; the overload below accepts prebuilt data, as the
     * banner and popup paths use with an unlock path attached.
     */
    fun showSubscriptionPage(featureNClick: EPNClickEvent = getFeatureNClick(), dismissRunnable: Runnable? = null) {
        val data = EPSubscriptionNClickData(featureNClick)
        subscriptionViewModel.showSubscriptionDialog(requireActivity().supportFragmentManager, data, dismissRunnable)
    }

    fun showSubscriptionPage(nClickData: EPSubscriptionNClickData, dismissRunnable: Runnable? = null) {
        subscriptionViewModel.showSubscriptionDialog(requireActivity().supportFragmentManager, nClickData, dismissRunnable)
    }

    /** The unlock handler's free count: shows or hides the free-use banner for the content. */
    fun updateFreeCount(freeCount: EditFreeCount, content: UnlockContent? = null) = setUnlockBannerText(freeCount, content)

    /**
     * The unlock handler's title state: while the feature is unlocked (and not purchase base) the
     * bottom title shows the free badge, and the unlock counts for the menuDone log and apply.
     */
    fun setPurchaseTitleVisible(visible: Boolean) {
        setBottomVipBadge(visible)
        subscriptionViewModel.setUnlocked(featureKey, visible)
    }

    /** The unlock content of this feature, as the unlock handler found it. */
    private var boundUnlockContent: UnlockContent? = null

    fun setUnlockContent(content: UnlockContent) {
        boundUnlockContent = content
    }

    fun showUnlockPopup(vipPosition: VipPosition, content: UnlockContent) = showUnlockVipDialog(vipPosition, content)

    /**
     * The VIP popup shown before the subscription page: it offers the subscription, and
     * [onSubscribe] runs only when the user taps subscribe (cancel closes it and nothing follows).
     */
    fun showVipPopup(onSubscribe: () -> Unit) {
        val dialog = UnlockAdDialog.newInstance(SodaVipPosition.NONE)
        dialog.setListener(object : UnlockAdDialog.Listener {
            override fun onSubscribeClicked(dialog: UnlockAdDialog) = onSubscribe()

            override fun onShown() {}

            override fun onCanceled() {}
        })
        dialog.show(childFragmentManager, "VipPopup")
    }

    fun showUnlockVipDialog(vipPosition: VipPosition, unlockContent: UnlockContent) {
        val dialog = UnlockAdDialog.newInstance(SodaVipPosition.NONE)
        dialog.setListener(object : UnlockAdDialog.Listener {
            override fun onSubscribeClicked(dialog: UnlockAdDialog) {
                sendNClick("subscribe", "ulkPopup", "click", unlockContent.toNClickParams(getFeatureNClick().nClickName, 0))
                showSubscriptionPage(EPSubscriptionNClickData(getFeatureNClick().getSubscriptionInfoIfUsedVip(PurchaseNclicks.UnlockPath.POPUP)))
            }

            override fun onShown() {
                // Records the popup as shown for the given vipPosition, then logs the view event.
                AppUnlockPreference.markPopupShown(vipPosition)
                sendNClick("subscribe", "ulkPopup", "view", unlockContent.toNClickParams(getFeatureNClick().nClickName, 0))
            }

            override fun onCanceled() {}
        })
        // Shown with the child fragment manager, so the dialog belongs to this fragment.
        dialog.show(childFragmentManager, "UnlockVipDialog")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first, because param is read by nearly every other member.
        param = FeatureParam(arguments)
        pendingSchemeData = param.scheme
        // The listener is attached only when a subclass supplies an enter transition; its first
        // callback starts init and its second marks the transition as ended.
        enterTransition = createEnterTransition()?.apply {
            addTransitionListener({ initFeature() }, { transitionEndFlow.value = true })
        }
        exitTransition = createExitTransition()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        for (target in getTransitionViews()) {
            target.transitionName = transitionName
        }
        if (savedInstanceState != null) {
            // Restored without an enter transition: init once the preview is ready.
            viewLifecycleOwner.launchOnLifecycle {
                previewZoomViewModel.previewReady.filter { it }.take(1).collect {
                    transitionEndFlow.value = true
                    initFeature()
                }
            }
        }
        // Runs every time the view is created with whatever is still pending; it does not clear
        // the pending data, which consumePendingSchemeData does.
        processScheme(pendingSchemeData)
    }

    override fun onDestroyView() {
        // Unbinds the subscription UI and releases the controllers before the view is torn down.
        subscriptionViewModel.removeFeature(param.keyName)
        pageViewModel.setLoading(false)
        pageViewModel.setProgress(null)
        releaseController()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Drops any queued init retry so it cannot run after the fragment is destroyed.
        mainHandler.removeCallbacks(retryInitRunnable)
        super.onDestroy()
    }

    // region The hooks under the names the AI hair and makeup screens give them

    /** Suspends until the feature reaches [state] (awaitFeatureUntil). */
    protected suspend fun awaitSchemeMode(state: EPSchemeMode) = awaitFeatureUntil(state)

    /** The AI face screen's name for awaitSchemeMode (internal: the filter page's scheme handler calls it too). */
    internal suspend fun applySchemeMode(state: EPSchemeMode) = awaitFeatureUntil(state)

    /** The preview's original-image switch (the AI face screen's name). */
    protected val originalViewModel: EPOriginalImageViewModel get() = originalImageViewModel

    /** The image being edited (the AI face screen's name for editSession). */
    protected fun getRenderViewModel(): EditImageSession = editSession()

    /** The page's subscriptions, disposed with it (the makeup screen's name for disposables). */
    protected val compositeDisposable get() = disposables

    /** Leaves the feature (exitFeature). */
    protected fun closeFeature() = exitFeature()

    /** The snapshot was applied: the feature is left (the makeup screen's name). */
    protected fun onSnapshotApplied() = exitFeature()

    /** Opens the subscription page; [onDismiss] runs when it closes. */
    protected fun requestSubscription(onDismiss: () -> Unit) =
        showSubscriptionPage(dismissRunnable = Runnable { onDismiss() })

    /** The click log a snapshot carries (createNClickData). */
    protected fun snapshotSource(): EPNClickData = createNClickData()

    /** The makeup screen's name for snapshotSource. */
    protected fun createImageForSave(): EPNClickData = createNClickData()

    /** The feature open on the page. */
    protected fun currentMenu(): EPFeature = pageViewModel.feature

    /** The preview's original-image switch (hold to show the original). */
    protected fun editPreview(): EPOriginalImageViewModel = originalImageViewModel

    /** Records for crash reports which feature is at work (the remove screen logs it as each task starts). */
    inner class FeatureInfoLog {
        fun logRunningFlag() = unnamed.CrashReporter.setCustomKey("runningFeature", param.keyName)
    }

    /** The feature's running-state log (the remove screen's name). */
    protected fun getFeatureInfoViewModel() = FeatureInfoLog()

    /** Replaces the feature's parameters (the render mode a feature sets for itself in onCreate). */
    protected fun setParams(params: FeatureParam) {
        param = params
    }

    /** The image being edited (its size from the preview zoom state). */
    protected fun editSession(): EditImageSession = EditImageSession(previewZoomViewModel.getOriginalImageSize())

    /**
     * The feature's snapshot as an EPSnapshotViewModel.Info (SnapshotArgs), or null; the default
     * awaitSnapshotFeature applies it.
     */
    protected open suspend fun createSnapshotArgs(isVip: Boolean): Any? = null

    /** The feature's loading state (true while loading), or null: loadingState reads it. */
    protected open fun loadingState(): StateFlow<*>? = null

    /** Whether confirming applies something, or null: confirmEnabledFlow reads it. */
    protected open fun applyState(): StateFlow<*>? = null

    /** The feature's own views that stay touchable (featureLayerTouchableContainers). */
    protected open fun touchTargetViews(): List<View> = emptyList()

    // endregion

}
