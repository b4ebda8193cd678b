package unnamed

import okio.FileSystem
import okio.Path
import okio.openZip as openZipFileSystem

/**
 * Opens the zip archive at [zipPath] of this file system as a file system.
 */
fun FileSystem.openZip(zipPath: Path): FileSystem =
    openZipFileSystem(zipPath)
