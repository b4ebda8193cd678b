package unnamed

import android.content.res.AssetFileDescriptor
import android.graphics.ImageDecoder
import android.os.Build
import android.system.ErrnoException
import android.system.Os
import android.system.OsConstants
import io.reactivex.Completable as sm0
import okio.FileSystem as js4

/**
 * Utility for creating [ImageDecoder.Source] from an image source.
 */
object ImageDecoderSources {
    fun createSource(source: eh6, options: ImageRequestOptions2, requireDirect: Boolean): ImageDecoder.Source? {
        // When r() equals js4.O and E() gives a path, decode straight from that file.
        if (source.r() == js4.O) {
            source.E()?.let { return ImageDecoder.createSource(it.toFile()) }
        }

        val metadata = source.metadata

        if (metadata is dk) {
            return ImageDecoder.createSource(options.context.assets, metadata.a())
        }

        // Only on Q and above; a failed seek returns null instead of throwing.
        if (metadata is FileDescriptorMetadata && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // Move the fd's offset to the start of the asset.
                val descriptor = metadata.descriptor
                Os.lseek(descriptor.fileDescriptor, descriptor.startOffset, OsConstants.SEEK_SET)
                return ImageDecoder.createSource { getDescriptor(descriptor) }
            } catch (_: ErrnoException) {
                return null
            }
        }

        if (metadata is yx8) {
            // Resource ids decode only for this app's package; other packages fall through to
            // null.
            if (metadata.a() == options.context.packageName) {
                return ImageDecoder.createSource(options.context.resources, metadata.b())
            }
        }

        // Before R, a non-direct buffer is accepted only when requireDirect is false.
        if (metadata is sm0 && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || !requireDirect || metadata.a().isDirect)) {
            return ImageDecoder.createSource(metadata.a())
        }

        return null
    }

    private fun getDescriptor(descriptor: AssetFileDescriptor) = descriptor
}
