/*
 * Turns filter requests from the editor into operations on the engine's filter render chain. A
 * request becomes a FilterRenderData whose targetOid is a new id and whose replaceOid is the
 * previous filter's id. It is emitted on renderRequests, and the subscriber resolves a path and
 * queues a task that runs on the renderer's task queue. There, applyFilterToEngine sets properties
 * and values, serializes extra data, adds the filter to the chain and may schedule an undo-layer
 * push. Engine async progress events switch repeat rendering on and off, and updateFilterEvent
 * rebuilds currentRenderData from the chain.
 */
package unnamed

import android.util.Pair

import com.linecorp.kuru.VoidType
import com.linecorp.kale.android.camera.shooting.sticker.StickerCategoryType
import com.linecorp.kale.android.config.DebugProperty
import com.linecorp.kuru.EngineSticker
import com.linecorp.kuru.KuruEngine
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.KuruRenderChainWrapper
import com.linecorp.kuru.data.FilterRenderCommand
import com.linecorp.kuru.layer.CommandPushType
import com.linecorp.kuru.utils.SingleQueue
import com.fendezo.baobab.editor.image.controller.BaseImageController
import com.fendezo.baobab.editor.image.layer.CustomFilterExtraData
import com.fendezo.baobab.editor.image.layer.FilterExtraData
import com.fendezo.sticker.model.BaobabMixedSticker

import io.reactivex.subjects.PublishSubject

import java.io.File
import java.util.concurrent.TimeUnit
import io.reactivex.disposables.CompositeDisposable as c82
import io.reactivex.Observable as l08
import io.reactivex.subjects.BehaviorSubject as we0

class FilterStickerController(renderer: ImageEditRenderer, kuruEngineEventBridge: EngineEventHandler, private val stickerCategoryType: StickerCategoryType,
                              updateFilterEvent: PublishSubject<VoidType>) : BaseImageController(renderer) {
    /**
     * The last handled request, or the state that syncRenderChain rebuilt from the chain; its
     * targetOid becomes the next request's replaceOid, and it reads as "" while null.
     */
    private var currentRenderData: FilterRenderData? = null
    private val renderRequests = PublishSubject.create<FilterRenderData>()
    private val disposables = c82()

    private val stateSubject = we0.create<Any>()
    /**
     * Starts at ("", NULL) and receives the request's raw path with its sticker in
     * handleRenderRequest, not the resolved filter path.
     */
    private val currentFilterSubject = we0.createDefault(Pair("", BaobabMixedSticker.NULL))
    /**
     * Holds the apply steps that runPendingTasks drains through SingleQueue.run once the renderer
     * executes that task.
     */
    private val pendingTasks = SingleQueue<Runnable>()
    private val filterAppliedSubject = PublishSubject.create<VoidType>()
    /**
     * Emits (event name, argument) pairs for every accepted async event and is exposed through
     * getAsyncEvents.
     */
    private val asyncEventSubject = PublishSubject.create<kotlin.Pair<String, String>>()

    private data class FilterRenderData(
            val targetOid: String,
            val replaceOid: String,
            val filterId: Long,
            val categoryId: Long,
            val vipContent: Boolean,
            val path: String,
            val mixedSticker: BaobabMixedSticker,
            val pushUndoStack: Boolean,
            val values: FloatArray = floatArrayOf(),
            val customPropertyMap: Map<String, Any?>? = null,
            val isFromSliderSettings: Boolean,
            val onComplete: (() -> Unit)? = null
    )

    // Tracks the engine's async progress events and forwards them to subscribers.
    private val engineListener = object : EventHandler2 {
        // Set by the last isNameForMe call that matched, so onEvent depends on isNameForMe having
        // been called for the same event first.
        private var eventName: String = ""
        override fun isNameForMe(name: String): Boolean {
            val isForMe = name == "Async.ShowProgress" || name == "Async.UpdateProgress" ||
                name == "Async.HideProgress"
            if (isForMe) {
                eventName = name
            }
            return isForMe
        }

        // ShowProgress starts repeat rendering and HideProgress stops it after a frame;
        // UpdateProgress is only forwarded.
        override fun onEvent(arg: String) {
            when (eventName) {
                "Async.ShowProgress" -> showProgress()
                "Async.HideProgress" -> hideProgress()
            }
            asyncEventSubject.onNext(eventName to arg)
        }

        // Returns an empty string for every name and argument.
        override fun apply(name: String, arg: String): String {
            return ""
        }
    }

    init {
        kuruEngineEventBridge.addListener(engineListener)
        // Requests are handled in emission order on the caller's thread, so the next request's
        // replaceOid sees this one.
        disposables.add(renderRequests.subscribe { handleRenderRequest(it) })
        // Each emission resyncs currentRenderData and the current filter from the chain's layers.
        disposables.add(updateFilterEvent.subscribe { syncRenderChain(renderer, it) })
    }

    private fun showProgress() {
        // Posted to the renderer's task queue so the subscription check and the repeat-render
        // start run among the renderer's own tasks.
        renderer.enqueueRenderTask(::startRepeatRenderIfNeeded)
    }

    private fun startRepeatRenderIfNeeded() {
        // A second ShowProgress while isRenderSubscribed is true does not start another repeat
        // render.
        if (renderer.isRenderSubscribed()) return
        renderer.setForceRender(true)
        renderer.startRepeatRender(DebugProperty.galleryFps)
    }

    private fun hideProgress() {
        // Waits for one update signal for at most 2000 ms; the timeout error goes to the empty
        // handler, so when no frame arrives in time, rendering is left running.
        renderer.updateSignal
            .take(1)
            .timeout(2000, TimeUnit.MILLISECONDS)
            .subscribe({ hideProgressOnComplete(it) }, { })
    }

    private fun enqueueFilterRender(data: FilterRenderData, filterPath: String) {
        // Two-step handoff: the apply step is queued here, and the renderer task below drains the
        // queue.
        pendingTasks.add(Runnable {
            applyFilterToEngine(data, filterPath)
        })
        renderer.enqueueRenderTask(::runPendingTasks)
        // A render is requested only when isRenderSubscribed is false; otherwise the queued task
        // waits for the renderer's own next pass.
        if (!renderer.isRenderSubscribed()) {
            renderer.requestRender()
        }
    }

    private fun applyFilterToEngine(data: FilterRenderData, filterPath: String) {
        // This one flag chooses three things: whether custom properties are set, which extra-data
        // type is serialized, and the flag passed to addFilter.
        val hasProperties = data.customPropertyMap != null
        if (hasProperties) {
            applyProperties(data.targetOid, data.customPropertyMap!!)
        }
        if (data.values.isNotEmpty()) {
            applyFilterValues(data.targetOid, data.filterId, data.values, data.isFromSliderSettings)
            // For slider settings, values are applied now with forced rendering on; after the next
            // render they are applied again and forced rendering is turned off.
            if (data.isFromSliderSettings) {
                setRenderingEnabled(true)
                renderer.addPostRenderTask {
                    applyFilterAfterUnlock(data)
                }
            }
        }
        // Any serialization failure leaves extId as "", and the filter is still added.
        val extId = try {
            if (hasProperties) {
                CustomFilterExtraData().apply {
                    oid = data.targetOid
                    contentId = data.filterId
                    isVip = data.vipContent
                    menuFrom = this@FilterStickerController.getMenuFrom().ordinal
                }.run {
                    moshi.adapter(CustomFilterExtraData::class.java).toJson(this)
                }
            } else {
                FilterExtraData().apply {
                    contentId = data.filterId
                    categoryId = data.categoryId
                    isVip = data.vipContent
                    // Lists only this filter's content id.
                    usedContents = longArrayOf(contentId)
                    useSliderSettings = data.isFromSliderSettings
                    menuFrom = this@FilterStickerController.getMenuFrom().ordinal
                }.run {
                    moshi.adapter(FilterExtraData::class.java).toJson(this)
                }
            }
        } catch (e: Throwable) {
            ""
        }
        // The sticker's config gets the prefix and is set on the engine before addFilter; requests
        // without a sticker pass BaobabMixedSticker.NULL's config.
        val kuruConfig = data.mixedSticker.sticker.kuruConfig
        kuruConfig.encryptionPrefix = "soda_!@#_"
        KuruEngineWrapper.setKuruConfig(kuruConfig)
        // The new filter takes targetOid and is given replaceOid, the previous current filter's
        // id, or "" when there was none.
        renderer.filterChainKuru.chain.addFilter(filterPath, data.targetOid,
            extId, data.replaceOid, hasProperties, false)
        if (data.pushUndoStack) {
            // With a delay of 1, the first update signal is skipped and the layer is pushed on the
            // second.
            renderer.scheduleAfterFirstFrame({
                pushFilterLayer(data)
            }, 1)
        }
        // Runs right after addFilter, before the scheduled undo push has happened.
        data.onComplete?.invoke()
        filterAppliedSubject.onNext(VoidType.I)
    }

    /** Keeps the renderer drawing every frame (true) while slider settings or progress play, or lets it idle. */
    private fun setRenderingEnabled(enabled: Boolean) = renderer.setForceRender(enabled)

    /**
     * Second half of the slider-settings path: turns forced rendering off, then sets the values
     * again.
     */
    private fun applyFilterAfterUnlock(data: FilterRenderData) {
        setRenderingEnabled(false)
        applyFilterValues(data.targetOid, data.filterId, data.values, data.isFromSliderSettings)
    }

    private fun pushFilterLayer(data: FilterRenderData) {
        // Records a FILTER command first, then selects the filter and makes it current.
        renderer.filterChainKuru.chain.layerEditorPush(CommandPushType.FILTER)
        renderer.filterChainKuru.chain.setSelectedFilter(data.targetOid)
        renderer.filterChainKuru.chain.updateCurrentFilter(data.targetOid)
    }

    private fun runPendingTasks() {
        SingleQueue.run(pendingTasks)
    }

    /**
     * Strength comes from the first slider value when the extra data says useSliderSettings and
     * sliders exist, otherwise from the first intensity map value, otherwise 1. Example:
     * sliderVals [0.4, 0.7] with useSliderSettings gives 0.4; intensityMap {a=0.8} without it
     * gives 0.8; an empty map gives 1.
     */
    private fun createFilterState(filterCommand: FilterRenderCommand): FilterState {
        // Unparsable extra data becomes null, which also selects the intensity-map branch.
        val filterExtraData = try {
            moshi.adapter(FilterExtraData::class.java)
                .fromJson(filterCommand.extraData)
        } catch (e: Throwable) {
            null
        }
        val value = if (filterExtraData?.useSliderSettings == true && (filterCommand.sliderVals?.size ?: 0) > 0) {
            filterCommand.sliderVals!![0]
        } else {
            filterCommand.intensityMap.values.firstOrNull()?.toFloat() ?: 1f
        }
        return FilterState().apply {
            firstLabel = filterCommand.path
            secondLabel = filterCommand.oid
            this.strength = value
            // The enabled flag carries the command's isCustomFilter value.
            this.enabled = filterCommand.isCustomFilter
            this.filterExtraData = filterExtraData
        }
    }

    private fun currentFilterId(): String = currentRenderData?.targetOid ?: ""

    /**
     * Each update signal requests another render when isRenderSubscribed is false, so frames keep
     * coming until delayFrames signals are skipped and push runs once. The disposable is kept in
     * disposables, so release cancels a push that has not run yet.
     */
    private fun ImageEditRenderer.scheduleAfterFirstFrame(push: () -> Unit, delayFrames: Int) {
        val disposable = updateSignal
            .doOnNext {
                if (!isRenderSubscribed()) {
                    renderer.requestRender()
                }
            }
            .skip(delayFrames.toLong())
            .take(1)
            .subscribe {
                push()
            }
        disposables.add(disposable)
    }

    private fun applySlidersAndRefresh(dotValue: Long, values: FloatArray, pushToLayer: Boolean, isFromSliderSettings: Boolean) {
        // currentFilterId is read when the render task runs, so it targets whichever filter is
        // current at that moment.
        applyFilterValues(currentFilterId(), dotValue, values, isFromSliderSettings)
        if (pushToLayer) {
            renderer.filterChainKuru.chain.layerEditorPush(CommandPushType.FILTER)
            renderer.filterChainKuru.chain.updateCurrentFilter(currentFilterId())
        }
    }

    private fun applyFilterValues(targetOid: String, filterId: Long, values: FloatArray, fromSlider: Boolean) {
        // Skips when no values were given; in every other case values[0] is read.
        if (values.isEmpty()) return
        // blendPercent always receives values[0], whatever the source.
        val key = "blendPercent"
        renderer.engine.engineWrapper.setNumberExPropertyConfigEx(targetOid, key, values[0])
        if (fromSlider) {
            // the last nine characters of the oid hold the numeric id passed to the sticker config
            val filterContentId = targetOid.substring(targetOid.length - 9, targetOid.length)
            // Example: oid "ab123456789" gives "123456789", which is activated as the number
            // 123456789.
            KuruEngine.StickerConfig.activate(filterContentId.toLong(), "")
            KuruEngine.StickerConfig.LuaData.setFloatArray("_sliders", values)
            KuruEngine.StickerConfig.endOfConfig()
        } else {
            // Outside slider settings, values[0] is also written as specialFilterIntensity.
            renderer.engine.engineWrapper.setNumberExPropertyConfigEx(targetOid, "specialFilterIntensity", values[0])
        }
    }

    private fun hideProgressOnComplete(voidType: VoidType) {
        // Stops only when isRenderSubscribed is true; otherwise forced rendering is left
        // unchanged.
        if (!renderer.isRenderSubscribed()) {
            return
        }
        setRenderingEnabled(false)
        renderer.stopRepeatRender()
    }

    fun observeFilterCommand(): l08<FilterState> {
        // Waits for the first true from renderingEnabled, then maps every later
        // changeFilterRenderData emission to a FilterState; each value is cast to
        // FilterRenderCommand.
        return renderer.renderingEnabled
            .filter { it }
            .take(1)
            .flatMap {
                renderer.filterChainKuru.chain.changeFilterRenderData
            }
            .map {
                createFilterState(it as FilterRenderCommand)
            }
    }

    private fun syncRenderChain(renderer: ImageEditRenderer, voidType: VoidType) {
        val renderChain = renderer.filterChainKuru.chain
        // allLayerItems is read in groups of four, with the type name first and the id second.
        // Example: ["FILTER","12",a,b,"STICKER","9",c,d] yields ["12"]. Unknown type names map to
        // NONE and are dropped.
        val filterIds = renderChain.allLayerItems.toList().chunked(4).map {
            val layerType = try {
                KuruRenderChainWrapper.LayerType.valueOf(it[0])
            } catch (e: Throwable) {
                KuruRenderChainWrapper.LayerType.NONE
            }
            if (layerType == KuruRenderChainWrapper.LayerType.FILTER) {
                it[1]
            } else ""
        }.filter { it.isNotEmpty() }
        filterIds.forEach {
            renderer.filterChainKuru.chain.updateCurrentFilter(it)
        }
        // With no filter layers left, the current filter is reset instead.
        if (filterIds.isEmpty()) renderer.filterChainKuru.chain.resetCurrentFilter()

        val filterCommand: FilterRenderCommand? = renderer.filterChainKuru.chain.changeFilterRenderData
            .value as FilterRenderCommand?
        if (filterCommand != null) {
            val filterExtraData = try {
                moshi.adapter(FilterExtraData::class.java)
                    .fromJson(filterCommand.extraData)
            } catch (e: Throwable) {
                null
            }
            // Slider values are used when the extra data says useSliderSettings, otherwise every
            // intensity map value in map order.
            val slideVals = if (filterExtraData?.useSliderSettings == true) {
                filterCommand.sliderVals ?: floatArrayOf()
            } else {
                filterCommand.intensityMap.values.toFloatArray()
            }
            // The rebuilt state has no replaceOid, no sticker and no undo push; only its targetOid
            // and values feed later requests and slider updates.
            currentRenderData = FilterRenderData(targetOid = filterCommand.oid,
                replaceOid = "",
                filterId = filterExtraData?.contentId ?: 0L,
                categoryId = filterExtraData?.categoryId ?: 0L,
                vipContent = filterExtraData?.isVip ?: false,
                path = filterCommand.path,
                mixedSticker = BaobabMixedSticker.NULL,
                pushUndoStack = false,
                values = slideVals,
                isFromSliderSettings = filterExtraData?.useSliderSettings ?: false)
        }
    }

    private fun handleRenderRequest(data: FilterRenderData) {
        // Path precedence: the request's path, then the sticker's customPath, then "".
        val filterPath = if (data.path.length > 0) {
            data.path
        } else if (data.mixedSticker.sticker.customPath.length > 0) {
            data.mixedSticker.sticker.customPath
        } else ""
        enqueueFilterRender(data, filterPath)
        // Set before the queued task runs, so a request emitted right after already gets this
        // targetOid as its replaceOid.
        currentRenderData = data
        currentFilterSubject.onNext(Pair(data.path, data.mixedSticker))
    }

    /**
     * Looks in stickerRootDir/filter/<op>/<resource name of the first downloaded item>. It returns
     * ("", "") for a null sticker, an empty item list or a missing directory, and otherwise
     * returns (front path, back path).
     */
    fun getStickerPaths(op: Int, sticker: EngineSticker) : Pair<String, String>{
        val stickerPathList = if(sticker.isNull()){
            return Pair("", "")
        }else{
            val loadDir = AppDirs.stickerRootDir.absolutePath + "/filter"
            loadDir + "/" + op + "/"
        }
        val fileName = if(sticker.downloaded.items.size < 1){
            return Pair("", "")
        }else{
            sticker.downloaded.items[0].resourceName
        }
        val directory = File(stickerPathList + fileName)
        if(!directory.isDirectory){
            return Pair("", "")
        }
        val file = directory.listFiles()

        var backCameraPath = ""
        var frontCameraPath = ""

        file?.run {
            forEach {
                when {
                    // Names starting with "front" or with neither prefix go to the front slot, and
                    // a later file overwrites an earlier one; File.listFiles gives no fixed order.
                    it.name.startsWith("front") -> {
                        frontCameraPath = it.absolutePath
                    }
                    it.name.startsWith("back") -> {
                        backCameraPath = it.absolutePath
                    }
                    else -> frontCameraPath = it.absolutePath
                }
            }
        }
        return Pair(frontCameraPath, backCameraPath)
    }

    /** The renderer's current output width; the photo editor sizes its preview from it after an undo or redo replaces the bitmap. */
    fun width(): Int = renderer.previewSize.width

    /** The renderer's current output height (see width). */
    fun height(): Int = renderer.previewSize.height

    fun getAsyncEvents(): PublishSubject<kotlin.Pair<String, String>> {
        return asyncEventSubject
    }

    /**
     * Null values are skipped. Numbers become floats and booleans become 1f or 0f. A FloatArray of
     * exactly three values is sent as a vector3, and other lengths as a float array. A list is
     * sent only when its first element is a FloatArray, with every element cast to FloatArray.
     * Other types are ignored. Example: {"a" to 2, "b" to true} sets a=2f, b=1f.
     */
    fun applyProperties(oid: String, propertyMap: Map<String, Any?>) {
        propertyMap.keys.forEach { key ->
            propertyMap.get(key)?.let { value ->
                when (value) {
                    is Number -> {
                        renderer.engine.engineWrapper.setNumberExPropertyConfigEx(oid, key, value.toFloat())
                    }
                    is Boolean -> {
                        renderer.engine.engineWrapper.setNumberExPropertyConfigEx(oid, key, if (value) 1f else 0f)
                    }
                    is String -> {
                        renderer.engine.engineWrapper.setStringExPropertyConfigEx(oid, key, value)
                    }
                    is ByteArray -> {
                        renderer.engine.engineWrapper.setByteArrayExPropertyConfigEx(oid, key, value)
                    }
                    is FloatArray -> {
                        if (value.size == 3) {
                            renderer.engine.engineWrapper.setVector3ExPropertyConfigEx(oid, key, value)
                        } else {
                            renderer.engine.engineWrapper.setFloatArrayExPropertyConfigEx(oid, key, value)
                        }
                    }
                    is List<*> -> {
                        if (value.isNotEmpty() && value[0] is FloatArray) {
                            renderer.engine.engineWrapper.setVector4ArrayExPropertyConfigEx(oid, key, value.map { it as FloatArray })
                        }
                    }
                }
            }
        }
    }

    fun setSliderValues(values: FloatArray,
                        pushToLayer: Boolean,
                        dotValue: Long,
                        isFromSliderSettings: Boolean) {
        // The render task runs applySlidersAndRefresh; unlike enqueueFilterRender, a render is
        // requested whatever isRenderSubscribed returns.
        renderer.enqueueRenderTask {
            applySlidersAndRefresh(dotValue, values, pushToLayer, isFromSliderSettings)
        }
        renderer.requestRender()
    }

    fun requestFilter(path: String,
                      id: Long,
                      categoryId: Long,
                      vip: Boolean,
                      values: FloatArray,
                      pushUndoStack: Boolean,
                      onComplete: (() -> Unit)?
                      ) {
        // The new oid is the current time in milliseconds as text, and this path never uses slider
        // settings or a sticker.
        val data = FilterRenderData(targetOid = System.currentTimeMillis().toString(),
            replaceOid = currentFilterId(), filterId = id, categoryId = categoryId, vipContent = vip, path = path,
            mixedSticker = BaobabMixedSticker.NULL, pushUndoStack = pushUndoStack,
            values = values, isFromSliderSettings = false, onComplete = onComplete)
        renderRequests.onNext(data)
    }

    fun requestFilterWithSticker(path: String,
                                 id: Long,
                                 categoryId: Long,
                                 vip: Boolean,
                                 values: FloatArray,
                                 mixedSticker: BaobabMixedSticker,
                                 immediate: Boolean,
                                 pushUndoStack: Boolean,
                                 isFromSettings: Boolean,
                                 onComplete: (() -> Unit)?
                                 ) {
        // Same as requestFilter, but with a sticker and a caller-chosen slider-settings flag.
        val data = FilterRenderData(targetOid = System.currentTimeMillis().toString(),
            replaceOid = currentFilterId(), filterId = id, categoryId = categoryId, vipContent = vip, path = path,
            mixedSticker = mixedSticker, pushUndoStack = pushUndoStack,
            values = values, isFromSliderSettings = isFromSettings, onComplete = onComplete)
        renderRequests.onNext(data)
    }

    override fun release() {
        // Disposes the request, update-event and scheduled-push subscriptions together.
        disposables.clear()
    }
}
