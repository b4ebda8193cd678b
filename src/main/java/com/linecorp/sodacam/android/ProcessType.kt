/*
 * Classifies the running process by comparing its name with the app's package name. An exact match
 * is MAIN. A longer name beginning with the package name is matched by its suffix against each
 * entry, and anything else is ETC.
 */
package com.linecorp.sodacam.android

import android.content.Context
import com.linecorp.sodacam.android.utils.PlatformUtils

enum class ProcessType(var needCamera: Boolean, var suffix: String) {
    MAIN(true, ""),
    FOR_PUSH(false, ":pushservice"),
    ETC(false, "");

    fun isMain(): Boolean = this === MAIN

    companion object {
        @JvmStatic
        fun getCurrentProcess(context: Context): ProcessType {
            val currentProcessName = PlatformUtils.getCurrentProcessName(context)
            val packageName = context.packageName
            when {
                currentProcessName == packageName -> return MAIN
                currentProcessName.startsWith(packageName) -> {
                    // For example, "com.app:pushservice" under package "com.app" yields
                    // ":pushservice" and so FOR_PUSH. An unknown suffix finds no entry and falls
                    // through to ETC.
                    val suffix = currentProcessName.substring(packageName.length)
                    entries.forEach {
                        if (it.suffix == suffix) {
                            return it
                        }
                    }
                }
            }
            return ETC
        }
    }
}
