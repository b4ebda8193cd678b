package com.fendezo.renderkit

import android.app.Application
import android.content.Context
import com.linecorp.b612.android.base.util.HandyProfiler
import com.linecorp.kale.android.camera.shooting.sticker.FaceDistortionType
import okhttp3.OkHttpClient
import unnamed.LogHelper
import unnamed.Logger2
import unnamed.StickerEngineHost

class RenderKitConfig private constructor() {
    companion object {
        /**
         * Created eagerly; getInstance always returns this same object.
         */
        private val INSTANCE = RenderKitConfig()
        var appVersion = ""
            private set
        var appVersionCode = 0
            private set
        var debugEnabled = true
            private set
        /**
         * Both must be assigned before first read, or access throws
         * UninitializedPropertyAccessException.
         */
        lateinit var logHelper: LogHelper
        lateinit var renderKitInterface : StickerEngineHost

        @JvmStatic
        @Synchronized
        fun getInstance(): RenderKitConfig {
            return INSTANCE
        }

        /**
         * Until this runs, appVersionCode stays 0 and debugEnabled stays true.
         */
        @JvmStatic
        fun configure(
            appVersionCode: Int,
            appVersion: String,
            debugEnabled: Boolean
        ) {
            RenderKitConfig.appVersionCode = appVersionCode
            RenderKitConfig.appVersion = appVersion
            RenderKitConfig.debugEnabled = debugEnabled
        }
    }

    /**
     * Set only by initialize; appContext throws if read earlier.
     */
    private lateinit var application: Application

    lateinit var profiler: HandyProfiler

    val logger = Logger2("renderkit")

    val appContext: Context
        get() = application.applicationContext

    var flagEnabled: Boolean = false

    // The host answers these (renderKitInterface).
    val glVersion: Int
        get() = renderKitInterface.glVersion

    val missionUrl: String
        get() = renderKitInterface.missionUrl

    val httpClient: OkHttpClient
        get() = renderKitInterface.httpClient

    fun getDefaultPercent(type: FaceDistortionType, isGallery: Boolean, clearInGallery: Boolean, defaultPercent: Int): Int =
        renderKitInterface.getDefaultPercent(type, isGallery, clearInGallery, defaultPercent)

    fun initialize(application: Application) {
        this.application = application
    }

}
