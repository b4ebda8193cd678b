package com.linecorp.sodacam.android.scp

/** A makeup sub content backed by an scp asset (its asset model, downloaded on demand). */
typealias ScpBackedSubContent = AssetSubContent
