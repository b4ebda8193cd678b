/*
 * True only when the record status equals RecordStatus.RECODING, and every other status returns
 * false.
 */
package com.linecorp.sodacam.android.camera.view

import com.linecorp.sodacam.android.camera.record.model.RecordState as RecordStatus

private object CameraScreenViewExIsValidGfpCondition2 : Function1<RecordStatus, Boolean> {
    override fun invoke(recordStatus: RecordStatus): Boolean = recordStatus == RecordStatus.RECODING
}
