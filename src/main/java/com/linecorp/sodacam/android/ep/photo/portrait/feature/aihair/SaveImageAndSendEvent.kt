/*
 * Renders a texture through the fragment's controller into a bitmap file, then posts the file's
 * path to the fragment's render channel. The file comes from a helper keyed by the request id and
 * the current item's timestamp. When the file is absent it is created, filled by rendering and
 * compressing, and deleted again if any step throws. The result event is sent only after the file
 * step finishes without error.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncSaveImageArg
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair.model.EPAiHairRenderEvent
import kotlinx.coroutines.rx2.await
import unnamed.BitmapUtils2
import unnamed.EPHairTempFileHelper

private class SaveImageAndSendEvent(private val fragment: EPAiHairFragment, private val arg: AsyncSaveImageArg) {
    suspend fun execute() {
        // The item state is read once here, so the timestamp passed to createTempFile is the one
        // current when execute starts.
        val item = fragment.aiHairViewModel.itemState.value
        val params = arg.params

        val saveFile = EPHairTempFileHelper.createTempFile(arg.requestId, item.timestamp)!!
        // An existing file is reused without rendering again
        if (!saveFile.exists()) {
            // The empty file is created before rendering, and the catch below deletes it, so a
            // failure does not leave an empty file that the exists check would later reuse.
            saveFile.createNewFile()
            try {
                // await suspends until the Rx render completes and rethrows its error here, where
                // the catch handles it.
                val bitmap = fragment.controller.renderBitmap(params.textureId, params.width, params.height).await()
                BitmapUtils2.saveBitmap(bitmap!!, saveFile, params.compressFormat)
            } catch (e: Throwable) {
                // Catching Throwable also covers CancellationException, so a cancelled coroutine
                // removes the partial file too before rethrowing.
                saveFile.delete()
                throw e
            }
        }
        // Sent both for a freshly written file and for one that already existed; send may suspend
        // until the channel accepts the event.
        fragment.renderChannel.send(EPAiHairRenderEvent.HandleSaveImageResult(arg, saveFile.canonicalPath))
    }
}
