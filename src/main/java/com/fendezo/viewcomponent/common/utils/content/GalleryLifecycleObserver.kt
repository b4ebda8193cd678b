/*
 * Lifecycle observer that, when its owner is destroyed, calls unregisterContentObserver on the
 * ContentResolver obtained from ResourceAccess.
 */
package com.fendezo.viewcomponent.common.utils.content

import android.content.ContentResolver

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import unnamed.ResourceAccess

class GalleryLifecycleObserver : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        val resolver: ContentResolver = ResourceAccess.getResolver(null)
        resolver.unregisterContentObserver(ResourceAccess.getObserver(null))
        // Removing itself last leaves the owner's lifecycle holding no reference to this observer.
        owner.lifecycle.removeObserver(this)
    }
}
