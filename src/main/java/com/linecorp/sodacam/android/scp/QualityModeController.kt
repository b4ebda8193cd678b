package com.linecorp.sodacam.android.scp

/** A makeup content backed by an scp asset (its asset model, downloaded on demand): the name the camera makeup model checks contents by. */
typealias QualityModeController = AssetContent
