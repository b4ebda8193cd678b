/*
 * Groups DiContainers keyed by any object and releases them together; with a non-null lifecycle
 * owner this happens on its destroy, otherwise only when release is called.
 */
package com.linecorp.sodacam.android.ep.di

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import unnamed.DiContainer

class DiContainerRegistry(
    owner: LifecycleOwner?
) : DiContainer {

    private val containers = mutableMapOf<Any, DiContainer>()

    init {
        owner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) { release() }
        })
    }
    
    override fun release() {
        // Clearing after releasing makes a repeated release call do nothing.
        containers.forEach { it.value.release() }
        containers.clear()
    }
}
