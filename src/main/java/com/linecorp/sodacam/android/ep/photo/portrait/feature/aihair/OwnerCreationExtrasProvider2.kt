/*
 * Private subclass of OwnerCreationExtrasProvider with no added behaviour; extras come from the
 * producer, the owner's defaults or CreationExtras.Empty.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

private class OwnerCreationExtrasProvider2(extrasProducer: (() -> CreationExtras)?, ownerDelegate: Lazy<ViewModelStoreOwner>) : OwnerCreationExtrasProvider(extrasProducer, ownerDelegate)
