/*
 * Provides the API and CDN server addresses, a CDN setter, and an RxJava Observable from
 * notifyCdnServer.
 */
package com.linecorp.kale.android.config

import io.reactivex.Observable as l08

interface KaleServer {
    fun getApiServer(): String
    fun getCdnServer(): String
    fun setCdnServer(cdnServer: String)
    fun notifyCdnServer(): l08<*>
}
