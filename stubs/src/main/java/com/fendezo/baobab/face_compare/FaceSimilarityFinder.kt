// Stand-in for the baobab engine's native face comparison (FaceSimilarityFinder; no served library
// compares faces): written from EPPresetRecommendViewModel's call. It finds no similar face, so every
// search returns an empty list and no preset is recommended.
package com.fendezo.baobab.face_compare

import android.graphics.Bitmap
import com.linecorp.kuru.SensetimeFaceClusteringWrapper
import unnamed.FaceCompareProvider
import unnamed.FaceSimilarityResult

class FaceSimilarityFinder(
    private val clusteringWrapper: SensetimeFaceClusteringWrapper,
    private val provider: FaceCompareProvider,
) {
    fun findSimilarFaces(input: Bitmap, targetIdList: List<Int>, timeoutMs: Long): List<FaceSimilarityResult> = emptyList()
}
