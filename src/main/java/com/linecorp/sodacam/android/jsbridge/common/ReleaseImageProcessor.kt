/*
 * Tears down a processor by deleting its local AI files, resetting its loader and cancelling its
 * job.
 */
package com.linecorp.sodacam.android.jsbridge.common

internal fun releaseImageProcessor(self: AiImageProcessorImpl) {
    self.runFileAction(AiFileTarget.LOCAL, AiFileAction.DELETE)

    self.loader.reset()

    self.job?.cancel()
    self.job = null
}
