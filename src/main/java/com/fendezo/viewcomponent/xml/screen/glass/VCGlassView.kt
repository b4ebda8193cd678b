package com.fendezo.viewcomponent.xml.screen.glass

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.soda.android.R

import unnamed.DensityUtils2
import unnamed.Logger3
import unnamed.RenderListener

/**
 * 확대경 기능을 담당하는 뷰 컴포넌트
 *
 * 텍스처 뷰 위에 트래킹 마크를 그리며, 마크의 크기, 색상과 확대경의 위치를 설정할 수 있습니다.
 */
internal class VCGlassView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * 마크 반경
     */
    private var markRadius: Float = DEFAULT_MARK_RADIUS

    /**
     * 그려질 영역의 위치 x 좌표임
     */
    private var markCenterX: Float = -1f

    /**
     * 그려질 영역의 위치 y 좌표임
     */
    private var markCenterY: Float = -1f

    /**
     * 확대경이 표시되는 위치
     */
    var side: VCGlassSide = VCGlassSide.Left
        /**
         * Only updateSide changes side, which keeps the background drawable matching it.
         */
        private set

    /**
     * 마크 반경에 적용되는 스케일
     */
    private var previewScale: Float = 1f // 미리보기 스케일

    /**
     * 마크 최소 반경 설정
     */
    private var minMarkRadius: Float = DEFAULT_MARK_RADIUS

    /**
     * 최대 마크 반경 설정
     */
    private var maxMarkRadius: Float = DEFAULT_MAX_MARK_RADIUS

    /**
     * 마크 테두리용 Paint
     */
    private val markOutlinePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // Defaults to 1.5 dp converted to pixels; setMarkThickness later overrides it with a raw
        // pixel value.
        strokeWidth = DensityUtils2.dpToPx(1.5f)
        color = Color.WHITE
    }

    /**
     * 마크 채우기용 Paint
     */
    private val markPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        // The fill stays transparent until setMarkColor is called, so by default only the white
        // outline shows.
        color = Color.TRANSPARENT
    }

    /**
     * 배경 뷰
     */
    private val backgroundView: View

    /**
     * 텍스처 뷰
     */
    private val textureView: VCGlassTextureView

    /**
     * 마크 표시 여부
     */
    private var markVisible = false

    /**
     * 확대경 뷰 초기화 블록
     */
    init {
        Logger3.debug("vc_glass", "확대경 뷰 초기화 시작")
        // Inflation into this view must come before the findViewById calls, which read views from
        // view_vc_glass.
        View.inflate(context, R.layout.view_vc_glass, this)
        backgroundView = findViewById(R.id.vc_glass_background)!!
        textureView = findViewById(R.id.vc_glass_texture_view)!!

        // 마크 반경 설정
        markRadius = DEFAULT_MARK_RADIUS
        Logger3.debug(
            "vc_glass",
            "기본 설정 - 마크 반경: $DEFAULT_MARK_RADIUS, 미리보기 스케일: $previewScale"
        )

        // 현재 위치에 맞는 배경 적용
        updateSide(side)

        Logger3.debug(
            "vc_glass",
            "확대경 뷰 초기화 완료"
        )
    }

    /**
     * 마크 내부 색상을 설정합니다.
     *
     * @param color 설정할 색상
     */
    fun setMarkColor(@ColorInt color: Int) {
        Logger3.debug("vc_glass", "마크 내부 색상 설정: $color")
        markPaint.color = color
        invalidate() // 뷰 리프래시
    }

    fun setMarkColor(color: UIColor) {
        setMarkColor(color.asColor(context))
    }

    /**
     * 마크 테두리 색상을 설정합니다.
     *
     * @param color 설정할 색상
     */
    fun setMarkOutlineColor(@ColorInt color: Int) {
        markOutlinePaint.color = color
        invalidate() // 뷰 리프래시
    }

    fun setMarkOutlineColor(color: UIColor) {
        setMarkOutlineColor(color.asColor(context))
    }

    /**
     * 마크 중심좌표의 유효성을 확인합니다.
     *
     * 마크 위치가 설정되지 않은 상태(-1, -1)인 경우 마크를 그리지 않습니다.
     *
     * @return 유효하지 않으면 true
     */
    private fun isInvalidMarkCenter(): Boolean {
        // 기본값 -1로 설정된 경우, 아직 센터가 결정되지 않은 상태
        val isInvalid = (markCenterX < 0 && markCenterY < 0)
        // The center counts as unset only when both coordinates are negative; for example (-1, 40)
        // is treated as valid and drawn, cut by the clip.
        if (isInvalid) {
            Logger3.warn(
                "vc_glass",
                "유효하지 않은 마크 중심 좌표: x=$markCenterX, y=$markCenterY"
            )
        }
        return isInvalid
    }

    /**
     * 텍스처 뷰의 이미지 경계를 반환합니다.
     *
     * @return 이미지의 표시 영역을 나타내는 RectF 객체
     */
    private fun getImageBounds(): RectF {
        return textureView.imageBounds
    }

    /**
     * 텍스처 뷰의 미리보기 경계를 반환합니다.
     *
     * @return 미리보기 영역을 나타내는 Rect 객체
     */
    private fun getPreviewBounds(): Rect {
        return textureView.previewBounds
    }

    /**
     * 텍스처 렌더링이 완료될 때까지 대기합니다.
     */
    suspend fun awaitTextureRender() {
        textureView.awaitInitialized()
    }

    /**
     * 트래킹 마크를 화면에서 숨깁니다.
     */
    fun hideMark() {
        // This hides the whole view (GONE), not just the circle; a second call only logs.
        if (markVisible) {
            Logger3.debug("vc_glass", "트래킹 마크 숨김 설정 (이전: 표시 → 현재: 숨김)")
            markVisible = false
            visibility = View.GONE
        } else {
            Logger3.debug("vc_glass", "트래킹 마크 이미 숨김 상태")
        }
    }

    /**
     * 확대경 뷰의 리소스를 해제합니다.
     *
     * 마크를 숨기고 텍스처 뷰 리소스를 해제한 뒤 렌더 리스너를 제거합니다.
     */
    fun release() {
        Logger3.debug("vc_glass", "Glass 뷰 리소스 해제 시작")
        // Any Exception is caught so that detaching never throws from here. A throw from
        // textureView.releaseResources() skips the rest, leaving the render listener set.
        try {
            // 마크 숨기기
            hideMark()

            // 텍스처 뷰 리소스 해제
            textureView.releaseResources()

            // 렌더 리스너 제거
            setRenderListener(null)

            Logger3.debug("vc_glass", "Glass 뷰 리소스 해제 완료")
        } catch (e: Exception) {
            Logger3.error("vc_glass", "Glass 뷰 리소스 해제 중 오류 발생", e)
        }
    }

    /**
     * 트래킹 마크를 표시합니다.
     */
    fun showMark() {
        // This shows the whole view and forces alpha back to 1, whatever alpha was set before.
        if (!markVisible) {
            Logger3.debug("vc_glass", "트래킹 마크 표시 설정 (이전: 숨김 → 현재: 표시)")
            markVisible = true

            // 마크 표시 상태 변경
            alpha = 1f
            visibility = VISIBLE
        } else {
            Logger3.debug("vc_glass", "트래킹 마크 이미 표시 중")
        }
    }

    /**
     * 확대경의 측면 위치를 설정합니다. (좌측/우측)
     *
     * 확대경이 화면의 어느 쪽에 위치할지 설정하고 그에 맞는 배경을 적용합니다.
     *
     * @param side 확대경을 위치시킬 측면 설정 (좌측 또는 우측)
     */
    fun updateSide(side: VCGlassSide) {
        Logger3.debug("vc_glass", "확대경 위치 업데이트: $side")
        this.side = side

        // 위치에 따른 배경 설정
        val bgRes = when (side) {
            VCGlassSide.Left -> {
                // 좌측용 배경 설정
                R.drawable.vc_glass_bg_for_left
            }

            VCGlassSide.Right -> {
                // 우측용 배경 설정
                R.drawable.vc_glass_bg_for_right
            }
        }

        // 배경 적용
        setBackgroundResource(bgRes)

        Logger3.debug(
            "vc_glass",
            "확대경 배경 리소스 설정 완료: ${if (side.isLeft) "좌측" else "우측"}"
        )
    }

    /**
     * 뷰가 화면에서 분리될 때 호출됩니다.
     *
     * 뷰가 더 이상 화면에 표시되지 않을 때 리소스를 정리합니다.
     */
    override fun onDetachedFromWindow() {
        // release runs on every detach, so after re-attaching, the render listener has to be set
        // again.
        super.onDetachedFromWindow()
        Logger3.debug("vc_glass", "Glass 뷰 detach됨")

        // 자원 해제
        release()
    }

    /**
     * 확대경 마크의 테두리 색상을 리소스 ID를 통해 설정합니다.
     *
     * @param resId 색상 리소스 ID
     */
    fun setMarkOutlineColorRes(@ColorRes resId: Int) {
        setMarkOutlineColor(ContextCompat.getColor(context, resId))
    }

    /**
     * 텍스처 뷰 영역 안에 트래킹 마크를 그립니다.
     *
     * @param canvas 마크를 그릴 캔버스 객체
     */
    override fun onDrawForeground(canvas: Canvas) {
        // Foreground drawing happens after the children, so the mark sits above the texture view.
        super.onDrawForeground(canvas)

        // 기본 검증 조건 확인
        if (!markVisible || isInvalidMarkCenter()) {
            // Nothing is drawn while hidden or before a center exists.
            return
        }

        canvas.apply {
            // save/restore keeps the texture-bounds clip from affecting later drawing. Those
            // bounds are in this view's coordinates, so the circle is cut at the texture edges.
            // previewScale is never reassigned in this class, so the drawn radius equals
            // markRadius. The fill is drawn first so the outline stroke stays on top.
            save() // 캔버스 상태 저장

            // 텍스처 뷰 영역으로 클리핑 설정
            clipRect(
                textureView.left,
                textureView.top,
                textureView.right,
                textureView.bottom
            )

            // 미리보기 스케일에 따른 크기 계산
            val scaledRadius = markRadius * previewScale

            // 원형 내부 채우기
            drawCircle(markCenterX, markCenterY, scaledRadius, markPaint)

            // 원형 테두리 그리기
            drawCircle(markCenterX, markCenterY, scaledRadius, markOutlinePaint)

            restore() // 캔버스 상태 복원
        }
    }

    /**
     * 마크 반경을 직접 설정합니다.
     *
     * @param radius 설정할 마크 반경 (픽셀 단위)
     */
    fun setMarkRadius(radius: Float) {
        // 원하는 크기로 직접 설정
        markRadius = radius

        // Not clamped here; the next setMinMarkRadius or setMaxMarkRadius call pulls it back into
        // range.
        Logger3.debug("vc_glass", "마크 반경 직접 설정: $radius")
        invalidate() // 뷰 리프래시
    }

    /**
     * 정규화된 값(0-1)을 기반으로 마크 반경을 설정합니다.
     *
     * 정규화된 값을 최소/최대 반경 사이의 실제 반경으로 변환하여 적용합니다.
     *
     * @param factor 0에서 1 사이의 정규화된 값
     */
    fun setMarkRadiusByFactor(factor: Float) {
        val normalizedFactor = factor.coerceIn(0f, 1f)
        // With the defaults 8 dp and 30 dp, factor 0.5 gives 8 + 22 × 0.5 = 19 dp (in px); factor
        // 1.5 is clamped to 1 and gives 30 dp.
        markRadius = minMarkRadius + (maxMarkRadius - minMarkRadius) * normalizedFactor

        Logger3.debug("vc_glass", "마크 반경 팩터 설정: $normalizedFactor (반경: ${markRadius})")
        invalidate() // 뷰 리프래시
    }

    /**
     * 마크의 테두리 굵기를 설정합니다.
     *
     * @param thickness 픽셀 단위의 테두리 두께값
     */
    fun setMarkThickness(thickness: Float) {
        // The stroke is centered on the circle, so half the thickness lies outside the radius.
        markOutlinePaint.strokeWidth = thickness
        invalidate() // 뷰 리프래시
    }

    /**
     * 최대 마크 반경을 설정합니다.
     *
     * @param radius 설정할 최대 마크 반경
     */
    fun setMaxMarkRadius(radius: Float) {
        Logger3.debug("vc_glass", "최대 마크 반경 설정: $radius")
        this.maxMarkRadius = radius
        // coerceIn throws IllegalArgumentException if radius is below minMarkRadius, so when
        // widening the range, set the bounds in an order that keeps min ≤ max.
        this.markRadius = markRadius.coerceIn(minMarkRadius, radius)
        invalidate() // 뷰 리프래시
    }

    /**
     * 최소 마크 반경을 설정합니다.
     *
     * @param radius 설정할 최소 마크 반경
     */
    fun setMinMarkRadius(radius: Float) {
        Logger3.debug("vc_glass", "최소 마크 반경 설정: $radius")
        this.minMarkRadius = radius
        // Throws if radius exceeds maxMarkRadius; to raise the minimum above the current maximum,
        // call setMaxMarkRadius first.
        this.markRadius = markRadius.coerceIn(radius, maxMarkRadius)
        invalidate() // 뷰 리프래시
    }

    /**
     * 렌더링 과정에 콜백 리스너를 연결합니다.
     *
     * 텍스처뷰에서 발생하는 렌더링 이벤트를 감지하는 리스너를 설정합니다.
     *
     * @param listener 설정할 렌더 리스너 (null인 경우 리스너 해제)
     */
    fun setRenderListener(listener: RenderListener?) {
        textureView.setRenderListener(listener)
    }

    /**
     * 마크의 채우기 색상을 변경합니다.
     *
     * @param colorRes 설정할 색상 리소스 ID
     */
    fun setMarkColorRes(@ColorRes colorRes: Int) {
        setMarkColor(ContextCompat.getColor(context, colorRes))
    }

    /**
     * 확대경 관련 상수 정의
     *
     * - DEFAULT_MARK_RADIUS: 기본 마크 반경 (최소 마크 반경 기본값)
     * - DEFAULT_MAX_MARK_RADIUS: 기본 최대 마크 반경
     */
    companion object {
        /**
         * Pixel values from 8 dp and 30 dp; markRadius and minMarkRadius both start at the first.
         */
        private val DEFAULT_MARK_RADIUS = DensityUtils2.dpToPx(8f)
        private val DEFAULT_MAX_MARK_RADIUS = DensityUtils2.dpToPx(30f)
    }
}
