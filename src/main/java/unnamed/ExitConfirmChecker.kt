/*
 * Keeps the edit content taken when the video edit screen was set up. checkExit compares the
 * current content with it: true means nothing changed since then, so the screen may be left (or
 * the raw video used) without the current edits.
 */
package unnamed

class ExitConfirmChecker(private val initialContent: EditContent) {

    fun checkExit(content: EditContent): Boolean = initialContent == content
}
