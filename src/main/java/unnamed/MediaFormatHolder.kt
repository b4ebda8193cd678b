/*
 * Pairs a MediaFormat with an optional label, which the one-argument constructor leaves null.
 */
package unnamed

import android.media.MediaFormat

class MediaFormatHolder(val label: String?, val mediaFormat: MediaFormat) {

    constructor(mediaFormat: MediaFormat) : this(null, mediaFormat)
}
