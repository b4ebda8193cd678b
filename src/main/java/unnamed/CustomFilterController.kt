/*
 * Coordinates the custom filter edit session by driving the HSL, curve and split-tone controllers
 * and the engine's render chain through the renderer. onStop saves the three controllers' enabled
 * flags and marks the edit state as on. It then resets and syncs the chain parameters and turns
 * all three controllers on. onStart puts the saved flags back, then steps through stages in which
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
     * Holds the onStart subscription so release can cancel an apply that is still running.
     */
    private val disposables = CompositeDisposable()
    /**
     * BehaviorSubject replays its latest value to new subscribers; onStart emits 1f when the final
     * parameter push starts.
     */
    private val progressSubject = BehaviorSubject.create<Float>()

    // 이전 상태를 저장하기 위한 변수
    private var savedHslEnabled: Boolean = hslController.isEnabled()
    /**
     * Seeded at construction and overwritten by onStop; onStart writes these back to the
     * controllers.
     */
    private var savedCurveEnabled: Boolean = curveController.isCurvesVisible()
    private var savedSplitToneEnabled: Boolean = splitToneController.isEnabled()

    /**
     * Each stage ends with a renderer.requestRender callback that calls onSuccess, so the next flatMap
     * runs only after the previous queued work has rendered. The restore and reset render before
     * the mode switch, and the parameters are pushed before loading is turned off.
     */
    override fun onStart() {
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

            renderer.requestRender(postRenderTask = {
                emitter.onSuccess(VoidType.I)
            })
        }.flatMap { type ->
            // Curve 끄고 레이어 에디터 렌더 모드로 변경
            renderer.enqueueRenderTask {
                // Undoes the curvesOn = true set by resetAndSyncParams.
                renderer.renderParam.curvesOn = false
                renderer.setRenderMode(ImageRenderMode.LAYER_EDITOR_MODE)
            }

            return@flatMap Single.create<VoidType> { emitter ->
                renderer.requestRender(postRenderTask = {
                    emitter.onSuccess(VoidType.I)
                })
            }
        }.flatMap { type ->
            renderer.enqueueRenderTask {
                // 커스텀 필터 렌더 정보 모아서
                progressSubject.onNext(1f)
                // Pushes the chain's current curve, split tone, HSL and detail parameters, then
                // clears the edit flag.
                val chain: KuruRenderChainWrapper = renderer.filterChainKuru.chain
                chain.updateCurveParam()
                chain.updateSplitToneParam()
                chain.updateHSLParam()
                chain.updateImageDetailParam()

                renderer.renderParam.editCustomFilterOn = false
            }

            return@flatMap Single.create<VoidType> { emitter ->
                renderer.requestRender(postRenderTask = {
                    // 다 끝났으면 로딩 꺼주고
                    KuruEngine.TfliteWrapper.clearLoadedModelsAll()
                    // Loaded TFLite models are cleared in the same render callback, just before
                    // loading is turned off.
                    renderer.setLoading(false)
                    emitter.onSuccess(VoidType.I)
                })
            }
        }.flatMap { type ->
            return@flatMap createValueTask(type)
        }

        completable.subscribe().addTo(disposables)
    }

    /**
     * Snapshots the flags before the render callback below turns all three controllers on, since
     * onStart restores from this snapshot.
     */
    override fun onStop() {
        renderer.enqueueRenderTask {
            // 현재 상태 저장
            savedHslEnabled = hslController.isEnabled()
            savedCurveEnabled = curveController.isCurvesVisible()
            savedSplitToneEnabled = splitToneController.isEnabled()

            renderer.renderParam.editCustomFilterOn = true
            resetAndSyncParams()
        }
        renderer.requestRender(postRenderTask = {
            hslController.setEnabled(true) // HSL 활성화
            curveController.setCurvesVisible(true) // Curve 활성화
            splitToneController.setEnabled(true) // Split tone 활성화
        })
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
        renderer.filterChainKuru.chain.detailParam.reset()
        renderer.filterChainKuru.chain.hslParam.reset()
        renderer.filterChainKuru.chain.splitToneParam.reset()
        renderer.filterChainKuru.chain.curveParam.reset()

        renderer.enqueueRenderTask {
            renderer.renderParam.curvesOn = true
            renderer.filterChainKuru.chain.setLuxStrength()
            renderer.filterChainKuru.chain.setImageDetailParam()
            renderer.filterChainKuru.chain.setHslParam()
            renderer.filterChainKuru.chain.setSplitToneParam()

            // ArrayList(collection) copies each channel list, so the map does not share the
            // chain's lists; WHITE carries the combined rgb curve.
            val calculate = HashMap<CurveColorType, ArrayList<Any>>()
            calculate[CurveColorType.WHITE] =
                ArrayList(renderer.filterChainKuru.chain.curveParam.rgb)
            calculate[CurveColorType.RED] =
                ArrayList(renderer.filterChainKuru.chain.curveParam.red)
            calculate[CurveColorType.GREEN] =
                ArrayList(renderer.filterChainKuru.chain.curveParam.green)
            calculate[CurveColorType.BLUE] =
                ArrayList(renderer.filterChainKuru.chain.curveParam.blue)
            curveController.updateCurveColors(calculate)

            // 값 반영
            renderer.filterChainKuru.chain.changeImageDetailRenderData
                .onNext(
                    ImageDetailChangedWrapper(renderer.filterChainKuru.chain.detailParam.clone())
                )
            // Clones are published so subscribers receive a snapshot rather than the live
            // parameter object.
            renderer.filterChainKuru.chain.changeSplitToneRenderData
                .onNext(renderer.filterChainKuru.chain.splitToneParam.clone())
            renderer.filterChainKuru.chain.changeHslRenderData
                .onNext(renderer.filterChainKuru.chain.hslParam.clone())
            renderer.filterChainKuru.chain.changeCurveRenderData
                .onNext(renderer.filterChainKuru.chain.curveParam.clone())
        }
    }
}
