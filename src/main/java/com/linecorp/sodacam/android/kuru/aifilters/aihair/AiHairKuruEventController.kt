/*
 * Routes named Kuru engine events for AI hair stickers to two lazily built managers.
 * SimpleEventRequestManager events go to a ServerRequestManager, which can replay cached
 * responses, and Async commands go to an AsyncGroupManager. Results and failures reach the view
 * model as AiHairEvent values. processEvent does nothing while the process handler is null. init
 * mirrors the view model's sticker events onto the renderer and registers a sticker id provider,
 * and release undoes both.
 */
package com.linecorp.sodacam.android.kuru.aifilters.aihair

import com.linecorp.kale.android.config.DebugProperty
import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import com.linecorp.sodacam.android.edit.aifilters.aihair.AiHairViewModel
import com.linecorp.sodacam.android.renderer.EditRenderer
import com.linecorp.sodacam.android.script.async.command.AsyncCommandType
import com.linecorp.sodacam.android.script.async.command.AsyncHideProgress
import com.linecorp.sodacam.android.script.server_request.AsyncProgressException
import org.json.JSONObject
import unnamed.AiHairEvent
import unnamed.AsyncGroupManager
import io.reactivex.disposables.CompositeDisposable as DisposableContainer
import unnamed.ServerRequestManager
import unnamed.StickerEvent
import unnamed.StickerTracker
import com.linecorp.sodacam.android.utils.addTo
import kotlinx.coroutines.rx2.asObservable

/**
 * isNameForMe accepts the names handled in processEvent, and apply answers every synchronous call
 * with an empty string.
 */
class AiHairKuruEventController(
    val aiHairViewModel: AiHairViewModel,
    val processHandler: SodaKuruEngineEventListener.ProcessHandler?,
    renderer: EditRenderer
) : KuruSimpleEventController(renderer) {

    private val compositeDisposable = DisposableContainer()

    /**
     * uiEventListener is the view model itself, while cacheHelper is the view model's event
     * listener, used for cache checks.
     */
    private val uiEventListener: AiHairViewModel
    private val cacheHelper: StickerTracker

    /**
     * Both fields are set during construction, before either lazy manager can be created from
     * them.
     */
    init {
        uiEventListener = aiHairViewModel
        cacheHelper = aiHairViewModel.eventListener
    }

    /**
     * Built on the first Async or AifilterLoad command that needs it, from the renderer's engine,
     * the view model and the process handler.
     */
    private val asyncGroupManager by lazy {
        AsyncGroupManager(
            renderer.getKuruEngine(),
            uiEventListener,
            processHandler
        )
    }

    /**
     * Built on the first SimpleEventRequestManager event; unlike asyncGroupManager it also
     * receives cacheHelper.
     */
    private val serverRequestManager by lazy {
        ServerRequestManager(
            renderer.getKuruEngine(),
            uiEventListener,
            processHandler,
            cacheHelper
        )
    }

    override fun apply(name: String, arg: String): String {
        return ""
    }

    /**
     * The AifilterLoad prefix is matched ignoring case, but processEvent acts only on the exact
     * name AifilterLoad, so other spellings pass here and are then ignored.
     */
    override fun isNameForMe(name: String): Boolean {
        return name.contentEquals(
            "SimpleEventRequestManager"
        ) ||
                name.startsWith("Async.") || name.startsWith("AifilterLoad", ignoreCase = true)
    }

    override fun processEvent(name: String, arg: String?) {
        // Within this block, loadedStickerId is read from the process handler and captured once
        // for the cache checks below.
        processHandler?.apply {
            val loadedStickerId = loadedStickerId
            if (name == "SimpleEventRequestManager") {
                if (arg != null) {
                    val pair = serverRequestManager.find(arg)
                    // A cache lookup needs a non-null arg and a found pair with a non-empty key;
                    // any other case falls through to a fresh request.
                    if (pair?.key?.isNotEmpty() == true) {
                        // A hit also needs getCached to return non-null, so a key reported as
                        // cached but with no stored event still leads to a new request.
                        if (cacheHelper.isCached(loadedStickerId, pair.key)) {
                            val event =
                                serverRequestManager.getCached(loadedStickerId, pair.key)
                            // A cached response is replayed instead of sending a new request
                            if (event != null) {
                                // After the replay, the UI is refreshed with true and the early
                                // return skips the new request.
                                serverRequestManager.send(event)

                                aiHairViewModel.refreshUi(true)
                                return
                            }
                        }
                    }
                }
                // A null arg is sent as an empty string, and the returned stream is not subscribed
                // here but handed to the view model inside a Subscription event.
                val rx = serverRequestManager.request(
                    arg ?: "",
                    this.loadedStickerId
                )
                uiEventListener.onUiEvent(
                    AiHairEvent.Subscription(name, rx)
                )
            } else {
                when (name) {
                    AsyncCommandType.SAVE_IMAGE.commandName -> {
                        // The callback forwards each name and result pair as a Command event; a
                        // Subscription is posted only when dispatch returns a non-null stream.
                        val rx = asyncGroupManager.dispatch(
                            name,
                            arg ?: ""
                        ) { n, r ->
                            uiEventListener.onUiEvent(
                                AiHairEvent.Command(
                                    n,
                                    r
                                )
                            )
                        }
                        if (rx != null) {
                            uiEventListener.onUiEvent(
                                AiHairEvent.Subscription(
                                    name,
                                    rx
                                )
                            )
                        }
                    }
                    AsyncCommandType.SHOW_LOADING.commandName,
                    AsyncCommandType.UPDATE_PROGRESS.commandName -> {
                        asyncGroupManager.handle(name, arg ?: "")
                    }
                    AsyncCommandType.SHOW_PROGRESS.commandName -> {
                        asyncGroupManager.handle(name, arg ?: "")
                        // Showing progress switches rendering to DebugProperty.galleryFps, and
                        // HIDE_PROGRESS restores the rate with resetRenderFps.
                        renderer.setRenderFps(DebugProperty.galleryFps)
                    }
                    AsyncCommandType.HIDE_PROGRESS.commandName -> {
                        asyncGroupManager.handle(name, arg ?: "")
                        renderer.resetRenderFps()
                    }
                    "AifilterLoad" -> {
                        // A null or malformed arg falls back to errorCode 0 and an empty
                        // serverErrorCode, as do missing keys, so the outcome then depends on
                        // isSuccessCode(0).
                        kotlin.runCatching {
                            with(JSONObject(arg)) {
                                optInt("errorCode", 0) to optString("serverErrorCode", "")
                            }
                        }
                            .getOrElse { 0 to "" }
                            .let { (errorCode, serverErrorCode) ->
                                val asyncHideProgress = AsyncHideProgress
                                when {
                                    asyncHideProgress.isSuccessCode(errorCode) -> aiHairViewModel.refreshUi(
                                        false
                                    )
                                    else -> {
                                        val failType = asyncHideProgress.toFailType(
                                            errorCode,
                                            serverErrorCode
                                        )
                                        when (failType) {
                                            // A cancelled download refreshes the UI exactly as
                                            // success does; every other fail type is posted as a
                                            // Failure wrapping AsyncProgressException.
                                            AsyncHideProgress.FailType.DOWNLOAD_CANCELLED -> {
                                                aiHairViewModel.refreshUi(false)
                                            }
                                            else -> uiEventListener.onUiEvent(
                                                AiHairEvent.Failure(
                                                    AsyncProgressException(
                                                        failType
                                                    )
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                    }
                }
            }
        }
    }

    /**
     * Subscribes to the view model's sticker events and registers the current sticker id provider.
     */
    fun init() {
        // This reads progressEventStream, and a Selected sticker is applied with a null completion
        // callback, so no provider dispatch follows.
        aiHairViewModel.progressEventStream
            .asObservable()
            .subscribe { event ->
                when (event) {
                    is StickerEvent.Selected -> {
                        renderer.applySticker(
                            event.sticker,
                            null
                        )
                    }

                    is StickerEvent.Changed -> {
                        renderer.updateSticker(
                            event.sticker
                        )
                    }
                    is StickerEvent.Cleared -> {
                        renderer.clearSticker(null)
                    }
                }
            }.addTo(compositeDisposable)

        aiHairViewModel.setStickerIdProvider(
            object : AiHairViewModel.StickerIdProvider {
                // The id is read from the renderer on each call instead of being stored.
                override fun getCurrentStickerId(): Long {
                    return renderer.getCurrentStickerId()
                }
            }
        )
    }

    fun release() {
        aiHairViewModel.setStickerIdProvider(null)
        // The lazily built managers are left as they are; only the provider and the sticker
        // subscription are undone.
        compositeDisposable.clear()
    }

}
