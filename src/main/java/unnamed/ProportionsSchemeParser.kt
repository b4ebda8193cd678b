package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.model.EPProportions

/**
 * The proportions screen's deep-link data: its "menu" query key names the proportions item to
 * open (guess: the key the reshape scheme uses for its menu), matched by the item's keyName.
 */
class ProportionsSchemeParser(schemeData: String) : DeepLinkData(schemeData) {

    /** The item the link names, or null when it names none. */
    fun parseProportions(): EPProportions? = EPProportions.findByKeyName(getQueryParams()["menu"])
}
