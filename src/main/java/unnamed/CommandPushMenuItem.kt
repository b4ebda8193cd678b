/*
 * Builds the undo or redo menu entry for one pushed edit command. Each item keeps the command
 * type, the detail type and an undo or redo string. label joins that string with a tool title
 * taken from the edit menus. shouldReplaceBitmap passes through the command type's flag. Undo and
 * Redo differ only in that string and in isUndo.
 */
package unnamed

import com.linecorp.kuru.layer.CommandPushDetailType
import com.linecorp.kuru.layer.CommandPushType
import com.linecorp.sodacam.android.ep.model.EPContentMenu
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitMenu
import com.linecorp.sodacam.android.ep.photo.tools.model.EPToolsMenu
import com.fendezo.soda.android.R

sealed class CommandPushMenuItem(
    private val commandType: CommandPushType,
    private val commandDetailType: CommandPushDetailType,
    private val titleResId: Int
) {
    /**
     * Undo sets this to true and Redo sets it to false.
     */
    abstract val isUndo: Boolean

    val shouldReplaceBitmap: Boolean
        get() {
            return commandType.replaceBitmap
        }

    val label: String
        get() {
            val text = getTitle(commandType, commandDetailType)
            // For example, an Undo for a CROP command reads as the undo string, then " : ", then
            // the crop tool's title. With an unmapped detail type, the text after the colon is
            // empty.
            return "${ResourceUtils.getString(titleResId)} : $text"
        }


    /**
     * Maps each listed detail type to the title of a portrait, tools or content menu entry. Any
     * other detail type yields 0, which getTitle turns into an empty title.
     */
    private fun getTitleResFor(detailType: CommandPushDetailType): Int = when (detailType) {
        CommandPushDetailType.BEAUTY -> EPPortraitMenu.RETOUCH_AUTO.titleRes
        CommandPushDetailType.RETOUCH -> EPPortraitMenu.LIQUIFY.titleRes
        CommandPushDetailType.BEAUTY3D -> EPPortraitMenu.RESHAPE3D.titleRes
        CommandPushDetailType.MAKEUP -> EPPortraitMenu.MAKEUP.titleRes
        CommandPushDetailType.RESHAPE -> EPPortraitMenu.RESHAPE.titleRes
        CommandPushDetailType.LIQUIFY -> EPPortraitMenu.SKIN_RETOUCH.titleRes
        CommandPushDetailType.BODY -> EPPortraitMenu.BODY.titleRes
        CommandPushDetailType.CROP -> EPToolsMenu.CROP.titleRes
        CommandPushDetailType.AISKIN -> EPPortraitMenu.HDSKIN.titleRes
        CommandPushDetailType.ENHANCE -> EPToolsMenu.ENHANCE.titleRes
        CommandPushDetailType.AIHAIR -> EPPortraitMenu.AI_HAIR.titleRes
        CommandPushDetailType.DSLR -> EPToolsMenu.DSLR.titleRes
        CommandPushDetailType.SKIN_TONE -> EPPortraitMenu.SKINTONE.titleRes
        CommandPushDetailType.AR_FILTER -> EPContentMenu.STYLE.titleResId
        CommandPushDetailType.INPAINT -> EPToolsMenu.REMOVE.titleRes
        CommandPushDetailType.GENERATE_FILL -> EPToolsMenu.GENERATIVE_FILL.titleRes
        CommandPushDetailType.FACE_RATIO -> EPPortraitMenu.FACE_RATIO.titleRes
        CommandPushDetailType.AIFACE -> EPPortraitMenu.AI_FACE.titleRes
        CommandPushDetailType.AIFLASH -> EPPortraitMenu.AI_FLASH.titleRes
        CommandPushDetailType.FIRM -> EPPortraitMenu.SKIN_FIRM.titleRes
        CommandPushDetailType.FACE_ANGLE -> EPPortraitMenu.FACE_ANGLE.titleRes
        CommandPushDetailType.PROPORTIONS -> EPPortraitMenu.PROPORTIONS.titleRes

        // title ResId 0 means empty
        else -> 0
    }

    /**
     * FILTER and FILTER_ERASER take their title from the command type alone and ignore the detail
     * type. Every other command type goes through getTitleResFor.
     */
    private fun getTitle(type: CommandPushType, detailType: CommandPushDetailType): String {
        val resId = when (type) {
            CommandPushType.FILTER -> EPContentMenu.FILTER.titleResId
            CommandPushType.FILTER_ERASER -> R.string.edit_filter_eraser
            else -> getTitleResFor(detailType)
        }
        // The 0 check comes first, so an unmapped id gives "" without any resource lookup.
        return if (resId == 0) "" else ResourceUtils.getString(resId)!!
    }

    class Undo(commandType: CommandPushType, commandDetailType: CommandPushDetailType) :
        CommandPushMenuItem(commandType, commandDetailType, R.string.edit_undo) {
        override val isUndo: Boolean = true
    }

    class Redo(commandType: CommandPushType, commandDetailType: CommandPushDetailType) :
        CommandPushMenuItem(commandType, commandDetailType, R.string.edit_redo) {
        override val isUndo: Boolean = false
    }
}
