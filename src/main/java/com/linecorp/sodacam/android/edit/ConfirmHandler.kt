package com.linecorp.sodacam.android.edit

import android.graphics.Bitmap
import io.reactivex.Single

/**
 * Makes the bitmap that an edit confirms, from the snapshot it is given.
 */
interface ConfirmHandler {
    fun confirm(snapshotInfo: SnapshotInfo): Single<out Bitmap?>
}
