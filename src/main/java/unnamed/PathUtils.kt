/*
 * Decides whether a path is absolute by measuring the length of its root prefix with
 * File.separatorChar; any root longer than zero counts as absolute.
 */
package unnamed

import java.io.File

class PathUtils {
    companion object {
        /**
         * With separator '/', "/usr" gives 1, "//host/share/x" gives 13 (through "share/"),
         * "//host" gives 1, "C:/x" gives 3, "C:" gives 2, and "a/b" gives 0.
         */
        private fun getRootLength(path: String): Int {
            val SEPARATOR_CHAR = File.separatorChar

            var index = 0
            var firstIndex = path.indexOf(SEPARATOR_CHAR, index, false)
            val firstSeparator = firstIndex

            if (firstSeparator == 0) {   // path starts with a separator
                var rlen = 1
                // A doubled leading separator extends the root over the next two segments when
                // they exist; if only one follows, the root runs to the end of the path.
                if (path.length > 1 && path[1] == SEPARATOR_CHAR) {
                    index = 2
                    var n = path.indexOf(SEPARATOR_CHAR, index, false)
                    index = n
                    if (n >= 0) {
                        index++
                        rlen = n + 1
                        n = path.indexOf(SEPARATOR_CHAR, index, false)
                        index = n
                        if (n < 0) {
                            rlen = path.length
                        } else {
                            rlen = n + 1
                        }
                    }
                }
                return rlen
            } else if (firstSeparator > 0 && path[firstSeparator - 1] == ':') {
                return firstSeparator + 1
            } else if (firstSeparator == -1 && path.endsWith(':')) {
                return path.length
            }
            return 0
        }

        fun isAbsolute(file: File): Boolean {
            val path = file.path

            return getRootLength(path) > 0
        }
    }
}
