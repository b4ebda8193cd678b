package com.fendezo.viewcomponent.compose.components.seekbar

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 현재 상태(드래그 중 또는 값 변경 표시 중)에 따라 
 * 알파 값을 애니메이션으로 조정하여 UI를 페이드 인/아웃합니다.
 *
 * @param alpha 알파값 애니메이션을 제어할 Animatable 객체
 * @param isDragging 현재 드래그 중인지 여부
 * @param showLevelText 값 변경 텍스트를 표시해야 할지 여부
 */
private suspend fun animateSeekBarAlpha(
    alpha: Animatable<Float, AnimationVector1D>,
    isDragging: MutableState<Boolean>,
    showLevelText: MutableState<Boolean>
) {
    // Alpha is 1 while dragging or while the text is shown. It fades to 0 over 150 ms only when
    // both are false.
    val targetAlpha = if (isDragging.value || showLevelText.value) 1f else 0f
    alpha.animateTo(
        targetValue = targetAlpha,
        animationSpec = tween(durationMillis = 150)
    )
}

/**
 * 지정된 지연 시간 후에 값 변경 텍스트를 숨깁니다.
 *
 * @param hideDelay 텍스트를 숨기기 전 지연 시간(밀리초)
 * @param showLevelText 텍스트 표시 상태를 제어할 MutableState
 */
private suspend fun hideLevelTextAfterDelay(
    hideDelay: Long,
    showLevelText: MutableState<Boolean>,
) {
    delay(hideDelay)
    // Nothing here checks whether a new drag has started, so this sets the flag to false whenever
    // the delay completes.
    showLevelText.value = false
}

/**
 * 시크바 슬라이더의 드래그 동작을 처리합니다.
 *
 * @param enabled 드래그 기능 활성화 여부
 * @param onDragStart 드래그 시작 시 호출될 콜백
 * @param isDragging 현재 드래그 중인지 여부를 추적할 MutableState
 * @param showLevelText 값 변경 텍스트 표시 여부를 제어할 MutableState
 * @param onDragEnd 드래그 종료 시 호출될 콜백
 * @param scope 코루틴 스코프 (값 변경 텍스트 숨김 지연에 사용)
 * @param hideDelay 값 변경 텍스트를 숨기기 전 지연 시간(밀리초)
 * @param min 시크바의 최소값
 * @param max 시크바의 최대값
 * @param onValueChange 시크바 값 변경 시 호출될 콜백
 * @param dragValue 드래그 중인 현재 값을 저장할 MutableState
 */
private suspend fun PointerInputScope.seekBarDrag(
    enabled: Boolean,
    onDragStart: (() -> Unit)?,
    isDragging: MutableState<Boolean>,
    showLevelText: MutableState<Boolean>,
    onDragEnd: (() -> Unit)?,
    scope: CoroutineScope,
    hideDelay: Long,
    min: Float,
    max: Float,
    onValueChange: (Float) -> Unit,
    dragValue: MutableState<Float>,
) {
    // When disabled, no drag detector is installed and touches leave the value unchanged.
    if (enabled) {
        var hideJob: Job? = null
        detectDragGestures(
            onDragStart = { offset ->
                hideJob?.cancel()
                isDragging.value = true
                showLevelText.value = true
                onDragStart?.invoke()
            },
            onDragEnd = {
                isDragging.value = false
                onDragEnd?.invoke()

                hideJob = scope.launch {
                    // This is launched in scope rather than awaited, so onDragEnd returns at once
                    // and the text stays visible for hideDelay ms after release.
                    hideLevelTextAfterDelay(
                        hideDelay,
                        showLevelText
                    )
                }
            },
            onDragCancel = {
                isDragging.value = false
                onDragEnd?.invoke()
                hideJob = scope.launch {
                    hideLevelTextAfterDelay(hideDelay, showLevelText)
                }
            },
            onDrag = { change, dragAmount ->
                val width = size.width
                val position = change.position.x
                val clampedPosition = position.coerceIn(0f, width.toFloat())
                val newValue = min + (max - min) * (clampedPosition / width)
                dragValue.value = newValue
                onValueChange(newValue)
            }
        )
    }
}
