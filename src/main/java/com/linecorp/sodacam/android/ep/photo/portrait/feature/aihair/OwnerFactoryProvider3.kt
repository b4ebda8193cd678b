/*
 * Private subclass of OwnerFactoryProvider with no changes; resolution is the owner's default
 * factory, falling back to the fragment's.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

private class OwnerFactoryProvider3(fragment: Fragment, ownerDelegate: Lazy<ViewModelStoreOwner>) : OwnerFactoryProvider(fragment, ownerDelegate)
