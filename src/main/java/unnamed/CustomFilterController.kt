/*
 * Coordinates the custom filter edit session by driving the HSL, curve and split-tone controllers
 * and the engine's render chain through the renderer. onEnter saves the three controllers' enabled
 * flags and marks the edit state as on. It then resets and syncs the chain parameters and turns
 * all three controllers on. onApply puts the saved flags back, then steps through stages in which
 * each batch of queued work waits for a render callback before the next starts. Those stages
 * switch to layer editor mode, push the collected parameters, clear loaded models and end with
 * createValueTask. The apply subscription lives in disposables until release.
 */
package unnamed

import com.linecorp.kuru.VoidType
import com.linecorp.kuru.ImageDetailChangedWrapper
import com.linecorp.kuru.KuruEngine
import com.linecorp.kuru.KuruRenderChainWrapper
import com.fendezo.baobab.editor.image.controller.BaseImageController
import com.fendezo.baobab.image.curve.CurveColorType
import com.fendezo.baobab.render.ImageRenderMode
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import java.util.ArrayList
import java.util.HashMap
import com.linecorp.sodacam.android.utils.addTo
import unnamed.ImageEditRenderer as EffectRenderer

class CustomFilterController(
    private val adjustController: AdjustController,
    private val filterController: FilterController,
    private val hslController: HslController,
    private val curveController: CurveEditController,
    private val splitToneController: SplitToneController,
    private val curveDataCalculator: CurveDataCalculator,
    renderer: EffectRenderer
) : BaseImageController(renderer) {

    /**
     * Holds the onApply subscription so release can cancel an apply that is still running.
     */
    private val disposables = CompositeDisposable()
    /**
     * BehaviorSubject replays its latest value to new subscribers; onApply emits 1f when the final
     * parameter push starts.
     */
    private val progressSubject = BehaviorSubject.create<Float>()

    // 이전 상태를 저장하기 위한 변수
    private var savedHslEnabled: Boolean = hslController.isEnabled()
    /**
     * Seeded at construction and overwritten by onEnter; onApply writes these back to the
     * controllers.
     */
    private var savedCurveEnabled: Boolean = curveController.isCurvesVisible()
    private var savedSplitToneEnabled: Boolean = splitToneController.isEnabled()

    /**
     * Each stage ends with a renderer.render callback that calls onSuccess, so the next flatMap
     * runs only after the previous queued work has rendered. The restore and reset render before
     * the mode switch, and the parameters are pushed before loading is turned off.
     */
    override fun onApply() {
        val completable = Single.create<VoidType> { emitter ->
            renderer.enqueueRenderTask {
                // 이전 상태로 복원
                if (renderer.renderParam.editCustomFilterOn) {
                    // Restores only while editCustomFilterOn is true; stage three clears that
                    // flag, so a repeated apply skips the restore.
                    splitToneController.setEnabled(savedSplitToneEnabled) // Split tone 복원
                    hslController.setEnabled(savedHslEnabled) // HSL 복원
                    curveController.setCurvesVisible(savedCurveEnabled) // Curve 복원
                }

                // Runs inside a queued event, and resetAndSyncParams queues its own sync event
                // after this one.
                resetAndSyncParams()
                renderer.setLoading(true)
            }

            renderer.render {
                emitter.onSuccess(VoidType.I)
            }
        }.flatMap { type ->
            // Curve 끄고 레이어 에디터 렌더 모드로 변경
            renderer.enqueueRenderTask {
                // Undoes the curvesOn = true set by resetAndSyncParams.
                renderer.renderParam.curvesOn = false
                renderer.setRenderMode(ImageRenderMode.LAYER_EDITOR_MODE)
            }

            return@flatMap Single.create<VoidType> { emitter ->
                renderer.render {
                    emitter.onSuccess(VoidType.I)
                }
            }
        }.flatMap { type ->
            renderer.enqueueRenderTask {
                // 커스텀 필터 렌더 정보 모아서
                progressSubject.onNext(1f)
                // Pushes the chain's current curve, split tone, HSL and detail parameters, then
                // clears the edit flag.
                val chain: KuruRenderChainWrapper = renderer.getEngine().chain
                chain.updateCurveParam()
                chain.updateSplitToneParam()
                chain.updateHSLParam()
                chain.updateImageDetailParam()

                renderer.renderParam.editCustomFilterOn = false
            }

            return@flatMap Single.create<VoidType> { emitter ->
                renderer.render {
                    // 다 끝났으면 로딩 꺼주고
                    KuruEngine.TfliteWrapper.clearLoadedModelsAll()
                    // Loaded TFLite models are cleared in the same render callback, just before
                    // loading is turned off.
                    renderer.setLoading(false)
                    emitter.onSuccess(VoidType.I)
                }
            }
        }.flatMap { type ->
            return@flatMap createValueTask(type)
        }

        completable.subscribe().addTo(disposables)
    }

    /**
     * Snapshots the flags before the render callback below turns all three controllers on, since
     * onApply restores from this snapshot.
     */
    override fun onEnter() {
        renderer.enqueueRenderTask {
            // 현재 상태 저장
            savedHslEnabled = hslController.isEnabled()
            savedCurveEnabled = curveController.isCurvesVisible()
            savedSplitToneEnabled = splitToneController.isEnabled()

            renderer.renderParam.editCustomFilterOn = true
            resetAndSyncParams()
        }
        renderer.render {
            hslController.setEnabled(true) // HSL 활성화
            curveController.setCurvesVisible(true) // Curve 활성화
            splitToneController.setEnabled(true) // Split tone 활성화
        }
    }

    override fun release() {
        disposables.dispose()
    }

    /**
     * Resets the four parameter objects at once on the calling thread, then queues the sync. The
     * sync sets curvesOn, reapplies the parameters, gives the curve points to curveController and
     * publishes clones on the change subjects.
     */
    fun resetAndSyncParams() {
        renderer.getEngine().chain.detailParam.reset()
        renderer.getEngine().chain.hslParam.reset()
        renderer.getEngine().chain.splitToneParam.reset()
        renderer.getEngine().chain.curveParam.reset()

        renderer.enqueueRenderTask {
            renderer.renderParam.curvesOn = true
            renderer.getEngine().chain.setLuxStrength()
            renderer.getEngine().chain.setImageDetailParam()
            renderer.getEngine().chain.setHslParam()
            renderer.getEngine().chain.setSplitToneParam()

            // ArrayList(collection) copies each channel list, so the map does not share the
            // chain's lists; WHITE carries the combined rgb curve.
            val calculate = HashMap<CurveColorType, ArrayList<Any>>()
            calculate[CurveColorType.WHITE] =
                ArrayList(renderer.getEngine().chain.curveParam.rgb)
            calculate[CurveColorType.RED] =
                ArrayList(renderer.getEngine().chain.curveParam.red)
            calculate[CurveColorType.GREEN] =
                ArrayList(renderer.getEngine().chain.curveParam.green)
            calculate[CurveColorType.BLUE] =
                ArrayList(renderer.getEngine().chain.curveParam.blue)
            curveController.updateCurveColors(calculate)

            // 값 반영
            renderer.getEngine().chain.changeImageDetailRenderData
                .onNext(
                    ImageDetailChangedWrapper(renderer.getEngine().chain.detailParam.clone())
                )
            // Clones are published so subscribers receive a snapshot rather than the live
            // parameter object.
            renderer.getEngine().chain.changeSplitToneRenderData
                .onNext(renderer.getEngine().chain.splitToneParam.clone())
            renderer.getEngine().chain.changeHslRenderData
                .onNext(renderer.getEngine().chain.hslParam.clone())
            renderer.getEngine().chain.changeCurveRenderData
                .onNext(renderer.getEngine().chain.curveParam.clone())
        }
    }
}
