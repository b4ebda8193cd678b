/*
 * Holds an image as an open buffered source that can be turned, once, into a temporary file.
 * file() drains the source into a temp file and drops it, and source() reopens a buffered source
 * on that file when the original was consumed, so before close at least one of the two is set.
 * Every member runs under one lock, and after close each of them except close throws
 * IllegalStateException. close deletes any temp file.
 */
package unnamed

import okio.Path as CacheDirectory
import okio.source
import okio.FileSystem

/**
 * An [ImageSource] backed by a [BufferedSource] that is copied to a temporary file on demand.
 */
internal class CachedImageSource(
    initialSource: BufferedSource,
    override val fileSystem: FileSystem,
    override val metadata: ImageSource.Metadata2,
) : ImageSource {

    private val lock = Any()
    private var cachedFile: CacheDirectory? = null
    private var bufferedSource: BufferedSource? = initialSource
    private var closed = false

    private fun throwIfClosed() {
        check(!closed) { "closed" }
    }

    override fun peekFile(): CacheDirectory? = synchronized(lock) {
        throwIfClosed()
        return cachedFile
    }

    override fun file(): CacheDirectory = synchronized(lock) {
        throwIfClosed()

        // Use the cached file if it exists.
        cachedFile?.let { return it }

        // Copy the source to a temporary file.
        val file = TempFiles.createTempFile(fileSystem)
        // writeAll drains the whole source, which is why it is dropped on the next line and later
        // reads come from the file.
        fileSystem.sink(file, false).buffer().use { it.writeAll(bufferedSource!!) }
        bufferedSource = null

        cachedFile = file
        return file
    }

    override fun source(): BufferedSource = synchronized(lock) {
        throwIfClosed()

        // The non-null assertion holds because bufferedSource is only cleared after cachedFile has
        // been set.
        return bufferedSource ?: fileSystem.source(cachedFile!!).buffer().also {
            bufferedSource = it
        }
    }

    override fun close() {
        synchronized(lock) {
            // Closing twice is harmless: the flag is only set, and a file already deleted is not
            // tracked again.
            closed = true
            bufferedSource?.let { coil3.util.b.h(it) }
            cachedFile?.let(fileSystem::delete)
        }
    }
}
