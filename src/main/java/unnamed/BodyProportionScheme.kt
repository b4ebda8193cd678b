package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.model.EPProportions

class BodyProportionScheme(schemeData: String) : DeepLinkData(schemeData) {

    /**
     * When bodykeyname is absent from the link, fromKey receives null.
     */
    fun getProportions(): EPProportions = EPProportions.fromKey(queryParams["bodykeyname"])

    companion object
}
