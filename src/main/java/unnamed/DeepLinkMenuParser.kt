/*
 * Maps editor deep links to an editor menu or a content-menu category, driven by the "tab" query
 * parameter. A link counts as an editor link only if its scheme is one of SchemeRouter's two
 * schemes and its host is "pick" or "editscreen". Both public parsers check that first, then copy
 * the query parameters into a map with lowercased keys, so "TAB" and "tab" both match. The tab
 * value is looked up first among portrait menus and then among tools menus. parseMenu returns the
 * matched menu or the default menu. parseContentMenu returns PORTRAIT or TOOLS for those matches,
 * otherwise EPContentMenu.findByKeyName, and returns NONE when the link is not an editor link or
 * has no tab.
 */
package unnamed

import android.net.Uri
import com.linecorp.sodacam.android.ep.model.EPContentMenu
import com.linecorp.sodacam.android.ep.model.MenuItem as EPMenu
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitMenu
import com.linecorp.sodacam.android.ep.photo.tools.model.EPToolsMenu
import java.util.Locale

/**
 * Resolves editor menus from "pick" and "editscreen" deep links by their "tab" query parameter.
 */
object DeepLinkMenuParser {

    /**
     * Resolves the effective [EPMenu] from the given [params].
     */
    private fun resolveMenu(params: Map<String, String>): EPMenu {
        // Only a missing tab falls back here; an empty value from "tab=" goes on to
        // resolveEffectiveMenu and is matched like any other key.
        val tab = params["tab"]
            ?: return EPMenu.defaultMenu()
        return resolveEffectiveMenu(tab)
    }

    private fun resolveEffectiveMenu(s: String): EPMenu {
        // Portrait menus are searched before tools menus, so a key name found in both lists
        // resolves to the portrait menu. The value must match exactly and case-sensitively,
        // because only parameter names are lowercased.
        val portrait = EPPortraitMenu.all().firstOrNull { it.keyName == s }
        if (portrait != null) {
            return portrait
        }
        val tools = EPToolsMenu.all().firstOrNull { it.keyName == s }
        if (tools != null) {
            return tools
        }
        return EPMenu.defaultMenu()
    }

    /**
     * Returns true if this URI is an editor link.
     */
    fun isEditorUri(uri: Uri): Boolean {
        val scheme = uri.scheme
        // The scheme may be either of the two SchemeRouter schemes; the host is then compared with
        // exact string equality.
        if (scheme == SchemeRouter.getSchemeString() || scheme == SchemeRouter.getFlavorScheme()) {
            val host = uri.host
            if (host == "pick" || host == "editscreen") {
                return true
            }
            return false
        }
        return false
    }

    /**
     * Returns true if this link is an editor link.
     */
    fun isEditorLink(scheme: String): Boolean {
        // Takes a whole link string, not just a scheme, and parses it before checking.
        val uri = Uri.parse(scheme)
        return isEditorUri(uri)
    }

    /**
     * Parses the deep-link URI and returns the resolved [EPMenu] only.
     */
    fun parseMenu(uriString: String): EPMenu {
        val uri = Uri.parse(uriString)
        if (!isEditorUri(uri)) {
            return EPMenu.defaultMenu()
        }
        // Keys are lowercased, so names that differ only by case collapse into one entry and the
        // later one wins: "Tab=a&tab=b" yields tab=b. For a repeated identical name,
        // getQueryParameter returns only the first value.
        val map = LinkedHashMap<String, String>()
        for (str in uri.queryParameterNames) {
            val lowerCase = str.lowercase(Locale.ROOT)
            val queryParameter = uri.getQueryParameter(str)
            // A null parameter value is stored as "", so map values are never null.
            val pair = lowerCase to (queryParameter ?: "")
            map[pair.first] = pair.second
        }
        return resolveMenu(map)
    }

    /**
     * Parses the deep-link URI and returns the resolved [EPContentMenu] only.
     */
    fun parseContentMenu(uriString: String): EPContentMenu {
        val uri = Uri.parse(uriString)
        if (!isEditorUri(uri)) {
            return EPContentMenu.NONE
        }
        // Builds the map the same way as parseMenu; keep the two loops in step if key handling
        // changes.
        val map = LinkedHashMap<String, String>()
        for (str in uri.queryParameterNames) {
            val lowerCase = str.lowercase(Locale.ROOT)
            val queryParameter = uri.getQueryParameter(str)
            val pair = lowerCase to (queryParameter ?: "")
            map[pair.first] = pair.second
        }
        return contentMenuFromParams(map)
    }

    private fun resolveContentMenu(s: String): EPContentMenu {
        // Uses the same portrait-then-tools order as resolveEffectiveMenu, but returns only the
        // category instead of the matched menu.
        val portrait = EPPortraitMenu.all().firstOrNull { it.keyName == s }
        if (portrait != null) {
            return EPContentMenu.PORTRAIT
        }
        val tools = EPToolsMenu.all().firstOrNull { it.keyName == s }
        if (tools != null) {
            return EPContentMenu.TOOLS
        }
        // Values found in neither list are left to EPContentMenu's own key-name lookup.
        return EPContentMenu.findByKeyName(s)
    }

    private fun contentMenuFromParams(map: Map<String, String>): EPContentMenu {
        val tab = map["tab"] ?: return EPContentMenu.NONE
        return resolveContentMenu(tab)
    }
}
