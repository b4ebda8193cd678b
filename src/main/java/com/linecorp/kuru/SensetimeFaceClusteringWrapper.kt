/*
 * Wraps a native face tracking and clustering engine behind a Long handle.
 * buildSensetimeFaceClustering creates the handle inside KuruEngine.runWithSafeState. Until that
 * happens, or after release sets the handle back to 0, nearly every public method returns early
 * with nothing, 0 or null. Frames go in through the trackVideoFrame overloads, as a Bitmap or a
 * raw pointer. syncTrackResultAtTime then hands a fresh UniqueFaceResult to the native call for a
 * given time and returns it. Ordered unique face ids reach observers through a PublishSubject only
 * when onClusteringUniqueFaceId is called, and detection requests go to at most one optional
 * callback.
 */
package com.linecorp.kuru

import android.graphics.Bitmap
import android.graphics.RectF

import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.kale.android.camera.shooting.sticker.ContentModelDownloader
import com.linecorp.kale.android.camera.shooting.sticker.HumanModel

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class SensetimeFaceClusteringWrapper {

    /**
     * typeNum, not the ordinal, is the integer passed to the native syncTrackResultAtTime, so
     * these numbers must stay as written even if entries are reordered.
     */
    enum class SyncTrackFaceDetectType(val typeNum: Int) {
        // 0 don't detect
        NO_FACE_DETECT(0),
        // 1 detect once
        FACE_DETECT_ONCE(1),
        // 2 detect until reliable
        FACE_DETECT_UNTIL_RELIABLE(2),
        // 3 detect from clustering
        FACE_DETECT_FROM_CLUSTERING(3),
    }

    /**
     * A PublishSubject replays nothing, so a subscriber sees only id arrays emitted after it
     * subscribes. A late subscriber can read the current order with orderedUniqueFaceIdsSync.
     */
    private val orderedUniqueFaceIdsSubject: PublishSubject<IntArray> = PublishSubject.create<IntArray>()

    /**
     * Exposed as Observable so callers can subscribe but cannot emit into the subject.
     */
    val orderedUniqueFaceIds: Observable<IntArray> get() = orderedUniqueFaceIdsSubject

    // unique face callback
    interface ClusteringKuruDetectCallback {
        fun onNeedKuruDetectOnClustering(textureId: Int)
    }
    /**
     * Holds at most one callback: setting another replaces it, and while it is null
     * onDetectKuruFace does nothing.
     */
    private var clusteringKuruDetectCallback: ClusteringKuruDetectCallback? = null

    fun setClusteringKuruDetectCallback(callback: ClusteringKuruDetectCallback) {
        clusteringKuruDetectCallback = callback
    }

    fun clearClusteringKuruDetectCallback() {
        clusteringKuruDetectCallback = null
    }

    fun onDetectKuruFace(textureId: Int) {
        clusteringKuruDetectCallback?.onNeedKuruDetectOnClustering(textureId)
    }

    // native func
    private external fun build(face106ModelPath: String,
                               verifyModelPath: String): Long
    /**
     * Each native function from here down takes the handle returned by build as its first
     * argument.
     */
    private external fun setClusteringMinScore(handle: Long, minScore: Float)
    private external fun setClusteringFaceWidthRatio(handle: Long, faceWidthRatio: Float)
    private external fun setMaxRollForFaceDetect(handle: Long, maxRoll: Float)
    private external fun setMaxYawForFaceDetect(handle: Long, maxYaw: Float)
    private external fun setFaceDetectIntervalMillisSecond(handle: Long, milliSecond: Int)
    private external fun setNormalFaceDetectCount(handle: Long, count: Int)
    private external fun setMakeupEffectiveFaceId(handle: Long, faceId: Int)
    private external fun release(handle: Long)
    private external fun getOrderedUniqueFaceIds(handle: Long): IntArray
    private external fun setUniqueFaceThumbnailDirPath(handle: Long, path: String)
    private external fun getUniqueFaceCount(handle: Long): Int
    /**
     * This returns nothing, so its result can only come back through the UniqueFace object passed
     * in.
     */
    private external fun getUniqueFace(handle: Long,
                                       uniqueFaceId: Int,
                                       appUniqueFace: UniqueFace)

    private external fun trackVideoFrame(handle: Long,
                                         time: Double,
                                         buffer: Bitmap,
                                         width: Int,
                                         height: Int,
                                         imageFormat: Int)

    private external fun trackVideoFramePtr(handle: Long,
                                            time: Double,
                                            bytePtr: Long,
                                            width: Int,
                                            height: Int,
                                            imageFormat: Int)

    /**
     * Like getUniqueFace, results can only come back through the UniqueFaceResult argument, and
     * faceDetectType carries SyncTrackFaceDetectType.typeNum.
     */
    private external fun syncTrackResultAtTime(handle: Long,
                                               humanModel: HumanModel?,
                                               textureId: Int,
                                               timeSec: Double,
                                               faceDetectType: Int,
                                               trackImageWidth: Int,
                                               trackImageHeight: Int,
                                               renderChainHandle: Long,
                                               uniqueFaceResult: UniqueFaceResult)

    private external fun registerRequestFaceDetectOnRenderThreadCallback(handle: Long)
    private external fun unregisterRequestFaceDetectOnRenderThreadCallback(handle: Long)
    private external fun clearUniqueFaces(handle: Long)
    private external fun hideUniqueFace(handle: Long, uniqueId: Int)

    // face clustering handle
    private var handle: Long = 0

    /**
     * A handle of 0 means not built or already released. The value from build is stored unchecked,
     * so a 0 returned by build also leaves the wrapper invalid.
     */
    fun isValid(): Boolean {
        return !(handle == 0L)
    }

    /**
     * Read only by the video-editor overload of syncTrackResultAtTime. Both start at 0 and change
     * only through the setters below.
     */
    private var trackImageWidth = 0
    private var trackImageHeight = 0

    // track image size accessors
    fun getTrackImageWidth(): Int {
        return trackImageWidth
    }

    fun getTrackImageHeight(): Int {
        return trackImageHeight
    }

    fun setTrackImageWidth(trackImageWidth: Int) {
        this.trackImageWidth = trackImageWidth
    }

    fun setTrackImageHeight(trackImageHeight: Int) {
        this.trackImageHeight = trackImageHeight
    }

    /**
     * afterRunnable runs in the same block right after the handle is assigned, so setters called
     * from it see the new handle. The face model is opened through the asset scheme, and the
     * verify model comes from the downloader's resource path.
     */
    fun buildSensetimeFaceClustering(afterRunnable: Runnable?) {
        KuruEngine.runWithSafeState {
            handle = build("asset://" + ContentModel.SENSE_FACE_E.resourceName,
                    ContentModelDownloader.instance.getResourcePath(ContentModel.SENSE_FACE_VERIFY))

            afterRunnable?.run()
        }
    }

    /**
     * This setter and the ones after it are silently dropped while the handle is 0, so values set
     * before build has run are lost.
     */
    fun setClusteringMinScore(score: Float) {
        if (!isValid()) return
        setClusteringMinScore(handle, score)
    }

    fun setClusteringFaceWidthRatio(ratio: Float) {
        if (!isValid()) return
        setClusteringFaceWidthRatio(handle, ratio)
    }

    fun setMaxRollForFaceDetect(maxRollAngle: Float) {
        if (!isValid()) return
        setMaxRollForFaceDetect(handle, maxRollAngle)
    }

    fun setMaxYawForFaceDetect(maxYawAngle: Float) {
        if (!isValid()) return
        setMaxYawForFaceDetect(handle, maxYawAngle)
    }

    fun setFaceDetectIntervalMillisSecond(milliSecond: Int) {
        if (!isValid()) return
        setFaceDetectIntervalMillisSecond(handle, milliSecond)
    }

    fun setNormalFaceDetectCount(count: Int) {
        if (!isValid()) return
        setNormalFaceDetectCount(handle, count)
    }

    fun setMakeupEffectiveFaceId(uniqueFaceId: Int) {
        if (!isValid()) return
        setMakeupEffectiveFaceId(handle, uniqueFaceId)
    }

    /**
     * Reads the current ordered ids from native and pushes them to subscribers of
     * orderedUniqueFaceIds, which emit nothing unless this is called.
     */
    fun onClusteringUniqueFaceId() {
        if (!isValid()) return
        val uniqueFaceIds = getOrderedUniqueFaceIds(handle)
        orderedUniqueFaceIdsSubject.onNext(uniqueFaceIds)
    }

    fun orderedUniqueFaceIdsSync(): IntArray {
        return getOrderedUniqueFaceIds(handle)
    }

    fun onGameError(message: String, path: String, glErrorCode: Int, callStack: String) {
        // no-op
    }

    /**
     * Returns 0 when not built, the same value as a built engine with no unique faces.
     */
    fun getUniqueFaceCount(): Int {
        if (!isValid()) return 0
        return getUniqueFaceCount(handle)
    }

    fun setUniqueFaceThumbnailDirPath(dirPath: String) {
        if (!isValid()) return
        setUniqueFaceThumbnailDirPath(handle, dirPath)
    }

    /**
     * Returns null when not built. Otherwise it returns a new UniqueFace, whose fields keep their
     * defaults of -1, -1.0 and an empty rect unless the native call sets them.
     */
    fun getUniqueFace(uniqueFaceId: Int): UniqueFace? {
        if (!isValid()) return null
        val uniqueFace = UniqueFace()
        getUniqueFace(handle, uniqueFaceId, uniqueFace)
        uniqueFace.toString()
        return uniqueFace
    }

    /**
     * The track size here comes from the arguments, not from the stored trackImageWidth and
     * trackImageHeight.
     */
    fun syncTrackResultAtTime(humanModel: HumanModel?,
                              textureId: Int,
                              timeSec: Double,
                              syncTrackFaceDetectType: SyncTrackFaceDetectType,
                              trackImageWidth: Int,
                              trackImageHeight: Int,
                              renderChainHandle: Long?): UniqueFaceResult? {
        // Returns null when the wrapper is not built or renderChainHandle is exactly 0.
        if (!isValid() || renderChainHandle == 0L) {
            return null
        }

        // A new result object is created on every call, so faces from earlier calls never build up
        // in it.
        val uniqueFaceResult = UniqueFaceResult()
        syncTrackResultAtTime(handle, humanModel, textureId, timeSec, syncTrackFaceDetectType.typeNum, trackImageWidth, trackImageHeight, renderChainHandle ?: 0L, uniqueFaceResult)
        return uniqueFaceResult
    }

    /**
     * The video editor's form: the track image size set on this wrapper, no human model, and a
     * detection once when detect is true (otherwise until the tracking is reliable).
     */
    fun syncTrackResultAtTime(textureId: Int, timeSec: Float, detect: Boolean, renderChainHandle: Long?): UniqueFaceResult? =
        syncTrackResultAtTime(
            null, textureId, timeSec.toDouble(),
            if (detect) SyncTrackFaceDetectType.FACE_DETECT_ONCE else SyncTrackFaceDetectType.FACE_DETECT_UNTIL_RELIABLE,
            getTrackImageWidth(), getTrackImageHeight(), renderChainHandle
        )

    /**
     * frame track and clustering
     */
    fun trackVideoFrame(timeSec: Long,
                        buffer: Bitmap,
                        width: Int,
                        height: Int) {
        // The Long time is widened to Double with no scaling, and 6 is the image format code this
        // wrapper passes for Bitmap input.
        if (!isValid()) return
        trackVideoFrame(handle, timeSec.toDouble(), buffer, width, height, 6)
    }

    fun trackVideoFrame(timeSec: Double,
                        buffer: Bitmap,
                        width: Int,
                        height: Int) {
        if (!isValid()) return
        trackVideoFrame(handle, timeSec, buffer, width, height, 6)
    }

    fun trackVideoFrame(timeSec: Double,
                        bytePtr: Long,
                        width: Int,
                        height: Int) {
        if (!isValid()) return
        // Raw-pointer frames go to a separate native entry and pass format code 3 instead of the
        // Bitmap overloads' 6.
        trackVideoFramePtr(handle, timeSec, bytePtr, width, height, 3)
    }

    fun registerRequestFaceDetectOnRenderThreadCallback() {
        if (!isValid()) return
        registerRequestFaceDetectOnRenderThreadCallback(handle)
    }

    fun unregisterRequestFaceDetectOnRenderThreadCallback() {
        if (!isValid()) return
        unregisterRequestFaceDetectOnRenderThreadCallback(handle)
    }

    fun clearUniqueFaces() {
        if (!isValid()) return
        clearUniqueFaces(handle)
    }

    fun hideUniqueFace(uniqueId: Int) {
        if (!isValid()) return
        hideUniqueFace(handle, uniqueId)
    }

    /**
     * Zeroing the handle after the native release turns later calls into no-ops, so a second
     * release does nothing.
     */
    fun release() {
        if (!isValid()) return
        release(handle)
        handle = 0L
    }


    /**
     * uniqueFaceList returns the internal list itself as a read-only List, so it also shows faces
     * added after it was read.
     */
    class UniqueFaceResult() {
        private val faceList = ArrayList<UniqueFace>()
        val uniqueFaceList: List<UniqueFace>
            get() = faceList

        /**
         * Builds a UniqueFace from plain numbers so no RectF is needed to add one, and faces keep
         * the order in which they are added.
         */
        fun addUniqueFace(uniqueFaceId: Int, appearanceRectLeft: Float, appearanceRectTop: Float, appearanceRectRight: Float, appearanceRectBottom: Float, appearanceTime: Double) {
            val face = UniqueFace()
            face.uniqueFaceId = uniqueFaceId
            face.appearanceTime = appearanceTime
            face.appearanceRect.set(appearanceRectLeft, appearanceRectTop, appearanceRectRight, appearanceRectBottom)
            faceList.add(face)
        }

        override fun toString(): String {
            val stringBuilder = StringBuilder()
            for (face in faceList) {
                stringBuilder.appendLine(face.toString())
            }
            return stringBuilder.toString()
        }
    }

    class UniqueFace {
        /**
         * -1 and -1.0 mark an id and a time that were never set.
         */
        var uniqueFaceId: Int = -1
        var appearanceTime: Double = -1.0
        val appearanceRect = RectF()

        /**
         * The conversion truncates toward zero: 1.2345678 s gives 1234567 us, and the unset -1.0
         * gives -1000000.
         */
        fun getAppearanceTimeUs(): Long {
            // seconds to microseconds
            return (appearanceTime * 1e6).toLong()
        }

        /**
         * Each field goes on its own line and a rule line ends the block, so the lines from
         * UniqueFaceResult.toString stay apart.
         */
        override fun toString(): String {
            return "uniqueFaceId($uniqueFaceId)\nappearanceTime($appearanceTime)\nappearanceRect($appearanceRect)\n==========="
        }
    }
}
