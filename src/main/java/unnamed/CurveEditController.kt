/*
 * Edits tone curves on an image: per-colour point lists go into the curve data calculator, which
 * produces one curve-data byte array. A queued render task hands that array to the render chain
 * and stores it back in the calculator. The points are also copied into the chain's curve
 * parameters, and a render is then requested. Visibility changes follow the same path: set the
 * flag, queue the chain update, then request a render.
 */
package unnamed

import android.graphics.PointF
import com.linecorp.kuru.KuruRenderChainWrapper
import com.fendezo.baobab.editor.image.controller.BaseImageController
import com.fendezo.baobab.image.curve.CurveColorType
import io.reactivex.subjects.PublishSubject

class CurveEditController(
    renderer: ImageEditRenderer,
    private val curveDataCalculator: CurveDataCalculator,
) : BaseImageController(renderer) {

    private val curveParam = KuruRenderChainWrapper.ImageCurveParam()
    private val visibilitySubject: PublishSubject<Boolean> = PublishSubject.create()

    var imageCurvesVisible = true
        private set

    /**
     * Set curve data to shader.
     *
     * Recalculates curve data from the changed curve colors, sends it to the render chain
     * and updates the chain's curve points.
     *
     * @param colorTypeListMap changed curve colors and its points
     */
    fun setCurves(colorTypeListMap: HashMap<CurveColorType, ArrayList<PointF>>) {
        // Every changed colour is fed to the calculator before anything is calculated, so the
        // single array computed below reflects all of them together.
        colorTypeListMap.keys.forEach { colorType ->
            colorTypeListMap[colorType]?.let { pointList ->
                curveDataCalculator.updateCurvePoints(colorType, pointList)
            }
        }
        val changedCurveData = curveDataCalculator.calculateCurveData()

        // The array is computed now, on the calling thread, and captured by the task; the chain
        // and calculator only see it when the renderer runs the task.
        renderer.enqueueRenderTask {
            applyCurveData(this, changedCurveData)
        }

        colorTypeListMap.forEach { colorType ->
            setCurveColorPoints(colorType.key, colorType.value)
        }

        renderer.requestRender()
    }

    /**
     * Clears before adding, so the chain's list is replaced rather than appended to; each point is
     * a new PointF, so later changes to the caller's list don't reach the chain.
     */
    private fun setCurveColorPoints(colorType: CurveColorType, list: List<PointF>) {
        when (colorType) {
            CurveColorType.WHITE -> {
                renderer.filterChainKuru.chain.curveParam.rgb.clear()
                list.forEach { pointF -> renderer.filterChainKuru.chain.curveParam.rgb.add(PointF(pointF.x, pointF.y)) }
            }

            CurveColorType.RED -> {
                renderer.filterChainKuru.chain.curveParam.red.clear()
                list.forEach { pointF -> renderer.filterChainKuru.chain.curveParam.red.add(PointF(pointF.x, pointF.y)) }
            }

            CurveColorType.GREEN -> {
                renderer.filterChainKuru.chain.curveParam.green.clear()
                list.forEach { pointF -> renderer.filterChainKuru.chain.curveParam.green.add(PointF(pointF.x, pointF.y)) }
            }

            CurveColorType.BLUE -> {
                renderer.filterChainKuru.chain.curveParam.blue.clear()
                list.forEach { pointF -> renderer.filterChainKuru.chain.curveParam.blue.add(PointF(pointF.x, pointF.y)) }
            }
        }
    }

    fun setImageCurvesVisible(visible: Boolean) {
        // The property changes at once, ahead of the queued task, so a reader may see the new
        // value before the chain does.
        imageCurvesVisible = visible
        renderer.enqueueRenderTask { applyCurvesVisible(this, visible) }
        renderer.requestRender()
    }

    override fun release() = Unit

    private fun applyCurveData(curveEditController: CurveEditController, curveData: ByteArray) {
        curveEditController.renderer.filterChainKuru.apply {
            this.chain.setCurveArrays(curveData)
        }
        curveEditController.curveDataCalculator.updateCurveData(curveData)
    }

    private fun applyCurvesVisible(curveEditController: CurveEditController, visible: Boolean) {
        curveEditController.renderer.filterChainKuru.chain.setImageCurvesVisible(visible)
        // Emits only after the chain's visibility has been set, from inside the render task.
        curveEditController.visibilitySubject.onNext(visible)
    }
}
