package unnamed

import com.fendezo.baobab.util.EditTempFileHelper

/**
 * Prepares the photo editor when its screen starts a new edit session: the previous session's
 * temporary image files and paths are cleared.
 */
object EditorInitializer {
    @JvmStatic
    fun initialize() {
        EditTempFileHelper.clear()
    }
}
