/*
 * Lazily walks a file tree as a Sequence of Files. Each iterator keeps a stack of walk states, one
 * per directory being walked, with the start file or directory at the bottom. Top-down states
 * yield a directory before its children; bottom-up states yield it after them. gotoNext pops each
 * exhausted state and pushes a new state when a yielded child is a directory within maxDepth.
 * onEnter can skip a whole directory, onFail reports a directory that cannot be listed, and
 * onLeave runs when a directory is finished.
 */
package unnamed

import java.io.File
import java.io.IOException
import java.util.ArrayDeque
import kotlin.collections.AbstractIterator
import kotlin.io.AccessDeniedException
import kotlin.io.FileWalkDirection

class FileTreeWalk private constructor(
    private val start: File,
    private val direction: FileWalkDirection = FileWalkDirection.TOP_DOWN,
    private val onEnter: ((File) -> Boolean)?,
    private val onLeave: ((File) -> Unit)?,
    private val onFail: ((File, IOException) -> Unit)?,
    private val maxDepth: Int = Int.MAX_VALUE
) : Sequence<File> {

    /**
     * All three callbacks stay null and maxDepth stays at Int.MAX_VALUE, so every directory is
     * entered at any depth.
     */
    constructor(start: File, direction: FileWalkDirection) : this(start, direction, null, null, null)

    /**
     * Each call builds a new iterator with its own stack, so every pass over the sequence reads
     * the file system again.
     */
    override fun iterator(): Iterator<File> {
        return WalkIterator()
    }

    private abstract class DirectoryState(rootDir: File) : WalkState(rootDir)

    private abstract class WalkState(val root: File) {
        abstract fun step(): File?
    }

    private inner class BottomUpDirectoryState(rootDir: File) : DirectoryState(rootDir) {

        private var rootVisited = false

        private var files: Array<File>? = null

        private var index = 0

        /**
         * Set once listing has failed, so the listing is not retried and the directory itself is
         * still yielded afterwards.
         */
        private var failed = false

        override fun step(): File? {
            if (!failed && files == null) {
                // A rejected directory yields neither itself nor its children, and onLeave is not
                // called for it.
                if (onEnter != null && !onEnter.invoke(root)) {
                    return null
                }

                files = root.listFiles()

                if (files == null) {
                    onFail?.invoke(root, AccessDeniedException(root, reason = "Cannot list files in a directory"))
                    failed = true
                }
            }

            if (files != null && index < files!!.size) {
                return files!![index++]
            }

            // The root comes after all its children; the call after that runs onLeave and returns
            // null so the state gets popped.
            if (!rootVisited) {
                rootVisited = true
                return root
            } else {
                onLeave?.invoke(root)
            }

            return null
        }
    }

    private inner class WalkIterator : AbstractIterator<File>() {

        private val stack = ArrayDeque<WalkState>()

        init {
            // A start path that is neither a directory nor a file gives an empty sequence.
            if (start.isDirectory) stack.push(directoryState(start)) else if (start.isFile) stack.push(SingleFileState(start)) else done()
        }

        /**
         * Creates a directory state for [rootDir] depending on the current [direction].
         */
        private fun directoryState(rootDir: File) = when (direction) {
            FileWalkDirection.TOP_DOWN -> TopDownDirectoryState(rootDir)
            FileWalkDirection.BOTTOM_UP -> BottomUpDirectoryState(rootDir)
        }

        /**
         * Goes down a step in a file tree.
         * Depending on current [FileWalkDirection] and on current state
         * acts differently for files and directories.
         */
        private tailrec fun gotoNext(): File? {
            val state = stack.peek() ?: return null

            val step = state.step()
            return if (step == null) {
                stack.pop()
                gotoNext()
            } else {
                // The state's own root is returned instead of being pushed again, which would loop
                // forever. With maxDepth 1, the start state alone fills the stack, so child
                // directories are yielded as plain entries and never entered.
                if (step == state.root || !step.isDirectory || stack.size >= maxDepth) {
                    step
                } else {
                    // The new state supplies the next element: its root in top-down order, its
                    // first child in bottom-up order.
                    stack.push(directoryState(step))
                    gotoNext()
                }
            }
        }

        override fun computeNext() {
            val nextFile = gotoNext()
            if (nextFile != null) setNext(nextFile) else done()
        }

        private inner class TopDownDirectoryState(rootDir: File) : DirectoryState(rootDir) {

            private var visited = false

            private var files: Array<File>? = null

            private var index = 0

            /**
             * Returns next step in current directory.
             */
            override fun step(): File? {
                // Has this directory been visited yet?
                if (!visited) {
                    // If not, do pre-order visit, and return self
                    if (onEnter != null && !onEnter.invoke(root)) {
                        return null
                    }
                    // Marked visited before listing, so the next call moves on to the children.
                    visited = true
                    return root
                } else if (files != null) {
                    // If there are still unvisited files, visit them
                    return when {
                        index >= files!!.size -> {
                            // If there are no more files, finish this directory
                            onLeave?.invoke(root)
                            null
                        }
                        else -> files!![index++]
                    }
                } else {
                    // Get list of files and proceed
                    files = root.listFiles()

                    // A failed listing is reported, then treated like an empty directory, so
                    // onLeave still runs.
                    if (files == null) {
                        onFail?.invoke(root, AccessDeniedException(root, reason = "Cannot list files in a directory"))
                    }

                    if (files.isNullOrEmpty()) {
                        // If there are no files, finish this directory
                        onLeave?.invoke(root)
                        return null
                    }

                    // The first child is returned right away, leaving index at 1.
                    return files!![index++]
                }
            }
        }

        private inner class SingleFileState(rootFile: File) : WalkState(rootFile) {

            private var visited = false

            /**
             * Returns the root file on first call and null on all subsequent calls.
             */
            override fun step(): File? = if (visited) null else {
                visited = true
                root
            }
        }
    }
}
