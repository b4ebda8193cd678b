package com.linecorp.sodacam.android.kuru.sticker

import com.linecorp.kuru.KuruEngineWrapper

object StickerValidator {
    var currentVersions: List<Int>? = null
    var currentVersion: String? = null

    /**
     * 카메라 스티커 version 검증
     * 입력한 version명이 UNI 엔진 version보다 같거나 작아야 한다.
     * @param engineVersion UNI 엔진과 호환 가능한 lens version Name
     * @return 호환 가능한 버전이면 true 불가능한 버전이면 false
     */
    fun checkEngineVersion(engineVersion: String?): Boolean {
        // A null or empty version is treated as compatible.
        if (engineVersion.isNullOrEmpty()) {
            return true
        }
        // The engine version is read once and cached for later calls.
        if (currentVersion == null) {
            currentVersion = KuruEngineWrapper.getLensEditorEngineVersion()
            currentVersions = currentVersion!!.split(".").mapNotNull { it.toIntOrNull() }
        }
        val version = engineVersion.split(".").mapNotNull { it.toIntOrNull() }
        currentVersions!!.let { current ->
            if (current.size >= 3 && version.size >= 3) {
                if (current[0] > version[0]) return true
                else if (current[0] == version[0] && current[1] >= version[1]) return true
            }
        }
        return false
    }
}
