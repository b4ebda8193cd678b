/*
 * Shows one promotional banner per screen position as a non-focusable PopupWindow near the bottom
 * of a root view, with an image or a looping muted video, text with an optional live countdown, a
 * close button and a click that opens a link. Callers go in order: loadBanner has the shared
 * container load data, initPopup fetches this position's model and builds the view and window, and
 * showPopup places the window; start runs all three. makeVisible and hidePopup toggle a shown
 * window without dismissing it and track progress in visibleStateFlow, while reset dismisses the
 * window and clears all per-show state. A companion map shared by every instance records which
 * positions show a banner.
 */
package com.linecorp.sodacam.android.san.floatingbanner

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.webview.WebViewActivity
import com.fendezo.common.san.feature.floatingbanner.FloatingBannerModel
import com.fendezo.soda.android.R
import com.fendezo.workbag.extension.launchWhenResumed

import java.net.URISyntaxException
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

import unnamed.AnalyticsLogger
import unnamed.ColorResolver
import unnamed.DispatcherProvider
import unnamed.DisplayUtils
import unnamed.FloatingBannerContainer
import unnamed.IntentResolver
import unnamed.SanRegistry
import unnamed.SchemeLauncher
import unnamed.SchemeRouter
import unnamed.ThrottleRegistry
import unnamed.invisible
import unnamed.isValidUrl
import unnamed.visible

/**
 * The providers are read at each call, so the activity, root view and margins are taken as they
 * are at that moment. Each public entry point checks checkIsUsable first, directly or through the
 * method it delegates to. When it is false the call returns early, except that hidePopup and
 * makeVisible record a failed attempt instead.
 */
class SodaFloatingBanner(
    private val position: String,
    private val activityProvider: () -> FragmentActivity,
    private val bottomMarginProvider: () -> Int,
    private val rootViewProvider: () -> ViewGroup?,
    private val checkIsUsable: () -> Boolean,
    private val checkIsVisible: () -> Boolean,
    private val defaultVisibleState: VisibleState
) {
    /**
     * Resolved on first use, so the registry must hold a container before any method that touches
     * it runs.
     */
    private val container: FloatingBannerContainer by lazy {
        SanRegistry.floatingBannerContainer
    }

    enum class Position(val value: String) {
        GNB_CAMERA("gnb_camera"),
        GALLERY("gallery"),
        GNB_HOME("gnb_home"),
        GNB_FEED("gnb_feed"),
    }

    companion object {
        /**
         * Lives in the companion, so every banner instance writes its own position key into the
         * same map.
         */
        private val visibleMap = MutableStateFlow<MutableMap<String, Boolean>>(mutableMapOf())
        private val visibleMapFlow = visibleMap.asStateFlow()

        /**
         * An empty map gives false, and so does a map such as {gallery=false}; one true entry is
         * enough to give true.
         */
        fun isAnyVisible(): Boolean =
            visibleMap.value.isNotEmpty() && visibleMap.value.any { it.value }

        /** Whether tooltips are hidden by a floating banner: one is shown at some position. */
        fun isFloatingBannerHidden(): Boolean = isAnyVisible()
        /**
         * Writes a fresh copy so the StateFlow sees a new value; writing the same visibility twice
         * gives an equal map, which a StateFlow does not emit again.
         */
        fun updateVisible(position: String, visible: Boolean) {
            visibleMap.value = visibleMap.value.toMutableMap().apply {
                this[position] = visible
            }
        }

        fun visibleFlow(): StateFlow<MutableMap<String, Boolean>> = visibleMapFlow

        /**
         * The line separator that CountdownTask strips from a banner's text.
         */
        fun lineSeparator(banner: SodaFloatingBanner): String = System.lineSeparator()

        /**
         * The banner's main-thread handler, on which CountdownTask reposts itself.
         */
        fun handler(banner: SodaFloatingBanner): Handler = banner.mainHandler
    }

    private val tag = "SodaFloatingBanner"

    /**
     * Placeholder in the banner text that the countdown runnable replaces with a live hh:mm:ss
     * timer.
     */
    private val countdownToken = "{countdown}"

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Set from the IO fetch in initPopup, even when the result is null or empty, and cleared by
     * reset; showPopup reads it to report the show.
     */
    private var currentModel = MutableStateFlow<FloatingBannerModel?>(null)

    /**
     * Null until initPopup succeeds and again after reset; hidePopup and makeVisible suspend on it
     * until a window exists.
     */
    private var popupFlow = MutableStateFlow<PopupWindow?>(null)

    private val visibleStateFlow = MutableStateFlow(defaultVisibleState)

    private var loadJob: Job? = null

    /**
     * The system part of the offset, taken from DisplayUtils at show time; updateBottomMargin
     * keeps it and only re-reads the provider part.
     */
    private var bottomMargin = 0

    private var yOffset = 0

    /**
     * Kept so that hiding and reset can remove the pending tick and makeVisible can post it again.
     */
    private var countdownRunnable: Runnable? = null

    /**
     * Set when dismissPopup takes the window down; cleared by showPopup and reset.
     */
    private var needsRestore = false

    @Suppress("unused")
    private var lastClosedId = ""

    /**
     * Created in createView only for video banners and released and nulled by reset.
     */
    private var player: ExoPlayer? = null

    /**
     * Set when showPopup finds the container not yet loaded. While it is set, later showPopup
     * calls fail, until initPopup consumes it with getAndSet and shows the window itself.
     */
    private val showReserved = AtomicBoolean(false)

    /**
     * Limits onPopupFirstShown and the "show" analytics event to one per reset cycle.
     */
    private var shownOnce = false

    /**
     * REQUIRED means a state is wanted but not yet applied, and it is also the state left after a
     * failed attempt. CHANGING means a change is running and COMPLETED means it is done.
     */
    enum class VisibleState {
        VISIBLE_REQUIRED,
        VISIBLE_CHANGING,
        VISIBLE_COMPLETED,
        GONE_REQUIRED,
        GONE_CHANGING,
        GONE_COMPLETED
    }

    /**
     * Inflates the banner view and binds media, colors, text and listeners. It throws when a
     * countdown banner has already expired, after telling the container, so initPopup fails and no
     * window is built.
     */
    private fun createView(activity: FragmentActivity, model: FloatingBannerModel): View {
        val newView = lazy {
            LayoutInflater.from(activity).inflate(R.layout.san_floating_banner, null, false)
        }

        newView.value.clearAnimation()

        val iconView = newView.value.requireViewById<ImageView>(R.id.icon)
        val playerView = newView.value.requireViewById<PlayerView>(R.id.player_thumbnail)
        val textView1 = newView.value.requireViewById<TextView>(R.id.text_upper)
        val textView2 = newView.value.requireViewById<TextView>(R.id.text_lower)
        val closeButton = newView.value.requireViewById<ImageView>(R.id.close)
        // The view is inflated with no parent, so its rootView is the inflated layout itself,
        // whose background gets the banner color.
        val containerView = newView.value.rootView

        val url = model.popupFiles?.firstOrNull()?.url.orEmpty()
        if (url.isNotEmpty()) {
            // Any URL containing ".mp4", for example ".../clip.mp4?v=2", takes the video path;
            // every other non-empty URL is loaded as an image through Glide.
            if (url.contains(".mp4")) {
                playerView.visible()
                iconView.invisible()
                playerView.useController = false

                // An existing player is reused unless it has been released; reset both releases it
                // and nulls it, so the next build creates a new one.
                if (player == null || player!!.isReleased) {
                    player = ExoPlayer.Builder(playerView.context)
                        .build()
                    player!!.setMediaItem(MediaItem.fromUri(Uri.parse(url)))
                    player!!.prepare()
                    player!!.repeatMode = Player.REPEAT_MODE_ALL
                    player!!.volume = 0f
                }
                playerView.player = player

                val bgColor = model.bannerContent?.backgroundColor
                // The shutter color shows until the first video frame arrives, and it falls back
                // to white when the banner color is missing or cannot be parsed.
                playerView.setShutterBackgroundColor(ColorResolver.parseOrDefault(bgColor, Color.WHITE))

                player?.play()
            } else {
                iconView.visible()
                playerView.invisible()

                Glide.with(activity)
                    .load(url)
                    .into(iconView)
            }
        } else {
            // With no media URL both views are hidden and the banner shows only text.
            playerView.invisible()
            iconView.invisible()
        }

        val containerBackgroundColor = model.bannerContent?.backgroundColor
        if (!containerBackgroundColor.isNullOrEmpty()) {
            // Color.parseColor throws on a malformed string; the exception leaves createView and
            // makes initPopup fail.
            applyBackgroundColor(containerView, Color.parseColor(containerBackgroundColor))
        }

        val endTime = model.countDownTime
        val includeCountdown = model.bannerContent?.text?.contains(countdownToken) == true
        // A countdown runs only with both a positive end time and the token in the text. With end
        // time 0 the text is shown as-is, token included.
        val showCount = endTime > 0 && includeCountdown
        val countdownFirst = model.bannerContent?.text?.startsWith(countdownToken) == true
        val currentRemainingTime = endTime - System.currentTimeMillis()
        if (showCount) {
            // The banner has already expired, so the container is told to hide it and the build is
            // aborted.
            if (currentRemainingTime <= 0) {
                container.updateState(model.id, model.displayPosition, false)
                throw IllegalStateException("currentRemainingTime is less than 0")
            }
        }

        // Each tick recomputes the remaining time from the wall clock and posts itself again a
        // second later. It stops when the activity is finishing, when there is no countdown, or at
        // expiry, where it also resets the banner.
        val countDownRunnable = object : Runnable {
            override fun run() {
                if (activity.isFinishing) return
                val message = model.bannerContent?.text.orEmpty()
                // Without a countdown the full text goes on the upper line, the lower line is
                // hidden and nothing is posted again.
                if (!showCount) {
                    textView1.text = message
                    textView2.invisible()
                    return
                }
                val remaining = endTime - System.currentTimeMillis()
                if (remaining <= 0) {
                    container.updateState(model.id, model.displayPosition, false)
                    reset()
                    return
                }
                // remaining time as hh:mm:ss, refreshed every second
                val seconds = remaining / 1000
                // Example: 3,725,400 ms remaining gives 3725 s, shown as 01:02:05. Hours do not
                // wrap at a day, so 90,000 s shows as 25:00:00.
                val countdown = String.format(
                    Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60
                )
                // For the text "{countdown} left" this gives "left"; countdownFirst then puts the
                // timer on the upper line and "left" below it.
                val rest = message.replace(countdownToken, "").trim()
                if (countdownFirst) {
                    textView1.text = countdown
                    textView2.text = rest
                } else {
                    textView1.text = rest
                    textView2.text = countdown
                }
                mainHandler.postDelayed(this, 1000L)
            }
        }

        countdownRunnable = countDownRunnable

        val textColor = model.bannerContent?.textColor
        if (!textColor.isNullOrEmpty()) {
            textView1.setTextColor(Color.parseColor(textColor))
            textView2.setTextColor(Color.parseColor(textColor))
        }

        // The first tick runs on the main looper after createView returns, which fills the text
        // before the window is first drawn.
        mainHandler.post(countDownRunnable)

        // Close dismisses and clears the banner first, then logs the event and marks the banner
        // hidden in the container.
        closeButton.setOnClickListener {
            this@SodaFloatingBanner.reset()

            //Analytics
            AnalyticsLogger.log("floating", "banner", "close", "BN:${model.id},Position:${position}")

            container.updateState(model.id, model.displayPosition, false)
        }

        newView.value.setOnClickListener {
            submitBannerClick(model, activity)
        }

        return newView.value
    }

    /**
     * Logs the click and updates the container, then opens the link unless its page is blocked. A
     * scheme URL opens externally only when its parsed scheme is accepted, "EXTERNAL" uses
     * ACTION_VIEW, "IN_APP" opens the web view, and any other type opens nothing. The banner is
     * reset in every case.
     */
    private fun submitBannerClick(
        model: FloatingBannerModel,
        activity: FragmentActivity,
    ) {
        ThrottleRegistry.submit {
            //Analytics
            AnalyticsLogger.log("floating", "banner", "click", "BN:${model.id},Position:${position}")

            container.updateState(model.id, model.displayPosition)

            val link = model.bannerContent?.link.orEmpty()
            val pageName = model.bannerContent?.schema.orEmpty()
            val linkType = model.bannerContent?.linkType.orEmpty()

            if (!IntentResolver.isBlocked(activity, pageName)) {
                if (link.isValidUrl()) {
                    if (SchemeRouter.isSchemeUrl(link)) {
                        try {
                            // URI_INTENT_SCHEME parsing throws URISyntaxException on a malformed
                            // link; it is caught and nothing is opened.
                            val intent = Intent.parseUri(link, Intent.URI_INTENT_SCHEME)
                            val scheme = intent?.data?.scheme
                            if (SchemeRouter.startsWithScheme(scheme)) {
                                SchemeLauncher.openExternalUrl(activity, link)
                            }
                        } catch (e: URISyntaxException) {
                            e.printStackTrace()
                        }
                    } else if (linkType == "EXTERNAL") {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                        // Starting the activity only when one resolves avoids an
                        // ActivityNotFoundException when no app handles the link.
                        if (intent.resolveActivity(activity.packageManager) != null) {
                            activity.startActivity(intent)
                        }
                    } else if (linkType == "IN_APP") {
                        val intent = WebViewActivity.createWebViewIntent(activity, link)
                        if (intent.resolveActivity(activity.packageManager) != null) {
                            activity.startActivity(intent)
                        }
                    }
                }
            }

            // Waits until the activity is resumed, for example after the user returns from the
            // opened page, before tearing the banner down.
            activity.launchWhenResumed {
                this@SodaFloatingBanner.reset()
            }
        }
    }

    /**
     * Requires the view's background to be a GradientDrawable; mutate gives this view its own
     * copy, so recoloring does not change other views built from the same drawable.
     */
    private fun applyBackgroundColor(view: View, color: Int) {
        val background = view.background.mutate()
        (background as GradientDrawable).setColor(color)
    }

    /**
     * Re-applies a requested or completed state after the window is placed. CHANGING states are
     * left alone so a change already running is not started twice.
     */
    private suspend fun syncVisibility() {
        visibleStateFlow.value.toString()
        when (visibleStateFlow.value) {
            VisibleState.VISIBLE_REQUIRED,
            VisibleState.VISIBLE_COMPLETED,
            -> applyVisibility(true)

            VisibleState.GONE_REQUIRED,
            VisibleState.GONE_COMPLETED,
            -> applyVisibility(false)

            else -> Unit
        }
    }

    /**
     * Dismisses the window but keeps it in popupFlow, so a later showPopup can place the same
     * window again.
     */
    suspend fun dismissPopup() {
        if (!checkIsUsable()) return
        withContext(DispatcherProvider.mainImmediate) {
            popupFlow.value?.dismiss()
            needsRestore = true
        }
    }

    /**
     * Hides a showing window without dismissing it: it stops taking touches, its content turns
     * invisible and the countdown stops. On failure the state stays GONE_REQUIRED, so the next
     * syncVisibility tries again.
     */
    suspend fun hidePopup() {
        runCatching {
            if (!checkIsUsable()) {
                throw IllegalStateException("is cannot gone")
            }
            visibleStateFlow.value.toString()
            withContext(DispatcherProvider.mainImmediate) {
                visibleStateFlow.value = VisibleState.GONE_CHANGING
                val popupWindow = popupFlow.first { it != null }
                    ?: throw IllegalStateException("popupWindow is null")
                // Hiding requires a window that is attached and showing; otherwise the attempt
                // fails into the onFailure branch.
                check(popupWindow.isAttachedInDecor) { "popupWindow is not attached in decor" }
                check(popupWindow.isShowing) { "popupWindow is not showing" }
                checkNotNull(popupWindow.contentView) { "popupWindow contentView is null" }

                with(popupWindow) {
                    isTouchable = false
                    // update() is needed for the touchable change to take effect on a window that
                    // is already shown.
                    update()

                    val rootView = contentView.rootView
                    rootView.invisible()

                    countdownRunnable?.let { mainHandler.removeCallbacks(it) }
                }
            }
        }.onSuccess {
            visibleStateFlow.value = VisibleState.GONE_COMPLETED
            updateVisible(position, false)
        }.onFailure { t ->
            Log.w(tag, "[$position]gone fail : ${t.message}")
            visibleStateFlow.value = VisibleState.GONE_REQUIRED
        }
    }

    /**
     * Builds the window once per reset cycle; a second call fails while a window exists. On
     * success it also performs a show that was deferred because the data was not yet loaded.
     */
    suspend fun initPopup() {
        if (!checkIsUsable()) return
        withContext(DispatcherProvider.mainImmediate) {
            runCatching {
                if (popupFlow.value != null) {
                    throw IllegalStateException("popupWindow already initialized")
                }
                val floatingBannerData = withContext(DispatcherProvider.io) {
                    container.fetchFloatingBanner(position).also { currentModel.value = it }
                }
                checkNotNull(floatingBannerData) { "floatingBannerData is null" }
                check(!floatingBannerData.isEmpty) { "floatingBannerData is none" }
                check(!floatingBannerData.isCleared) { "floatingBannerData is cleared" }

                popupFlow.value?.dismiss()
                createView(activityProvider(), floatingBannerData)
            }
            .onSuccess { v ->
                PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false).apply {
                    // 포인터 입력을 소비하지 않도록 설정 (상호작용 컨트롤 클릭은 막지 않음)
                    setTouchInterceptor { _, _ -> false }
                    isOutsideTouchable = false
                    isFocusable = false
                    animationStyle = R.style.FloatingBannerAnimationStyle
                }.also { popupFlow.value = it }
                val shouldShow = showReserved.getAndSet(false)
                if (shouldShow) {
                    showPopup()
                }
            }
            .onFailure { t ->
                Log.e(tag, "[$position]init fail : ${t.message}")
            }
        }
    }

    /**
     * Cancels any earlier load, and coroutineScope waits for the new launch, so this returns only
     * after loadBannerData finishes.
     */
    suspend fun loadBanner() {
        if (!checkIsUsable()) return
        withContext(DispatcherProvider.io) {
            loadJob?.cancel()
            coroutineScope {
                loadJob = launch { container.loadBannerData() }
            }
        }
    }

    /**
     * Runs without suspending, so click listeners and the countdown can call it. It returns the
     * banner to its pre-init state so initPopup can build again, but it leaves visibleStateFlow
     * and showReserved untouched.
     */
    fun reset() {
        if (!checkIsUsable()) return
        lastClosedId = currentModel.value?.id ?: ""
        popupFlow.value?.dismiss()
        popupFlow.value = null
        countdownRunnable?.let { mainHandler.removeCallbacks(it) }
        countdownRunnable = null
        bottomMargin = 0
        yOffset = 0
        currentModel.value = null
        shownOnce = false
        needsRestore = false
        player?.release()
        player = null
        updateVisible(position, false)
    }

    /**
     * After a one-second delay it checks that no show is reserved, the container is loaded, a
     * window exists, the banner may be visible and the root is attached. It then shows the window
     * at bottom center and notifies the container. If only the loading check fails, the show is
     * reserved for initPopup.
     */
    suspend fun showPopup() {
        if (!checkIsUsable()) return
        needsRestore = false
        withContext(DispatcherProvider.mainImmediate) {
            delay(1000)
            runCatching {
                if (showReserved.get()) {
                    throw FloatingBannerException.AlreadyShowReserved()
                }
                // The lambda throws FloatingBannerIsNotLoaded itself instead of returning a
                // message, so onFailure can tell this case apart and reserve the show.
                check(container.isLoaded()) {
                    throw FloatingBannerException.FloatingBannerIsNotLoaded()
                }
                withContext(DispatcherProvider.io) {
                    popupFlow.value
                } ?: throw FloatingBannerException.PopupWindowNotCreatedException()

                check(checkIsVisible()) { "is cannot visible" }
                val root = rootViewProvider() ?: error("root is null")
                check(root.isAttachedToWindow) { "root is not attached to window" }
                Pair(root, bottomMarginProvider())
            }.onSuccess { (root: View, margin) ->
                bottomMargin = DisplayUtils.getBottomMargin()
                yOffset = bottomMargin + margin
                popupFlow.value?.apply {
                    showAtLocation(root, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, yOffset)
                    syncVisibility()

                    currentModel.value?.also { model ->
                        withContext(DispatcherProvider.io) {
                            container.onPopupShown(model)
                        }

                        if (!shownOnce) {
                            shownOnce = true
                            withContext(DispatcherProvider.io) {
                                container.onPopupFirstShown(model)
                            }

                            //Analytics
                            AnalyticsLogger.log("floating", "banner", "show", "BN:${model.id},Position:${position}")
                        }
                    }
                }
            }.onFailure { e ->
                Log.e(tag, "[$position]show fail : ${e.message}")
                if (e is FloatingBannerException.FloatingBannerIsNotLoaded) {
                    showReserved.set(true)
                }
            }
        }
    }

    /**
     * Re-reads only the provider margin and moves the window. Width and height -1 keep the
     * window's current size; with no window nothing moves.
     */
    suspend fun updateBottomMargin() {
        if (!checkIsUsable()) return
        withContext(DispatcherProvider.mainImmediate) {
            val newOffset = bottomMarginProvider()
            yOffset = bottomMargin + newOffset
            popupFlow.value?.update(0, yOffset, -1, -1)
        }
    }

    /**
     * Routes to makeVisible or hidePopup; each records its own VisibleState on success or failure.
     */
    suspend fun applyVisibility(visible: Boolean) {
        if (!checkIsUsable()) return
        if (visible) {
            makeVisible()
        } else {
            hidePopup()
        }
    }

    /**
     * Mirror of hidePopup, except it does not require the window to be showing. Posting the stored
     * runnable resumes the countdown ticks that hiding removed.
     */
    suspend fun makeVisible() {
        runCatching {
            if (!checkIsUsable()) {
                throw IllegalStateException("is cannot visible")
            }
            visibleStateFlow.value.toString()
            withContext(DispatcherProvider.mainImmediate) {
                visibleStateFlow.value = VisibleState.VISIBLE_CHANGING
                val popupWindow =
                    popupFlow.first { it != null } ?: throw IllegalStateException("popupWindow is null")
                check(popupWindow.isAttachedInDecor) { "popupWindow is not attached in decor" }
                checkNotNull(popupWindow.contentView) { "popupWindow contentView is null" }

                with(popupWindow) {
                    isTouchable = true
                    update()

                    val rootView = contentView.rootView
                    rootView.visible()

                    countdownRunnable?.let { mainHandler.post(it) }
                }
            }
        }.onSuccess {
            visibleStateFlow.value = VisibleState.VISIBLE_COMPLETED
            updateVisible(position, true)
        }.onFailure { t ->
            Log.w(tag, "[$position]visible fail : ${t.message}")
            visibleStateFlow.value = VisibleState.VISIBLE_REQUIRED
        }
    }

    // The names the lazy holder (SodaFloatingBannerLazy) drives the banner by.

    /** Takes the banner down and frees its player. */
    /**
     * Loads this position's banner data, builds its popup and shows it, in the activity's
     * lifecycle scope (a screen calls it when it resumes).
     */
    fun start() {
        // Runs load, build and show in order in the activity's lifecycle scope, so the work is
        // cancelled when that scope ends.
        if (!checkIsUsable()) return
        val activity = activityProvider()
        activity.lifecycleScope.launch {
            loadBanner()
            initPopup()
            // Skips showing when the activity is already finishing, because placing a window would
            // need a live window token.
            if (!activity.isFinishing) showPopup()
        }
    }

    /**
     * Same teardown as reset: it dismisses the window, stops the countdown and releases the
     * player.
     */
    fun release() = reset()

    /** Loads the banners. */
    suspend fun load() = loadBanner()

    /** Builds the popup of this position's banner. */
    suspend fun prepare() = initPopup()

    /** Shows the popup again (the screen came back). */
    suspend fun refresh() = showPopup()

    /** Dismisses the popup while the screen is paused; refresh brings it back. */
    suspend fun pause() = dismissPopup()

    /**
     * Another name for applyVisibility, used by callers that drive the banner's visibility.
     */
    suspend fun updateVisibleState(visible: Boolean) = applyVisibility(visible)

    /** The current banner model, for the extensions beside this class. */
    internal val bannerFlow: StateFlow<FloatingBannerModel?>
        get() = currentModel

    /** The popup shown now, or null, for the extensions beside this class. */
    internal fun popupState(): StateFlow<PopupWindow?> = popupFlow
}
