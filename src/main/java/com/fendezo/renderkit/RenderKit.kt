package com.fendezo.renderkit

import android.content.Context
import unnamed.AppDataHelper

/**
 * The render kit as the editors see it: the application context that RenderKitConfig.initialize received,
 * and the app facts (version, OS, device, language) that the AI features send along.
 */
class RenderKit private constructor() {

    val context: Context
        get() = RenderKitConfig.getInstance().appContext

    fun appInfo(): String = AppDataHelper.getAppInfo(context).toString()

    companion object {
        @JvmField
        val instance = RenderKit()

        @JvmStatic
        fun getInstance(): RenderKit = instance
    }
}
