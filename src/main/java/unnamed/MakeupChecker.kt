package unnamed

import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.SubContent
import com.linecorp.sodacam.android.scp.ScpAssetProvider

/**
 * Tells makeup contents that ship inside the app from those fetched from the SCP server. A builtin
 * item is one whose SCP asset carries a builtinId; it needs no download and takes its name from a
 * string resource. Items without an SCP asset are not builtin.
 */
object MakeupChecker {

    @JvmStatic
    fun isBuiltin(content: Content): Boolean = hasBuiltinId(content as? ScpAssetProvider)

    @JvmStatic
    fun isBuiltinSubContent(subContent: SubContent): Boolean = hasBuiltinId(subContent as? ScpAssetProvider)

    /** A makeup that ships inside the app, the way its contents do (its name comes from a string resource). */
    @JvmStatic
    fun isSupported(makeup: Makeup): Boolean = hasBuiltinId(makeup as? ScpAssetProvider)

    private fun hasBuiltinId(provider: ScpAssetProvider?): Boolean =
        provider?.assetModel?.builtinId?.isNotEmpty() == true
}
