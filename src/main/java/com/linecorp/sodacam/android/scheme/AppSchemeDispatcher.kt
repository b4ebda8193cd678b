/*
 * Turns a URI string into an ACTION_VIEW intent and starts it, but only when the URI begins with
 * one of a fixed list of schemes followed by "://". The list is picked once, on first use, from
 * the isChina flavor check.
 */
package com.linecorp.sodacam.android.scheme

import android.content.Context
import android.content.Intent
import android.net.Uri
import unnamed.ServiceType as FlavorHolder

/**
 * Opens URIs whose scheme belongs to one of the supported apps.
 */
object AppSchemeDispatcher {

    /**
     * Dispatches the URI to the activity that handles its scheme.
     * Returns false when the context or URI is missing, the scheme is not supported
     * or the activity could not be started.
     */
    @JvmStatic
    fun openScheme(context: Context?, uri: String?): Boolean {
        if (context == null || uri == null) {
            return false
        }

        // A URI with a scheme outside the list is never handed to startActivity.
        if (!isSupportedScheme(uri)) {
            return false
        }

        return try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data =  Uri.parse(uri)
                // NEW_TASK is required when the context is not an Activity, such as an application
                // context. Without it startActivity throws, and the catch turns that into false.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            true
        } catch (ex: Exception) {
            ex.printStackTrace()
            return false
        }
    }

    /*
     * schemes that may be dispatched; the list depends on the China flavor
     */
    private val supportedSchemes by lazy {
        if (FlavorHolder.isChina()) listOf(
            "foodie",
            "foodiecn",
            "foodiecnb",
            "sodacn",
            "zepeto-cn",
            "b612cn",
            "tianyan",
            "vday",
        )
        else
            listOf(
                "foodie",
                "foodiecn",
                "soda",
                "zepeto",
                "b612",
                "snowme",
                "vita",
            )
    }

    private fun isSupportedScheme(uri: String) = supportedSchemes.any {
        uri.startsWith("$it://")
    }
}
