package unnamed

import okio.FileSystem as js4
import okio.Path as q88

/**
 * Extension form of knc.j, with the receiver passed as the second argument.
 */
fun js4.zipTo(zipPath: q88): js4 = knc.j(zipPath, this@zipTo)
