/*
 * Watches a host ComponentActivity's lifecycle and acts only in onCreate, which runs once the
 * observer is added to a lifecycle.
 */
package com.fendezo.viewcomponent.common.utils.pemission.request

import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * PublishedApi lets public inline functions in this module refer to this internal class.
 */
@PublishedApi
internal class HostActivityObserver(
    private val hostActivity: ComponentActivity,
) : DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) {
        val context = hostActivity.applicationContext
        // Creation always ends in a NullPointerException once the context is resolved.
        throw NullPointerException()
    }
}
