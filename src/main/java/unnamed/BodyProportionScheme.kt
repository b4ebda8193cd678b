package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.model.EPProportions

class BodyProportionScheme(schemeData: String) : DeepLinkData(schemeData) {

    /**
     * When bodykeyname is absent from the link, findByKeyName receives null and None is returned.
     */
    fun getProportions(): EPProportions = EPProportions.findByKeyName(getQueryParams()["bodykeyname"]) ?: EPProportions.None

    companion object
}
