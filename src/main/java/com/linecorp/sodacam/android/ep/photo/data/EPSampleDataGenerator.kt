package com.linecorp.sodacam.android.ep.photo.data

import com.linecorp.sodacam.android.SodaApplication
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.UIImage
import unnamed.DirectoryUtils
import unnamed.LocaleChecker
import unnamed.EPSampleData as SampleData
import java.io.File

/**
 * 에디팅 피쳐에서 사용할 샘플 데이터 Generator
 */
class EPSampleDataGenerator {

    private val sampleCache: MutableMap<String, SampleData> = LinkedHashMap()

    /**
     * 지정된 root directory 와 Type 으로부터 Sample Data 파일을 찾아본다.
     *
     * 지원하는 Directory Layout (순서대로 찾는다)
     * - root/sticker_project/Public/sample
     * - root/sample
     *
     * @param root Sample 파일들이 들어있는 root directory.
     * @param type Sample Resource Type.
     */
    private fun findSamples(root: String, type: Type): SampleData =
        scanSampleDirectory(root, "sticker_project/Public/sample", type).takeUnless { it.isEmpty }
            ?: scanSampleDirectory(root, "sample", type)

    /**
     * root/subPath 안에서 before/after 파일을 찾는다.
     * - 지역에 따라 before_asia/after_asia 또는 before_western/after_western 을 먼저 찾고, 없으면 before/after 를 찾는다.
     * - before 파일만 없으면 Type 의 builtInBeforeImageId 리소스로 대체한다.
     *
     * 찾지 못하면 [SampleData.EMPTY] 가 리턴된다.
     */
    private fun scanSampleDirectory(root: String, subPath: String, type: Type): SampleData {
        try {
            // Null means the directory is missing or unreadable. The catch below turns this into
            // an empty result.
            val files = File(root, subPath).listFiles() ?: throw RuntimeException("Sample Files Not Found")
            val context = SodaApplication.getContext()
            val isAsianRegion = LocaleChecker.isSoutheastAsianRegion(context)

            // The region-specific name is tried first, then plain "before". Names are compared
            // without extension, and the first match in listing order wins.
            val scanBefore = if (isAsianRegion) {
                files.firstOrNull { it.nameWithoutExtension == "before_asia" }
            } else {
                files.firstOrNull { it.nameWithoutExtension == "before_western" }
            } ?: files.firstOrNull { it.nameWithoutExtension == "before" }

            val scanAfter = if (isAsianRegion) {
                files.firstOrNull { it.nameWithoutExtension == "after_asia" }
            } else {
                files.firstOrNull { it.nameWithoutExtension == "after_western" }
            } ?: files.firstOrNull { it.nameWithoutExtension == "after" }

            if (scanBefore != null && scanAfter != null) {
                return SampleData(
                    UIImage(scanBefore.canonicalPath),
                    UIImage(scanAfter.canonicalPath)
                )
            }

            // This fallback applies only when before is missing. A missing after file always gives
            // an empty result.
            if (scanBefore == null && scanAfter != null) {
                val beforeId = type.builtInBeforeImageId
                // OTHER has id 0, so it gets no built-in fallback.
                if (beforeId != 0) {
                    return SampleData(
                        UIImage(beforeId),
                        UIImage(scanAfter.canonicalPath)
                    )
                }
            }

            throw RuntimeException("Before/After Files Not Found in Sample Directory")
        } catch (t: Throwable) {
            // Any failure, including the ones thrown above, becomes an empty result instead of
            // propagating.
            return SampleData.EMPTY
        }
    }

    /**
     * 지정된 root directory 에 대한 Sample Data 를 캐시를 검사해 제공한다.
     * 만약 캐시에 없다면 새로 찾아서 캐시에 넣는다.
     *
     * @see [findSamples].
     */
    fun getSample(path: String, type: Type): SampleData {
        // For example, path "/a" with AI_HAIR gives key "/a_AI_HAIR". Empty results are cached
        // too, so a missing sample is not scanned again.
        val cacheKey = "${path}_${type.name}"
        return sampleCache[cacheKey] ?: findSamples(path, type).also { result ->
            sampleCache[cacheKey] = result
        }
    }

    enum class Type(
        // before 파일이 없을 때 대신 쓸 내장 리소스. 0 이면 없음.
        val builtInBeforeImageId: Int = 0
    ) {
        AI_HAIR(R.drawable.sample_aihair_before),

        AI_FACE(R.drawable.sample_aiface_before),

        OTHER
    }

    companion object
}
