/*
 * Keeps the layer editor of an image renderer in step with the Kuru engine: engine text events are
 * split into comma-separated fields, layer oids are recorded in per-type sets, and typed event
 * objects are republished on eventStream. getLayerType reads those shared sets to tag later
 * events, so an oid has a known type only after a select, clone, undo create or redo create event
 * has recorded it; otherwise it reads as NONE. The current selection is held in a behavior subject
 * that the handler updates. Engine-side changes are queued on the render thread with a render
 * request, and release stops engine callbacks and pending subscriptions.
 */
package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper
import com.linecorp.kuru.layer.CommandPushDetailType
import com.fendezo.baobab.editor.image.controller.BaseImageController
import com.fendezo.baobab.image.stamp.LayerItemEditMode
import com.fendezo.baobab.render.ImageRenderMode
import io.reactivex.subjects.PublishSubject
import io.reactivex.disposables.CompositeDisposable as c82
import io.reactivex.Observable as l08
import io.reactivex.Single as m8a
import io.reactivex.subjects.BehaviorSubject as we0

/**
 * The engine event handler is used only to register the listener in init and remove it in release;
 * appBridge supplies the size factor for the curve.
 */
class StampEditController(
    renderer: ImageEditRenderer,
    kuruEngineEventBridge: EngineEventHandler,
    private val appBridge: AppBridge
) : BaseImageController(renderer) {
    /**
     * Immutable snapshot of one layer row as built by toLayerInfoList; isLock is private yet still
     * counts in equals, hashCode and toString, so two rows differing only in lock state are
     * unequal.
     */
    class LayerInfo(
        val layerType: KuruRenderChainWrapper.LayerType,
        val oid: String,
        val enabled: Boolean,
        val isVip: Boolean,
        private val isLock: Boolean
    ) {
        override fun equals(o: Any?): Boolean {
            if (this === o)
                return true

            if (o !is LayerInfo)
                return false

            if (layerType != o.layerType)
                return false

            if (oid != o.oid)
                return false

            if (enabled != o.enabled)
                return false

            if (isVip != o.isVip)
                return false

            return isLock == o.isLock
        }

        override fun hashCode(): Int {
            // Combines all five fields with the usual multiply-by-31 scheme, over the same fields
            // equals compares, so equal objects hash equally.
            var result = layerType.hashCode()
            result = 31 * result + oid.hashCode()
            result = 31 * result + enabled.hashCode()
            result = 31 * result + isVip.hashCode()
            result = 31 * result + isLock.hashCode()
            return result
        }

        override fun toString(): String {
            return "LayerInfo(layerType=$layerType, oid=$oid, enabled=$enabled, isVip=$isVip, isLock=$isLock)"
        }
    }
    private val engineEventBridge: EngineEventHandler = kuruEngineEventBridge
    /**
     * Item cap pushed to the engine for STAMP layers in onStop; it starts at 100 and nothing here
     * changes it.
     */
    private var maxStampCount = 100
    /**
     * A PublishSubject hands subscribers only the events emitted after they subscribe; earlier
     * engine events are not replayed.
     */
    private val eventSubject = PublishSubject.create<Any>()
    val eventStream: l08<Any> = eventSubject

    /**
     * One oid set per edit layer type, filled from engine events and searched by getLayerType;
     * getOidSet picks the set for a given type.
     */
    private val stampOids = HashSet<String>()
    private val photoOids = HashSet<String>()
    private val textOids = HashSet<String>()
    private val brushOids = HashSet<String>()
    private val photoSrcOids = HashSet<String>()
    private val scriptStampOids = HashSet<String>()
    /**
     * Filled only for STAMP_CUSTOM selections; those oids also go into stampOids, so getLayerType
     * reports them as STAMP.
     */
    val customStampOids = HashSet<String>()
    private val drawShapeOids = HashSet<String>()
    private val collageCutOids = HashSet<String>()
    private val separatedBgOids = HashSet<String>()
    private val groupOids = HashSet<String>()
    private val textValueMap = HashMap<String, String?>()
    /**
     * Per-type map from oid to a remembered value, guarded by synchronizing on the map itself in
     * rememberLayerValue.
     */
    private val layerValueMap = HashMap<KuruRenderChainWrapper.LayerType, HashMap<String, String?>>()
    private val actionSubject = PublishSubject.create<Any>()
    /**
     * Cache of the latest result of fetchLayerItemsSingle, replaced wholesale on each success.
     */
    private val layerItems = ArrayList<LayerInfo>()
    /**
     * Holds the subscriptions made in onStop so release can cancel them.
     */
    private val disposables = c82()

    init {
        // Runs before the properties declared below are initialized, so it may only use the base
        // renderer and appBridge; for example, a size factor of 2 gives a curve of 0.02 to 0.2.
        setCurve(appBridge.getSizeFactor() * 0.01f, appBridge.getSizeFactor() * 0.1f)
    }

    /**
     * Starts as the empty string, which the handlers also push to mean nothing is selected; as a
     * BehaviorSubject it replays the current value to each new subscriber.
     */
    private val selectedOidSubject = we0.createDefault("")

    val selectedOidStream: l08<String> = selectedOidSubject

    val selectedOid: String
        get() = selectedOidSubject.nnValue

    // Receives layer editor events from the Kuru engine and republishes them as typed events
    private val engineListener: EventHandler2 = object : EventHandler2 {
        // Returns the text from the first '{' to the last '}', braces included
        private fun extractBraces(s: String): String? {
            // Example: "edit.undo.text,5,{a:1}" yields "{a:1}"; if either brace is missing the
            // result is null and the caller drops the event.
            val beginIndex = s.indexOf('{')
            val endIndex = s.lastIndexOf('}')
            if (beginIndex >= 0 && endIndex >= 0) {
                return s.substring(beginIndex, endIndex + 1)
            }

            return null
        }

        override fun isNameForMe(name: String): Boolean {
            // Only these five exact names route engine events to onEvent.
            return "stamp" == name || "StickerManager" == name || "brush" == name || "clone" == name || "drawShape" == name
        }

        override fun onEvent(arg: String) {
            val parsedValue: List<String>
            // Prefix checks run in order and the first match wins, so "select.changed" and
            // "select.gone" must be excluded here to reach their exact-match branches further
            // down. For "select,42,TEXT" the command is "select", the oid "42" and the type TEXT;
            // an unknown or missing third field falls back to getLayerType on the oid.
            if (arg.startsWith("select") && arg != "select.changed" && arg != "select.gone") {
                parsedValue = arg.split(',')
                val command = if (parsedValue.isNotEmpty()) parsedValue[0] else ""
                val oid = if (parsedValue.size >= 2) parsedValue[1] else ""
                val type = if (parsedValue.size >= 3) {
                    try {
                        KuruRenderChainWrapper.LayerType.valueOf(parsedValue[2])
                    } catch (e: Throwable) {
                        getLayerType(oid)
                    }

                } else {
                    getLayerType(oid)
                }

                // Records the oid so later events for it resolve to this type; a type with no oid
                // set, such as NONE, makes getOidSet throw here.
                getOidSet(type).add(oid)
                if (type == KuruRenderChainWrapper.LayerType.STAMP_CUSTOM) {
                    customStampOids.add(oid)
                }

                selectedOidSubject.onNext(oid)
                eventSubject.onNext(StampLayerEvent(command, type, oid))
            } else if (arg.startsWith("edit,")) {
                parsedValue = arg.split(',')
                val command = if (parsedValue.isNotEmpty()) parsedValue[0] else ""
                val oid = if (parsedValue.size >= 2) parsedValue[1] else ""
                val type = getLayerType(oid)
                selectedOidSubject.onNext(oid)
                eventSubject.onNext(LayerEditEvent(command, type, oid))
            } else if (arg.startsWith("doubletap")) {
                parsedValue = arg.split(',')
                val command = if (parsedValue.isNotEmpty()) parsedValue[0] else ""
                val oid = if (parsedValue.size >= 2) parsedValue[1] else ""
                val type = getLayerType(oid)
                selectedOidSubject.onNext(oid)
                eventSubject.onNext(LayerDoubleTapEvent(command, type, oid))
            } else if (arg.startsWith("clone")) {
                parsedValue = arg.split(',')
                val oid = if (parsedValue.size >= 2) parsedValue[1] else ""
                val cloneOid = if (parsedValue.size >= 3) parsedValue[2] else ""
                // A clone of a PHOTO_SRC layer is filed as PHOTO, so the new cloneOid lands in
                // photoOids and the event reports PHOTO; for example, "clone,3,9" with 3 a photo
                // source adds "9" to photoOids.
                var type = getLayerType(oid)
                if (type == KuruRenderChainWrapper.LayerType.PHOTO_SRC) {
                    type = KuruRenderChainWrapper.LayerType.PHOTO
                }

                getOidSet(type).add(cloneOid)
                // split always returns at least one element, so parsedValue[0] exists even for a
                // bare "clone".
                eventSubject.onNext(LayerCloneEvent(parsedValue[0], type, oid, cloneOid))
            } else if (arg.startsWith("multitouch.select")) {
                parsedValue = arg.split(',')
                val command = if (parsedValue.isNotEmpty()) parsedValue[0] else ""
                val oid = if (parsedValue.size >= 2) parsedValue[1] else ""
                val type = getLayerType(oid)
                eventSubject.onNext(LayerStampEvent(command, type, oid))
            } else if (arg.startsWith("scaled")) {
                parsedValue = arg.split(',')
                val command = if (parsedValue.isNotEmpty()) parsedValue[0] else ""
                val oid = if (parsedValue.size >= 2) parsedValue[1] else ""
                val type = getLayerType(oid)
                eventSubject.onNext(LayerScaledEvent(command, type, oid))
            } else if (arg.startsWith("delete")) {
                parsedValue = arg.split(',')
                val command = if (parsedValue.isNotEmpty()) parsedValue[0] else ""
                val oid = if (parsedValue.size >= 2) parsedValue[1] else ""
                val type = getLayerType(oid)
                // The type is read before removeEditLayer drops the oid, because afterwards the
                // lookup would return NONE; the selection is cleared as well.
                selectedOidSubject.onNext("")
                removeEditLayer(type, oid)
                eventSubject.onNext(LayerDeleteEvent(command, type, oid))
            } else if (arg.startsWith("deselect")) {
                parsedValue = arg.split(',')
                val command = if (parsedValue.isNotEmpty()) parsedValue[0] else ""
                // A deselect carries no oid of its own and acts on the current selection.
                val oid = selectedOid
                val type = getLayerType(oid)
                if (MimeUtils.matches(selectedOid, oid)) {
                    selectedOidSubject.onNext("")
                }

                eventSubject.onNext(LayerDeselectEvent(command, type, oid))
            } else if (arg.startsWith("edit.undo.create")) {
                parsedValue = arg.split(',')
                val command = if (parsedValue.isNotEmpty()) parsedValue[0] else ""
                val oid = if (parsedValue.size >= 2) parsedValue[1] else ""
                val type = getLayerType(oid)
                // Undo and redo events that bring a layer back re-register its oid, so type
                // lookups keep working for it.
                addEditLayer(type, oid)
                eventSubject.onNext(UndoCreateEvent(command, type, oid))
            } else if (arg.startsWith("edit.undo.delete")) {
                parsedValue = arg.split(',')
                val command = if (parsedValue.isNotEmpty()) parsedValue[0] else ""
                val oid = if (parsedValue.size >= 2) parsedValue[1] else ""
                val type = getLayerType(oid)
                selectedOidSubject.onNext("")
                removeEditLayer(type, oid)
                eventSubject.onNext(UndoDeleteEvent(command, type, oid))
            } else if (arg.startsWith("edit.redo.create")) {
                parsedValue = arg.split(',')
                val command = if (parsedValue.isNotEmpty()) parsedValue[0] else ""
                val oid = if (parsedValue.size >= 2) parsedValue[1] else ""
                val type = getLayerType(oid)
                addEditLayer(type, oid)
                eventSubject.onNext(RedoCreateEvent(command, type, oid))
            } else if (arg.startsWith("edit.redo.delete")) {
                parsedValue = arg.split(',')
                val command = if (parsedValue.isNotEmpty()) parsedValue[0] else ""
                val oid = if (parsedValue.size >= 2) parsedValue[1] else ""
                val type = getLayerType(oid)
                selectedOidSubject.onNext("")
                removeEditLayer(type, oid)
                eventSubject.onNext(RedoDeleteEvent(command, type, oid))
            } else if (arg.startsWith("edit.text")) {
                parsedValue = arg.split(',')
                if (parsedValue.isEmpty()) {
                    return
                }

                val command = parsedValue[0]
                eventSubject.onNext(TextLayer2(command))
            } else if (arg.startsWith("edit.undo.text")) {
                parsedValue = arg.split(',')
                // Needs at least a command and an oid; the text payload comes from the raw
                // argument between braces rather than from the split, since the payload may itself
                // contain commas.
                if (parsedValue.isEmpty() || parsedValue.size < 2) {
                    return
                }

                val command = parsedValue[0]
                val oid = parsedValue[1]
                val text = extractBraces(arg)
                if (text == null) {
                    return
                }

                eventSubject.onNext(TextLayer3(command, oid, text))
            } else if (arg.startsWith("edit.redo.text")) {
                parsedValue = arg.split(',')
                if (parsedValue.isEmpty() || parsedValue.size < 2) {
                    return
                }

                val command = parsedValue[0]
                val oid = parsedValue[1]
                val text = extractBraces(arg)
                if (text == null) {
                    return
                }

                eventSubject.onNext(RedoTextEvent(command, oid, text))
            } else if (arg.startsWith("maxstamp")) {
                // The raw argument is passed on unsplit and is always tagged as STAMP.
                eventSubject.onNext(LayerEvent2(arg, KuruRenderChainWrapper.LayerType.STAMP))
            } else if (arg.startsWith("flipped")) {
                parsedValue = arg.split(',')
                if (parsedValue.isEmpty() || parsedValue.size < 2) {
                    return
                }

                val command = parsedValue[0]
                val oid = parsedValue[1]
                val type = getLayerType(oid)
                eventSubject.onNext(FlippedEvent(command, oid, type))
            } else if (arg.startsWith("bgscale.start") || arg.startsWith("bgscale.end")) {
                // The flag is true for a start event and false for an end event.
                eventSubject.onNext(LayerEvent3(arg.startsWith("bgscale.start"), arg))
            } else if (arg.startsWith("animation.start")) {
                eventSubject.onNext(AnimationEvent("animation.start"))
            } else if (arg.startsWith("animation.end")) {
                eventSubject.onNext(AnimationEvent("animation.end"))
            } else if (arg.startsWith("position.set")) {
                eventSubject.onNext(CloneEvent("position.set"))
            } else if (arg.startsWith("brush.end")) {
                eventSubject.onNext(CloneEvent("brush.end"))
            } else if (arg.startsWith("singletap.up")) {
                parsedValue = arg.split(',')
                if (parsedValue.isEmpty()) {
                    return
                }

                val command = parsedValue[0]
                // The tap is attributed to the current selection; for example,
                // "singletap.up,12.5,40" gives x 12.5 and y 40, and a missing field gives null for
                // that coordinate.
                val type = getLayerType(selectedOid)
                var fs: kotlin.Pair<Float?, Float?>

                try {
                    val x = if (parsedValue.size >= 2) java.lang.Float.parseFloat(parsedValue[1]) else null
                    val y = if (parsedValue.size >= 3) java.lang.Float.parseFloat(parsedValue[2]) else null
                    fs = x to y
                } catch (e: Throwable) {
                    // If either number fails to parse, both coordinates become null, including one
                    // that did parse.
                    fs = null to null
                }

                val x = fs.first
                val y = fs.second
                eventSubject.onNext(LayerOidEvent(command, type, selectedOid, x, y))
            } else if (arg.startsWith("group.count")) {
                parsedValue = arg.split(',')
                if (parsedValue.isEmpty()) {
                    return
                }

                val command = parsedValue[0]
                // "group.count,3" gives 3; a non-numeric or missing count gives 0.
                val count = if (parsedValue.size >= 2) parsedValue[1].toIntOrNull() else 0
                eventSubject.onNext(GroupEvent(command, count ?: 0))
            } else if (arg.startsWith("group.select")) {
                parsedValue = arg.split(',')
                if (parsedValue.isEmpty() || parsedValue.size < 2) {
                    return
                }

                val command = parsedValue[0]
                val oid = parsedValue[1]
                val type = getLayerType(oid)
                eventSubject.onNext(LayerEventWithId(command, type, oid))
            } else if (arg.startsWith("lock")) {
                parsedValue = arg.split(',')
                if (parsedValue.isEmpty() || parsedValue.size < 2) {
                    return
                }

                val command = parsedValue[0]
                val oid = parsedValue[1]
                val type = getLayerType(oid)
                // Only a third field of exactly "1" means locked; "lock,9" and "lock,9,0" both
                // give false.
                val lockEnabled = if (parsedValue.size >= 3) parsedValue[2] == "1" else false
                eventSubject.onNext(LockEvent(command, type, oid, lockEnabled))
            } else if (arg.startsWith("notsubscriber")) {
                parsedValue = arg.split(',')
                // Requires a command, an oid and a message; with fewer than three fields the event
                // is dropped.
                if (parsedValue.isEmpty() || parsedValue.size < 2 || parsedValue.size < 3) {
                    return
                }

                val command = parsedValue[0]
                val oid = parsedValue[1]
                val msg = parsedValue[2]
                val type = getLayerType(oid)
                eventSubject.onNext(NotSubscriberEvent(command, type, oid, msg))
            } else if (arg == "select.changed") {
                eventSubject.onNext(DrawShapesEvent("select.changed"))
            } else if (arg == "select.gone") {
                eventSubject.onNext(DrawShapesEvent("select.gone"))
            } else if (arg == "max.stamp") {
                eventSubject.onNext(DrawShapesEvent("max.stamp"))
            } else if (arg == "gizmo.pressed") {
                eventSubject.onNext(DrawShapesEvent("gizmo.pressed"))
            } else if (arg == "draw.start") {
                eventSubject.onNext(DrawShapesEvent("draw.start"))
            } else if (arg == "draw.end") {
                eventSubject.onNext(DrawShapesEvent("draw.end"))
            } else if (arg == "gizmo.snapped") {
                eventSubject.onNext(DrawShapesEvent("gizmo.snapped"))
            } else {
                // Any other event is forwarded whole; "reselect" takes the type of the current
                // selection and everything else is tagged STAMP.
                val type: KuruRenderChainWrapper.LayerType
                if (arg.startsWith("reselect")) {
                    type = getLayerType(selectedOid)
                } else {
                    type = KuruRenderChainWrapper.LayerType.STAMP
                }

                eventSubject.onNext(LayerEvent(arg, type))
            }
        }

        override fun apply(name: String, arg: String): String {
            return ""
        }
    }

    init {
        // Kotlin runs property initializers and init blocks in declaration order, so the listener
        // is registered only after the sets and subjects it uses exist.
        engineEventBridge.addListener(engineListener)
    }

    /**
     * Cancels pending subscriptions such as the one from onStop, and detaches from the engine so
     * no events arrive after release.
     */
    override fun release() {
        disposables.dispose()
        engineEventBridge.removeListener(engineListener)
    }

    private fun removeEditLayer(layerType: KuruRenderChainWrapper.LayerType, oid: String) {
        // getOidSet throws for types without a set; the catch logs the error so an unknown type
        // does not break event handling.
        try {
            getOidSet(layerType).remove(oid)
            // Stores null for the oid instead of removing the key, so the oid's entry stays in the
            // map with a null value.
            rememberLayerValue(layerType, oid, null)
        } catch (e: Throwable) {
            Logger5.logError(e)
        }
    }

    private fun addEditLayer(layerType: KuruRenderChainWrapper.LayerType, oid: String) {
        try {
            getOidSet(layerType).add(oid)
        } catch (e: Throwable) {
            Logger5.logError(e)
        }
    }

    /**
     * Checks the sets in a fixed order and returns the first hit, so an oid present in two sets is
     * reported as the earlier type, and unknown oids give NONE. The literal oid below is always
     * treated as PHOTO_SRC even when it is in no set.
     */
    fun getLayerType(oid: String): KuruRenderChainWrapper.LayerType {
        val layerType: KuruRenderChainWrapper.LayerType
        if (textOids.contains(oid)) {
            layerType = KuruRenderChainWrapper.LayerType.TEXT
        } else if (photoOids.contains(oid)) {
            layerType = KuruRenderChainWrapper.LayerType.PHOTO
        } else if (stampOids.contains(oid)) {
            layerType = KuruRenderChainWrapper.LayerType.STAMP
        } else if (brushOids.contains(oid)) {
            layerType = KuruRenderChainWrapper.LayerType.BRUSH
        } else if (photoSrcOids.contains(oid)) {
            layerType = KuruRenderChainWrapper.LayerType.PHOTO_SRC
        } else if (scriptStampOids.contains(oid)) {
            layerType = KuruRenderChainWrapper.LayerType.SCRIPT_STAMP
        } else if (drawShapeOids.contains(oid)) {
            layerType = KuruRenderChainWrapper.LayerType.DRAWSHAPES
        } else if (collageCutOids.contains(oid)) {
            layerType = KuruRenderChainWrapper.LayerType.COLLAGE_CUT
        } else if (separatedBgOids.contains(oid)) {
            layerType = KuruRenderChainWrapper.LayerType.SEPARATED_BG
        } else if ("1000000000000" == oid) {
            layerType = KuruRenderChainWrapper.LayerType.PHOTO_SRC
        } else if (groupOids.contains(oid)) {
            layerType = KuruRenderChainWrapper.LayerType.GROUP
        } else {
            layerType = KuruRenderChainWrapper.LayerType.NONE
        }

        return layerType
    }

    fun getOidSet(layerType: KuruRenderChainWrapper.LayerType): HashSet<String> {
        val oids: HashSet<String>
        when (layerType) {
            // STAMP and STAMP_CUSTOM share stampOids; any type not listed throws, which
            // addEditLayer and removeEditLayer catch.
            KuruRenderChainWrapper.LayerType.STAMP, KuruRenderChainWrapper.LayerType.STAMP_CUSTOM -> oids = stampOids

            KuruRenderChainWrapper.LayerType.PHOTO -> oids = photoOids

            KuruRenderChainWrapper.LayerType.TEXT -> oids = textOids

            KuruRenderChainWrapper.LayerType.BRUSH -> oids = brushOids

            KuruRenderChainWrapper.LayerType.PHOTO_SRC -> oids = photoSrcOids

            KuruRenderChainWrapper.LayerType.SCRIPT_STAMP -> oids = scriptStampOids

            KuruRenderChainWrapper.LayerType.DRAWSHAPES -> oids = drawShapeOids

            KuruRenderChainWrapper.LayerType.COLLAGE_CUT -> oids = collageCutOids

            KuruRenderChainWrapper.LayerType.SEPARATED_BG -> oids = separatedBgOids

            KuruRenderChainWrapper.LayerType.GROUP -> oids = groupOids

            else -> throw java.lang.RuntimeException(layerType.name + " is not edit layer type")
        }

        return oids
    }

    private fun rememberLayerValue(
        layerType: KuruRenderChainWrapper.LayerType,
        oid: String,
        value: String?
    ) {
        // The map for a type is created the first time that type is used.
        synchronized(layerValueMap) {
            var valueMap = layerValueMap.get(layerType)
            if (valueMap == null) {
                valueMap = HashMap<String, String?>()
                layerValueMap.put(layerType, valueMap)
            }

            valueMap.put(oid, value)
        }
    }

    fun clearValuesForType(commandPushDetailType: CommandPushDetailType) {
        // EXPORTPHOTO maps to PHOTO, and detail types not listed leave every map unchanged; the
        // map for the type is emptied, not removed.
        val layerType = when (commandPushDetailType) {
            CommandPushDetailType.STAMP -> KuruRenderChainWrapper.LayerType.STAMP

            CommandPushDetailType.SCRIPT_STAMP -> KuruRenderChainWrapper.LayerType.SCRIPT_STAMP

            CommandPushDetailType.TEXT -> KuruRenderChainWrapper.LayerType.TEXT

            CommandPushDetailType.BRUSH -> KuruRenderChainWrapper.LayerType.BRUSH

            CommandPushDetailType.DRAWSHAPES -> KuruRenderChainWrapper.LayerType.DRAWSHAPES

            CommandPushDetailType.EXPORTPHOTO -> KuruRenderChainWrapper.LayerType.PHOTO

            CommandPushDetailType.COLLAGE_CUT -> KuruRenderChainWrapper.LayerType.COLLAGE_CUT

            else -> return
        }

        layerValueMap.get(layerType)?.clear()
    }

    /**
     * Each inner list is one layer row of four strings: type name, oid, enabled flag and VIP flag,
     * where "1" means true. An unknown type name becomes NONE, and the lock state is read from the
     * engine chain for each oid.
     */
    private fun toLayerInfoList(layerItems: List<List<String>>): List<LayerInfo> {
        return layerItems.map { item ->
            val type = item[0]
            val oid = item[1]
            val enabled = item[2] == "1"
            val vip = item[3] == "1"
            val layerType = try {
                KuruRenderChainWrapper.LayerType.valueOf(type)
            } catch (e: Throwable) {
                KuruRenderChainWrapper.LayerType.NONE
            }

            val lockEnabled = renderer.filterChainKuru.chain.isLayerLock(oid)

            LayerInfo(layerType, oid, enabled, vip, lockEnabled)
        }
    }

    fun fetchLayerItemsSingle(): m8a<List<LayerInfo>> {
        return m8a.create<List<LayerInfo>> { emitter ->
            val rendering = {
                val layerItems = renderer.filterChainKuru.chain.allLayerItems
                val list = layerItems.toList().chunked(4)
                toLayerInfoList(list)
            }

            // On the render thread the chain is read at once; from any other thread the read is
            // queued and a render is requested, so the Single then emits from the render thread.
            if (ThreadUtils.isRenderThread()) {
                emitter.onSuccess(rendering.invoke())
            } else {
                renderer.enqueueRenderTask(object : Runnable {
                    override fun run() {
                        // Skips the read if the subscriber disposed before the queued task ran.
                        if (emitter.isDisposed()) {
                            return
                        }

                        emitter.onSuccess(rendering.invoke())
                    }
                })

                renderer.requestRender()
            }
        }.doOnSuccess { layerItems ->
            this@StampEditController.layerItems.clear()
            this@StampEditController.layerItems.addAll(layerItems)
        }
    }

    fun setEditorEnabled(enabled: Boolean) {
        // Both branches queue showLayerEditorOriginal on the render thread with the same value as
        // enabled.
        if (enabled) {
            renderer.enqueueRenderTask {
                renderer.showLayerEditorOriginal(true)
            }
        } else {
            renderer.enqueueRenderTask(object : Runnable {
                override fun run() {
                    renderer.showLayerEditorOriginal(enabled)
                }
            })
        }

        renderer.requestRender()
    }

    fun setLayerItemEditMode(layerItemEditMode: LayerItemEditMode) {
        // The edit mode is translated through its kuruValue and applied on the render thread.
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.setLayerEditorEditMode(layerItemEditMode.kuruValue)
        }

        renderer.requestRender()
    }

    override fun onStop() {
        // Waits for the first update signal that arrives while rendering is enabled in layer
        // editor mode. Because of take(1) this happens only once per onStop, and it then queues
        // the STAMP brush ratio range of 0.01 to 0.1 and the STAMP item cap.
        val renderReadyDisposable = renderer.updateSignal
            .filter {
                renderer.renderingEnabled.value == true && renderer.renderMode === ImageRenderMode.LAYER_EDITOR_MODE
            }
            .take(1)
            .subscribe {
                renderer.enqueueRenderTask {
                    renderer.filterChainKuru.chain.setLayerEditorMinMaxBrushRatio(
                        0.01f, 0.1f,
                        KuruRenderChainWrapper.LayerType.STAMP
                    )
                    renderer.filterChainKuru
                        .chain.setLayerItemMaxCount(maxStampCount, KuruRenderChainWrapper.LayerType.STAMP)
                }

                renderer.requestRender()
            }

        // Stored so that release can dispose it if no qualifying signal ever arrives.
        DisposableUtils.addToDisposables(renderReadyDisposable, disposables)
    }

    companion object
}
