package unnamed

import android.graphics.Bitmap
import android.graphics.Matrix
import com.linecorp.kuru.VoidType
import com.linecorp.kuru.layer.CommandPushDetailType
import com.fendezo.baobab.render.ImageRenderMode
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Single

/**
 * 画像の表示と編集に関する制御を行うクラスです。
 */
class RenderPreviewController(private val renderer: ImageEditRenderer, private val imageEditorReady: BehaviorSubject<Boolean>) {
    data class TransformData(val scale: Float, val tx: Float, val ty: Float)

    val bottom: Int
        get() = renderer.backgroundPadding.bottom

    val top: Int
        get() = renderer.backgroundPadding.top

    val renderMode: ImageRenderMode
        get() = renderer.renderMode

    /** 画像幅 */
    var imageWidth: Int = 0
        private set
    /** 画像高さ */
    var imageHeight: Int = 0
        private set

    private val disposables = CompositeDisposable()

    /**
     * レンダリング結果のプレビュー表示倍率と表示位置の変移のストリームを生成します。
     */
    fun createTransformStream(): Single<TransformData> {
        return Single.create<TransformData> { emitter ->
            renderer.enqueueRenderTask {
                // If the subscriber disposed before the queued task ran, the transform is never
                // read and nothing is emitted.
                if (!emitter.isDisposed) {
                    try {
                        val transform = renderer.filterChainKuru.chain.previewTransform
                        // z が倍率、x / y が表示位置
                        emitter.onSuccess(TransformData(transform.z, transform.x, transform.y))
                    } catch (e: Throwable) {
                        emitter.onError(e)
                    }
                }
            }
            // The transform is read inside the queued task, and rendering is requested right after
            // queuing it.
            renderer.requestRender()
        }
    }

    /** The rendered photo as a bitmap (the chain's snapshot; originalMode takes it without the edits). */
    fun captureBitmap(originalMode: Boolean): Single<Bitmap> =
        RendererImageSource(renderer).createSnapshot(originalMode).map { it as Bitmap }

    fun dispose() {
        disposables.dispose()
    }

    /**
     * 背景を表す画像の上下幅を設定します。
     *
     * @param top      背景を表す画像の上幅
     * @param bottom   背景を表す画像の下幅
     * @param isScreen 背景を表す画像の引きの画面かどうかをあらわすフラグ値
     * return RenderPreviewController
     */
    fun setBackgroundPadding(top: Int, bottom: Int, isScreen: Boolean): RenderPreviewController {
        // Indexed assignment calls backgroundPadding.set(0, top, 0, bottom), so left and right are
        // zeroed and only top and bottom are kept.
        renderer.backgroundPadding[0, top, 0] = bottom
        renderer.setKeepPadding(isScreen)
        // レンダースレッドから呼ばれた場合のみ Chain の背景パディングを設定する
        if (ThreadUtils.isCurrentThreadNamed("renderThread")) {
            renderer.filterChainKuru.chain.setBackgroundPadding(top, bottom, isScreen)
        }
        return this
    }

    /**
     * 画像サイズを設定します。
     *
     * @param imageWidth  画像幅
     * @param imageHeight 画像高さ
     * @return RenderPreviewController
     */
    fun setImageSize(imageWidth: Int, imageHeight: Int): RenderPreviewController {
        this.imageWidth = imageWidth
        this.imageHeight = imageHeight
        return this
    }

    /**
     * 入力となる画像を設定します
     *
     * @param bitmap         画像
     * @param needFaceDetect 顔認識に用いるためのフラグ値
     */
    fun setBitmap(bitmap: Bitmap, needFaceDetect: Boolean, forceUpdate: Boolean = false): RenderPreviewController {
        // These overwrite any size given earlier through setImageSize.
        imageWidth = bitmap.width
        imageHeight = bitmap.height

        renderer.setInputBitmap(bitmap, needFaceDetect, forceUpdate)
        return this
    }

    /**
     * Replaces the input image and completes once a frame with it has been rendered.
     */
    fun updateBitmap(bitmap: Bitmap): Single<VoidType> {
        setBitmap(bitmap, true)
        return createPreview()
    }

    /**
     * レンダリングモードを設定します。
     *
     * @param renderMode レンダリングモード
     * @return RenderPreviewController
     */
    /** Sets the input bitmap without forcing an update (see setBitmap). */
    fun setInputBitmap(bitmap: Bitmap, needFaceDetect: Boolean): RenderPreviewController =
        setBitmap(bitmap, needFaceDetect)

    /** The renderer's current preview transform (scale and position), read on the render thread. */
    fun getRenderInfo(): Single<TransformData> = createTransformStream()

    /** Renders [times] preview frames; the single ends after the last one. */
    fun requestRender(times: Int): Single<VoidType> = createPreview(times)

    /** Asks the renderer for a new frame with the current settings. */
    fun refresh() {
        renderer.requestRender()
    }

    fun setRenderMode(renderMode: ImageRenderMode): RenderPreviewController {
        renderer.renderMode = renderMode
        return this
    }

    /**
     * 画像に対して行列情報を適用します。
     *
     * @param matrix 行列
     */
    fun setMatrix(matrix: Matrix) {
        renderer.enqueueRenderTask { renderer.setTransformMatrix(matrix) }
    }

    /**
     * プレビュー画像の表示倍率を指定されたものに設定します。
     *
     * @param scale プレビュー表示倍率
     * @param dstX  画像描画時の X オフセット
     * @param dstY  画像描画時の Y オフセット
     * @return RenderPreviewController
     */
    fun setPreviewTransform(scale: Float, dstX: Float, dstY: Float): RenderPreviewController {
        renderer.enqueueRenderTask(object: Runnable {
            override fun run() {
                renderer.filterChainKuru.chain.setPreviewTransform(scale, dstX, dstY)
            }
        })
        return this
    }

    /**
     * 現在の編集状態をスナップショットとして保存します。
     *
     * @param path 保存先のパス
     * @return RenderPreviewController
     */
    fun pushSnapshot(path: String, snapshotDetailType: CommandPushDetailType, extraData: String = ""): RenderPreviewController {
        // The snapshot goes through the layout task queue, not the render queue.
        renderer.addLayoutTask {
            renderer.filterChainKuru.chain.layerEditorSnapshotPush(path, snapshotDetailType, extraData)
        }
        return this
    }

    /**
     * ダンピングを開始します。
     */
    fun startDamping() {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.startDampingAnimation()
        }
        renderer.requestRender()
    }

    /**
     * 現状をレンダリングを行います。
     *
     * @return Single
     */
    fun createPreview(limitCount: Int = 1): Single<VoidType> {
        if (imageEditorReady.requireValue()) {
            return createPreviewSignal(limitCount)
        }

        // With first(true), a subject that completes without ever emitting true still yields true,
        // so the preview runs anyway.
        return imageEditorReady.filter { it }.first(true).flatMap {
            createPreviewSignal(limitCount)
        }
    }

    /**
     * Each repeat resubscribes and waits for one render, and toList folds them into one success.
     * For example, limitCount 3 means three renders and one emission, while limitCount 0 succeeds
     * at once with no render.
     */
    private fun createPreviewSignal(limitCount: Int): Single<VoidType> {
        return Single.create<VoidType> { subscriber ->
            if (renderer.isRenderSubscribed()) {
                // While repeat rendering is active, success is signalled once it stops, not after
                // a fresh render.
                renderer.stopRepeatRender { subscriber.onSuccess(VoidType.I) }
            } else {
                renderer.requestRender(postRenderTask = { subscriber.onSuccess(VoidType.I) })
            }
        }
            .repeat(limitCount.toLong())
            .toList()
            .map { VoidType.I }
    }
}
