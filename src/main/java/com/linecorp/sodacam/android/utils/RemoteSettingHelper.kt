/*
 * Syncs the server-provided per-device camera configuration into DeviceSettingPreferences and
 * answers feature checks from it. refreshIfExpired calls the API on a background scheduler at most
 * once per cache window and stores the parsed modes in the in-memory fields. applySettings then
 * copies every mode that arrived into preferences. Because the response is asynchronous,
 * applySettings writes only modes received before it runs. The query methods read preference
 * values loaded lazily once, and AppModeConfig modes override them.
 */
package com.linecorp.sodacam.android.utils

import android.text.TextUtils

import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.fendezo.common.camerakit.hardware.model.SettingMode
import com.fendezo.workbag.devicelevel.DeviceInfoByGPU

import java.util.Locale

import unnamed.ApiHolder as ApiServiceProvider
import unnamed.DebugSettings2 as AppModeConfig
import unnamed.DeviceInfoStore as DeviceSettingPreferences
import unnamed.ServiceType as FlavorHolder
import io.reactivex.schedulers.Schedulers as RxSchedulers
import io.reactivex.Single as RxSingle

object RemoteSettingHelper {
    // 远程配置模式
    private var pboMode: SettingMode = SettingMode.NoSet
    private var highResMode: SettingMode = SettingMode.NoSet
    private var camera2Mode: SettingMode = SettingMode.NoSet
    private var samsungSdkMode: SettingMode = SettingMode.NoSet

    // 缓存过期时间 12 小时
    private const val cacheDuration = 12 * 3600 * 1000

    /**
     * This is read from preferences on first access and kept for the life of the object, so later
     * writes by applySettings do not change it.
     */
    private val pboSettingMode: SettingMode by lazy {
        DeviceSettingPreferences.getInstance().getPboMode()
    }

    private val highResolutionMode: SettingMode by lazy {
        DeviceSettingPreferences.getInstance().getHighResolutionMode()
    }

    private val camera2SettingMode: SettingMode by lazy {
        DeviceSettingPreferences.getInstance().getCamera2Mode()
    }

    private val samsungSdkSettingMode: SettingMode by lazy {
        DeviceSettingPreferences.getInstance().getSamsungSdkMode()
    }


    private fun isCacheExpired(): Boolean {
        val timestamp = DeviceSettingPreferences.getRemoteSettingTime()
        return System.currentTimeMillis() - timestamp > cacheDuration
    }

    private fun callApi() {
        // The timestamp is stored before the request. A failed or missing response therefore still
        // blocks another call until the window passes.
        DeviceSettingPreferences.setRemoteSettingTime(System.currentTimeMillis())
        ApiServiceProvider.getApiService().deviceSetting(DeviceSettingPreferences.getInstance().getDeviceLevel().code.uppercase(Locale.getDefault()))
            .subscribeOn(RxSchedulers.io())
            .flatMap {
                // A response without data goes to the error callback, which leaves all four fields
                // at their previous values.
                val data = it.result?.deviceInfo
                if (data != null) {
                    RxSingle.just(data)
                }else{
                    RxSingle.error(RuntimeException("Data not invalid"))
                }
            }.subscribe(
                {
                    // A missing field is passed as an empty string to SettingMode.from.
                    pboMode = SettingMode.from(it.pbo?:"")
                    highResMode = SettingMode.from(it.highResolution?:"")
                    camera2Mode = SettingMode.from(it.camera2?:"")
                    samsungSdkMode = SettingMode.from(it.samsungSdk?:"")
                }, {

                }
            )
    }

    fun refreshIfExpired() {
        if (isCacheExpired()) {
            callApi()
        }
    }

    /**
     * A mode is written only if it is not NoSet and differs from the stored one. Modes the server
     * never sent keep their preference values.
     */
    fun applySettings() {
        // 远程设置
        if (pboMode != SettingMode.NoSet) {
            if (DeviceSettingPreferences.getInstance().getPboMode() != pboMode) {
                DeviceSettingPreferences.getInstance().setUsePbo(pboMode)
            }
        }
        if (highResMode != SettingMode.NoSet) {
            if (DeviceSettingPreferences.getInstance().getHighResolutionMode() != highResMode) {
                DeviceSettingPreferences.getInstance().setHighResolutionMode(highResMode)
            }
        }
        if (camera2Mode != SettingMode.NoSet) {
            if (DeviceSettingPreferences.getInstance().getCamera2Mode() != camera2Mode) {
                DeviceSettingPreferences.getInstance().setCamera2Mode(camera2Mode)
            }
        }
        if (samsungSdkMode != SettingMode.NoSet) {
            if (DeviceSettingPreferences.getInstance().getSamsungSdkMode() != samsungSdkMode) {
                DeviceSettingPreferences.getInstance().setUseSamsungSdk(samsungSdkMode)
            }
        }
    }

    fun getCameraSettingMode(): SettingMode {
        val flavors = AppModeConfig.getInstance()
        // Mode 1 forces Off no matter what is stored.
        if(flavors.getPboMode() == 1){
            return SettingMode.Off
        }else{
            return camera2SettingMode
        }
    }

    fun getSamsungSettingMode(): SettingMode {
        val flavors = AppModeConfig.getInstance()
        if(flavors.getPboMode() == 1){
            return SettingMode.Off
        }else{
            if(FlavorHolder.flavor==Flavors.CHINA){
                //中国
                return SettingMode.Off
            }else{
                return samsungSdkSettingMode
            }
        }
    }

    fun isPboSupported(): Boolean {
        val flavors = AppModeConfig.getInstance()
        if(flavors.getPboMode() == 1){
            return false
        }else if(flavors.getPboMode() == 2){
            return true
        }else{
            // Mode 1 returns false, and mode 2 returns true. Otherwise a stored value other than
            // None decides the result, and only On yields true.
            if (pboSettingMode != SettingMode.None) {
                return pboSettingMode == SettingMode.On
            } else {
                // 没有配置时按 GPU 判断，取不到 GPU 名称时默认支持
                val gpuName = DeviceSettingPreferences.getInstance().getGlRenderName()
                // With no stored value, the GPU name decides support, and an empty name counts as
                // supported.
                return if (!TextUtils.isEmpty(gpuName)) {
                    DeviceInfoByGPU.isSupportedGpu(gpuName)
                } else {
                    true
                }
            }
        }
    }

    fun isHighResolutionEnabled(): Boolean {
        // Only On enables high resolution.
        return highResolutionMode == SettingMode.On
    }
}
