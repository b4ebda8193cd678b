package unnamed

import okio.FileSystem as js4
import okio.Path as q88
import okio.openZip

/**
 * Opens the zip archive at zipPath of this file system as a file system (okio's openZip).
 */
fun js4.zipTo(zipPath: q88): js4 = openZip(zipPath)
