/*
 * Runs the remote HD skin processing on the IO dispatcher and wraps the outcome as an
 * OperationResult, mapping any exception to an HD skin error.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.hdskin.data

import com.linecorp.sodacam.android.ep.photo.portrait.feature.hdskin.data.remote.EPHDSkinRemoteSource
import com.linecorp.sodacam.android.ep.photo.portrait.feature.hdskin.model.EPHDSkinError
import unnamed.CoroutineLauncher
import unnamed.DispatcherProvider
import unnamed.OperationResult

class EPHDSkinRepository(
    private val remoteSource: EPHDSkinRemoteSource
) {
    suspend fun processImage(originPath: String): OperationResult<String> = CoroutineLauncher.withContext(DispatcherProvider.io()) {
        try {
            OperationResult.SuccessResult(remoteSource.processFile(originPath))
        } catch (e: Exception) {
            // Exceptions are not rethrown, so callers see failures only as ErrorResult values,
            // with the mapping done by EPHDSkinError.fromException.
            OperationResult.ErrorResult(EPHDSkinError.fromException(e))
        }
    }
}
