/*
 * Advances the handler's face-mark progress one step at a time and reports its overall progress
 * after each step.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import kotlinx.coroutines.delay

suspend fun startFaceMarkProgress(handler: EPEnhanceViewModel.EnhanceProgressHandler, start: Int, end: Int) {
  if (start > end) return
  for (i in start..end) {
    handler.faceMarkProgress = i
    handler.onProgressUpdate.invoke(handler.getProgress())
    // For example, start 10 and end 12 give three updates, with a 50 ms pause after each.
    delay(50)
  }
}
