/*
 * Immutable result holding a source, its optional MIME type and a Coil DataSource.
 */
package unnamed

import coil3.decode.DataSource

data class SourceFetchResult(
    val source: eh6,
    val mimeType: String?,
    val dataSource: DataSource,
) : nr4
