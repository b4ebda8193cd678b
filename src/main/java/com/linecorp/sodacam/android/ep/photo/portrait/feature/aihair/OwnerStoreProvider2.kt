/*
 * Private subclass of OwnerStoreProvider adding nothing; it returns the lazy owner's
 * ViewModelStore.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import androidx.lifecycle.ViewModelStoreOwner

private class OwnerStoreProvider2(ownerDelegate: Lazy<ViewModelStoreOwner>) : OwnerStoreProvider(ownerDelegate)
