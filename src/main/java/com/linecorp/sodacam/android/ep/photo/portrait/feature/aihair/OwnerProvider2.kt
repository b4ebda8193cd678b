/*
 * Private subclass of OwnerProvider with no extra behaviour; each call runs the producer.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import androidx.lifecycle.ViewModelStoreOwner

private class OwnerProvider2(ownerProducer: () -> ViewModelStoreOwner) : OwnerProvider(ownerProducer)
