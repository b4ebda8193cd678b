/*
 * Enum of three side choices: left, right, or all.
 */
package com.linecorp.sodacam.android.edit.beauty

enum class FaceGuideSide {LEFT, RIGHT, ALL}
