/*
 * Advances the handler's enhance progress one step at a time and reports its overall progress
 * after each step.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import kotlinx.coroutines.delay

suspend fun startWaitProgress(handler: EPEnhanceViewModel.EnhanceProgressHandler, start: Int, end: Int) {
  if (start > end) return
  for (i in start..end) {
    handler.enhanceProgress = i
    handler.onProgressUpdate.invoke(handler.getProgress())
    // For example, start 10 and end 12 give three updates, with a 200 ms pause after each.
    delay(200)
  }
}
