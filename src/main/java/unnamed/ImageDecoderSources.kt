/*
 * Picks an ImageDecoder.Source for an image in a fixed order. It tries a file on the system file
 * system, then an asset path, then an asset file descriptor on Q and later. After that come a
 * resource of this app's own package and a byte buffer. It returns null when nothing fits or the
 * seek fails.
 */
package unnamed

import android.content.res.AssetFileDescriptor
import android.graphics.ImageDecoder
import android.os.Build
import android.system.ErrnoException
import android.system.Os
import android.system.OsConstants
import coil3.decode.ByteBufferMetadata as sm0
import okio.FileSystem as js4
import coil3.decode.AssetMetadata as dk
import coil3.decode.ContentMetadata as FileDescriptorMetadata
import coil3.decode.ImageSource as eh6
import coil3.decode.ResourceMetadata as yx8

/**
 * Utility for creating [ImageDecoder.Source] from an image source.
 */
object ImageDecoderSources {
    fun createSource(source: eh6, options: ImageRequestOptions2, requireDirect: Boolean): ImageDecoder.Source? {
        // When the source is on js4.SYSTEM and fileOrNull() gives a path, decode straight from that file.
        if (source.fileSystem == js4.SYSTEM) {
            source.fileOrNull()?.let { return ImageDecoder.createSource(it.toFile()) }
        }

        val metadata = source.metadata

        if (metadata is dk) {
            return ImageDecoder.createSource(options.context.assets, metadata.filePath)
        }

        // Only on Q and later. A failing lseek gives null instead of throwing.
        if (metadata is FileDescriptorMetadata && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // Move the fd's offset to the start of the asset.
                val descriptor = metadata.assetFileDescriptor
                Os.lseek(descriptor.fileDescriptor, descriptor.startOffset, OsConstants.SEEK_SET)
                // The callable returns the same descriptor, already moved to startOffset.
                return ImageDecoder.createSource { getDescriptor(descriptor) }
            } catch (_: ErrnoException) {
                return null
            }
        }

        if (metadata is yx8) {
            // Resources from other packages are not decoded here and end with null.
            if (metadata.packageName == options.context.packageName) {
                return ImageDecoder.createSource(options.context.resources, metadata.resId)
            }
        }

        // Taken on R and later, or when direct is not required, or when the buffer is direct. For
        // example, on Q with requireDirect true and a heap buffer, this returns null.
        if (metadata is sm0 && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || !requireDirect || metadata.byteBuffer.isDirect)) {
            return ImageDecoder.createSource(metadata.byteBuffer)
        }

        return null
    }

    private fun getDescriptor(descriptor: AssetFileDescriptor) = descriptor
}
