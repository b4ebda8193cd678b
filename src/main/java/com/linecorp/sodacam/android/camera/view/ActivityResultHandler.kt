package com.linecorp.sodacam.android.camera.view

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/**
 * 결과를 받기만 하는 ActivityResultCallback handler
 */
val ActivityResultHandler = ActivityResultCallback<ActivityResult> { result: ActivityResult ->
    // 결과에 대해 별도로 처리할 내용은 없음
}
