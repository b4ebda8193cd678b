/*
 * Wraps a buffered source as a CloseableImageResult. writeTo hands the sink to source.a0.
 * transferBody opens fileSystem.m0(path, false), wraps it with o48.c, and closes that sink after
 * a0 via use.
 */
package unnamed

import okio.Path as CacheDirectory
import kotlin.jvm.JvmInline
import okio.FileSystem as js4
import okio.BufferedSource as rl0

@JvmInline
private value class SourceResponseBody(private val source: rl0) : CloseableImageResult {
    override suspend fun writeTo(sink: ql0) {
        source.a0(sink)
    }

    override suspend fun transferBody(fileSystem: js4, path: CacheDirectory) {
        o48.c(fileSystem.m0(path, false)).use { sink ->
            source.a0(sink)
        }
    }

    override fun close() {
        source.close()
    }
}
