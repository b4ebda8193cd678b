/*
 * Reports a true-to-false step. For example, [true, false] gives true and [true, true] gives
 * false. A list shorter than two throws.
 */
package com.linecorp.sodacam.android.camera.view

val BlackScreenTransitionChecker = { (prev, curr): List<Boolean> ->
    // 이전 값이 true이고 현재 값이 false인지 확인해요.
    prev && !curr
}
