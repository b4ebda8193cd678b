package unnamed

import okio.FileSystem
import okio.Path

/**
 * Opens the zip archive at [zipPath] of this file system as a file system.
 */
fun FileSystem.openZip(zipPath: Path): FileSystem =
    openZipFileSystem(zipPath, this)
