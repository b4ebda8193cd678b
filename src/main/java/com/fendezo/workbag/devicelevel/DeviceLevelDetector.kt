/*
 * Works out a device performance tier, first from the GPU renderer name and, when that lookup
 * gives LEVEL_UNKNOWN, from device specs. The specs come from the caller or are read fresh.
 * Texture size, RAM, core count and OS API level are each bucketed into a tier and then merged.
 * Results always go to the listener, never a return value. Spec-based detection runs on the
 * calling thread when sync is true and on a new thread otherwise, so callbacks may arrive off the
 * caller's thread.
 */
package com.fendezo.workbag.devicelevel

import unnamed.DeviceLevelListener
import unnamed.EnvInfo
import unnamed.EnvInfoSource
import unnamed.LevelBasis
import unnamed.LevelResult

object DeviceLevelDetector {

    /**
     * Always asynchronous with no preset specs, so a GPU miss reads specs on a background thread.
     */
    @JvmStatic
    fun detect(glRendererName: String, maxTextureSize: Int, callback: DeviceLevelListener) {
        detectLevel(glRendererName, maxTextureSize, null, false, callback)
    }

    @JvmStatic
    fun detectLevel(
        glRendererName: String,
        maxTextureSize: Int,
        spec: EnvInfo? = null,
        sync: Boolean = false,
        callback: DeviceLevelListener,
    ) {
        // A known GPU is reported through onDetected and skips reading the device specs; otherwise
        // onDetectedWithBasis or onDetectFailed follows.
        val quick = levelFromGpu(glRendererName)
        if (quick != DeviceLevel.LEVEL_UNKNOWN) {
            callback.onDetected(quick)
            return
        }
        runDetection(maxTextureSize, spec, sync, callback)
    }

    // Lowest of the three hardware levels; a fast CPU lifts B to A, then the OS level caps it.
    private fun resolveLevels(spec: EnvInfo): LevelResult {
        val basis = collectSpecs(spec)
        // The smallest ordinal is the weakest factor, because ordinals follow declaration order.
        var merged = arrayOf(basis.textureLevel, basis.memoryLevel, basis.coreLevel)
            .minByOrNull { it.ordinal } ?: DeviceLevel.LEVEL_UNKNOWN
        val t = DeviceLevel.LEVEL_B
        val chosen = if (t == merged && basis.fastCpu) DeviceLevel.LEVEL_A else merged
        // For example, texture B, RAM A and cores S merge to B, a fast CPU lifts that to A, and
        // API 23 (B) brings it back to B. A spec-based result is only ever C, B, A or S.
        return LevelResult(minOf(chosen, basis.osLevel), basis)
    }

    /**
     * Each spec goes through its own threshold table. maxTextureSize goes through levelFromMemory
     * and totalRam through levelFromCpuFreq. fastCpu needs cpuClock strictly above 2000000.
     */
    private fun collectSpecs(spec: EnvInfo): LevelBasis =
        LevelBasis(
            textureLevel = levelFromMemory(spec.maxTextureSize),
            memoryLevel = levelFromCpuFreq(spec.totalRam),
            coreLevel = levelFromCores(spec.coreNum),
            osLevel = levelFromApi(spec.osVersionInt),
            fastCpu = spec.cpuClock > 2000000L,
        )

    private fun levelFromGpu(glRendererName: String): DeviceLevel =
        DeviceInfoByGPU.lookup(glRendererName)

    /**
     * One core or fewer gives C, two or three give B, and four or more jump straight to S, never
     * A.
     */
    private fun levelFromCores(cores: Int): DeviceLevel = when {
        cores <= 1 -> DeviceLevel.LEVEL_C
        cores < 4 -> DeviceLevel.LEVEL_B
        else -> DeviceLevel.LEVEL_S
    }

    /**
     * Below 24 gives B, 24 to 25 gives A, and 26 and up gives S. Because this caps the final
     * level, an API below 24 can never rank above B.
     */
    private fun levelFromApi(apiLevel: Int): DeviceLevel = when {
        apiLevel < 24 -> DeviceLevel.LEVEL_B
        apiLevel < 26 -> DeviceLevel.LEVEL_A
        else -> DeviceLevel.LEVEL_S
    }

    private fun levelFromCpuFreq(freqMhz: Long): DeviceLevel = when {
        // Half-open ranges: 1399999 is C, 1400000 is B, 2999999 is A, and 3000000 and up is S.
        freqMhz < 1400000L -> DeviceLevel.LEVEL_C
        freqMhz < 2000000L -> DeviceLevel.LEVEL_B
        freqMhz < 3000000L -> DeviceLevel.LEVEL_A
        else -> DeviceLevel.LEVEL_S
    }

    private fun levelFromMemory(memoryMb: Int): DeviceLevel = when {
        // Boundaries move up a tier: 2048 is B, 4096 is A and 8192 is S.
        memoryMb < 2048 -> DeviceLevel.LEVEL_C
        memoryMb < 4096 -> DeviceLevel.LEVEL_B
        memoryMb < 8192 -> DeviceLevel.LEVEL_A
        else -> DeviceLevel.LEVEL_S
    }

    private fun runDetection(
        maxTextureSize: Int,
        spec: EnvInfo?,
        sync: Boolean,
        callback: DeviceLevelListener,
    ) {
        if (sync) {
            // Blocks the caller while specs are read, and calls back on the same thread.
            detectAndReport(maxTextureSize, spec, callback)
        } else {
            // A new thread is started on every call, and the listener is invoked on it.
            Thread({ detectInBackground(maxTextureSize, spec, callback) }, "DeviceLevelChecker")
                .start()
        }
    }

    private fun detectInBackground(
        maxTextureSize: Int,
        spec: EnvInfo?,
        callback: DeviceLevelListener,
    ) = detectAndReport(maxTextureSize, spec, callback)

    private fun detectAndReport(
        maxTextureSize: Int,
        spec: EnvInfo?,
        callback: DeviceLevelListener,
    ) {
        try {
            // Specs are read only when none were passed in; any Exception goes to onDetectFailed instead
            // of being thrown.
            val info = spec ?: EnvInfoSource.read(maxTextureSize)
            val result = resolveLevels(info)
            callback.onDetectedWithBasis(result.level, info, result.basis)
        } catch (e: Exception) {
            callback.onDetectFailed(e)
        }
    }
}
