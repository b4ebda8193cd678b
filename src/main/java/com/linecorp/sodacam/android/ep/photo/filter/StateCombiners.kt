package com.linecorp.sodacam.android.ep.photo.filter

// 두 Boolean이 모두 true 인지 판정.
private fun bothTrue(a: Boolean, b: Boolean): Boolean = a && b

// VIP 배너 표시 여부: priority가 false, canShow이 true, selectedPriority가 false 셋 다 조건.
private fun vipBannerVisible(
    priority: Boolean,
    canShow: Boolean,
    selectedPriority: Boolean,
): Boolean = !priority && canShow && !selectedPriority

// 두 값을 OR로 결합하여 원본 버튼 활성화 여부 계산.
private fun originalEnabledOrVisible(a: Boolean, b: Boolean): Boolean = a || b

// 두 값을 OR로 결합하여 원본 버튼 표시 여부 계산.
private fun originalVisible(a: Boolean, b: Boolean): Boolean = a || b
