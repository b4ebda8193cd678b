package com.linecorp.sodacam.android.edit.view.video.retouch

import android.graphics.Matrix
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.linecorp.sodacam.android.camera.widget.PinchZoomController
import com.linecorp.sodacam.android.edit.view.video.face.FaceClusteringViewModel
import com.fendezo.soda.android.R

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.EditCallback
import unnamed.FaceItem
import unnamed.MatrixPool3 as MatrixPool
import unnamed.ResourceUtils

/**
 * 관리 표시되는 얼굴 가이드 뷰와 터치 이벤트를 담당하는 프레젠터.
 *
 * 미리보기 영역의 변경과 사용자의 터치 입력을 처리하고,
 * 얼굴 데이터를 [VideoEditRetouchFaceGuideView]에 전달.
 *
 * @property fragment 상위 Fragment
 * @property faceGuideView 얼굴 가이드를 표시하는 View
 * @property editCallback 비디오 렌더링 및 편집 상호작용을 위한 Callback
 */
class FaceGuidePresenter(
    private val fragment: Fragment,
    private val faceGuideView: VideoEditRetouchFaceGuideView,
    private val editCallback: EditCallback,
    private val guideTooltipView: View,
    private val noFaceTooltipView: TextView,
    private val clusteringViewModel: FaceClusteringViewModel,
) {

    /**
     * 얼굴 선택 이벤트를 감지하기 위한 리스너 인터페이스.
     */
    fun interface FaceSelectionListener {
        /**
         * 얼굴이 선택되었을 때 호출됩니다.
         *
         * @param uniqueId 선택된 얼굴의 고유 ID
         */
        fun onFaceSelected(uniqueId: Int)
    }

    /**
     * Every call uses a safe call, so with no listener a tap still triggers the zoom but no
     * selection is reported.
     */
    private var selectionListener: FaceSelectionListener? = null
    private var faceCheckMode: Boolean = false
    private var markedDone: Boolean = false

    private var hideRunnable: Runnable? = null

    /** 미리보기 렌더링 영역을 추적하는 Rect */
    private val previewRect = RectF()

    /** 미리보기 View의 레이아웃 변경 리스너 */
    private val layoutChangeListener =
        View.OnLayoutChangeListener { v, l, t, r, b, oldL, oldT, oldR, oldB ->
            onPreviewLayoutChanged(v, l, t, r, b, oldL, oldT, oldR, oldB)
        }

    /** 렌더 View에 등록될 터치 리스너 */
    private val touchListener = View.OnTouchListener { view, event ->
        onGuideTouch(view, event)
    }

    /** 얼굴 가이드 툴팁 숨기는 Runnable */
    private val hideTooltipTask = Runnable { hideFaceTooltip() }

    /** 얼굴 감지/미감지 툴팁 표시 */
    private fun showTooltip(message: String) {
        noFaceTooltipView.text = message

        // The text is updated even when the tooltip stays hidden. So a later show only needs
        // visibility changed, and the message shown is always the latest one.
        if (faceCheckMode && !markedDone) return
        // Stops here when the tooltip is already showing, so the guide tooltip below is left as it
        // is.
        if (noFaceTooltipView.visibility == View.VISIBLE) return

        noFaceTooltipView.visibility = View.VISIBLE
        // The two tooltips never show together: showing the no-face tooltip hides the guide
        // tooltip.
        guideTooltipView.visibility = View.GONE
    }

    /**
     * 미리보기 레이아웃 변경 시 호출
     */
    private fun onPreviewLayoutChanged(
        v: View, l: Int, t: Int, r: Int, b: Int,
        oldL: Int, oldT: Int, oldR: Int, oldB: Int,
    ) {
        // 변경된 미리보기 영역을 저장하고 가이드 뷰에 적용
        previewRect.set(l.toFloat(), t.toFloat(), r.toFloat(), b.toFloat())
        // previewRect is shared with attach and updatePreviewRect. Each call overwrites it.
        faceGuideView.previewRect = RectF(previewRect)
    }

    /**
     * 사용자의 터치 이벤트를 가이드 뷰에 전달.
     *
     * @param view 터치 이벤트를 받은 View
     * @param event 터치 이벤트 객체
     * @return 이벤트 처리 여부 (false를 반환하여 렌더 View가 처리 가능)
     */
    private fun onGuideTouch(view: View, event: MotionEvent): Boolean {
        // 가이드 뷰가 보여지고 있을 때만 터치 이벤트 전달
        if (faceGuideView.visibility == View.VISIBLE) {
            // The event is forwarded only; the return value of the guide view is ignored.
            faceGuideView.onTouchEvent(event)
        }
        // false를 반환하므로 렌더 View도 이벤트를 계속 처리함
        return false
    }

    fun getSelectionListener(): FaceSelectionListener? = selectionListener

    fun resetFaceGuide() {
        // INVISIBLE keeps the layout slot and the face data, so the guide can be shown again
        // without resetting data.
        faceGuideView.visibility = View.INVISIBLE // faceData를 지우지 않고 가이드 뷰만 숨김
        
        val size = faceGuideView.getFaceDataList().size
        // The no-face tooltip is hidden only when faces exist. The guide tooltip is always hidden.
        if (size > 0) {
            hideNoFaceTooltip()
        }
        hideFaceTooltip()
    }

    fun hideNoFaceTooltip() {
        noFaceTooltipView.visibility = View.GONE
    }

    fun hideFaceTooltip() {
        // Pending hide tasks are removed before the early return, so a queued task cannot run
        // later.
        guideTooltipView.removeCallbacks(hideTooltipTask)
        if (guideTooltipView.visibility == View.GONE) return

        // Cancels any running animation first, so it cannot change the view after it is set to
        // GONE.
        guideTooltipView.animate().cancel()
        guideTooltipView.visibility = View.GONE
    }

    /**
     * 프레젠터 초기화 및 리스너 등록.
     *
     * 렌더 View에 레이아웃 리스너를 등록하고 가이드 뷰의 선택 리스너를 설정합니다.
     */
    fun attach() {
        // 렌더뷰에서 초기 미리보기 영역 가져오기
        previewRect.setEmpty()
        // previewRect was emptied first. If the controller fills nothing, the isEmpty check skips
        // passing an empty bound.
        editCallback.getRenderView().controller.getImageBounds(previewRect)
        if (!previewRect.isEmpty) {
            faceGuideView.imageBounds = RectF(previewRect)
        }

        // 렌더뷰 레이아웃 변경 시 미리보기 영역 갱신
        editCallback.getRenderView().addOnLayoutChangeListener(layoutChangeListener)
        editCallback.getRenderView().addOnTouchListener(touchListener)

        // Hides every chosen face, then clears the selection in both the view and the renderer,
        // using -1 for none.
        faceGuideView.setListener(object : VideoEditRetouchFaceGuideView.FaceSelectionListener {
            override fun onFacesSelected(uniqueIds: List<Int>) {
                uniqueIds.forEach { uniqueId ->
                    clusteringViewModel.hideUniqueFace(uniqueId)
                }
                faceGuideView.selectedUniqueId = -1
                editCallback.getRenderer().setSelectedFaceUniqueId(-1)
            }

            override fun onFaceTapped(
                touchedRect: RectF, // 터치된 얼굴의 사각 영역(뷰 좌표계)
                uniqueId: Int, // 터치된 얼굴의 고유 ID
                groupId: Int, // 그룹 ID
                isAlreadySelected: Boolean, // 이전 터치 상태 {true: 과거에 터치되었음, false : 처음 터치되었음}
            ) {
                // 처음 터치인 경우는 리스너에 선택 상태만 전달, 이후 로직은 상위에서 처리
                if (!isAlreadySelected) {
                    // The first tap only reports the selection. The zoom happens only on a tap of
                    // a face that is already selected.
                    selectionListener?.onFaceSelected(uniqueId)
                    return
                }

                // 과거에 한번 터치된 경우는 > 사각 영역의 포커싱 줌인 처리

                // 새로운 매트릭스를 풀에서 가져옴
                val drawMatrix = MatrixPool.obtain()
                // Both pooled matrices are returned at the end of this branch.
                val renderSurfaceMatrix = MatrixPool.obtain()

                // The face rect is in view coordinates and is mapped to image space in place on
                // the next call.
                val orgFaceRect = faceGuideView.getFaceRect(uniqueId)

                // view 영역 기준이므로 이미지 영역으로 맵
                faceGuideView.mapViewRectToImage(orgFaceRect)

                // 현재 draw 매트릭스를 가져옴
                editCallback.getRenderView().controller.getDrawMatrix(drawMatrix)

                // RectF를 통해 선택된 얼굴 영역을 화면 중앙으로 위치하도록 매트릭스를 설정
                renderSurfaceMatrix.setRectToRect(
                    orgFaceRect,
                    RectF(0f, 0f, editCallback.getRenderView().width.toFloat(), editCallback.getRenderView().height.toFloat()),
                    Matrix.ScaleToFit.CENTER
                )

                // 기존 매트릭스와 조합
                renderSurfaceMatrix.preConcat(drawMatrix)

                // The target applies drawMatrix first, then fits the face to the view. For
                // example, a 100x50 face in a 1000x1000 view scales by min(10, 20) = 10, giving
                // 1000x500 centered vertically. The animation lasts 300 ms.
                editCallback.getRenderView().animateToMatrix(renderSurfaceMatrix, 300)

                // The listener is told after the zoom animation starts, not after it ends.
                selectionListener?.onFaceSelected(uniqueId)

                // 사용한 매트릭스를 풀에 반환
                MatrixPool.recycle(drawMatrix)
                MatrixPool.recycle(renderSurfaceMatrix)
            }
        })
    }

    fun markDone() {
        // Nothing in this class sets this back to false, so the face-check gate stays open from
        // now on.
        markedDone = true
    }

    /**
     * 미리보기 영역이 변경되었을 때 가이드 뷰에 업데이트된 경계 정보를 전달합니다.
     *
     * @param pinchZoomController 확대/축소 및 스크롤 상태를 수신하는 컨트롤러
     */
    fun updatePreviewRect(pinchZoomController: PinchZoomController) {
        // previewRect is reused as the output buffer for the controller's image bounds.
        faceGuideView.imageBounds = RectF(pinchZoomController.getImageBounds(previewRect))
    }

    fun setGuideVisibility(visibility: Int) {
        // Fragment가 붙어 있을 때만 적용
        if (!fragment.isAdded) return
        // Visibility changes are dropped while the fragment is not added.
        faceGuideView.visibility = visibility
    }

    /**
     * 리스너 해제 및 자원 정리.
     */
    fun detach() {
        faceGuideView.removeCallbacks(hideRunnable)
        hideRunnable = null

        // Removes the layout listener registered in attach.
        editCallback.getRenderView().removeOnLayoutChangeListener(layoutChangeListener)
        editCallback.getRenderView().removeOnTouchListener(touchListener)
    }

    /**
     * 얼굴 데이터 설정 및 가이드 뷰 갱신.
     *
     * @param faceDataList 새로운 얼굴 데이터 리스트
     */
    fun setFaceData(faceDataList: List<FaceItem>) {
        faceGuideView.setDrawFaceDataList(faceDataList)
    }

    fun setFaceCheckMode(enable: Boolean) {
        // While this is enabled and markDone has not been called, showTooltip only updates the
        // text.
        faceCheckMode = enable
    }

    fun setSelectionListener(listener: FaceSelectionListener?) {
        this.selectionListener = listener
    }

    fun showFaceCheckTooltip() {
        showTooltip(ResourceUtils.getString(R.string.edit_video_reshape_facecheck_tooltip))
    }

    fun showNoFaceTooltip() {
        showTooltip(ResourceUtils.getString(R.string.edit_video_reshape_noface_tooltip))
    }
}
