package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

import kotlinx.coroutines.flow.FlowCollector
import unnamed.ResultEvent

internal class ResultEventCollector(private val fragment: EPAiFlashFragment) :
    FlowCollector<ResultEvent> {

    override suspend fun emit(value: ResultEvent) = handleResult(value)

    /**
     * The when has no else branch, so every ResultEvent must be either Error or Confirm.
     */
    private fun handleResult(result: ResultEvent) =
        when (result) {
            is ResultEvent.Error -> fragment.showErrorMessage(
                result.value()
            )
            is ResultEvent.Confirm -> fragment.showConfirmationDialog()
        }
}
