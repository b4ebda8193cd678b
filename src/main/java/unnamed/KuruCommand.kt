package unnamed

import com.linecorp.kuru.layer.CommandPushDetailType
import com.linecorp.kuru.layer.CommandPushType

/**
 * The command that the engine's last undo or redo touched, read from its command info: the push
 * type from the engine's command number, the detail type from its argument.
 */
class KuruCommand(type: Int, arg: String?) {
    val commandType: CommandPushType = CommandPushType.findBy(type)

    val detailType: CommandPushDetailType = CommandPushDetailType.findBy(arg ?: "")
}
