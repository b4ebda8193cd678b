package com.linecorp.sodacam.android.edit.body

abstract class ImageBodyBeautyController {

  companion object {}

  /**
   * UNSET stays apart from NOT_EXIST, so an unchecked image is not read as having no body.
   */
  enum class BodyCountType {
    // 신체 없음
    NOT_EXIST,
    // 사람 수가 1명
    ONE,
    // 사람 수가 2명 이상
    MANY,
    // 미설정 상태
    UNSET
  }

  /** Clears the controller's body-beauty state; PhotoEditLayout calls it on confirm and cancel. */
  abstract fun clear()
}
