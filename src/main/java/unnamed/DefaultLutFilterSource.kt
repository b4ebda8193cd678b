package unnamed

import com.linecorp.sodacam.android.filter.model.LutFilterModel
import com.linecorp.sodacam.android.filter.model.LutFilterResType
import com.linecorp.sodacam.android.infra.flavor.Flavors

/**
 * The built-in LUT filters: the list for the service flavor (CHINA from LutFilterListProvider, GLOBAL from
 * LutFilterListFactory) and the original filter.
 */
object DefaultLutFilterSource {

    /**
     * Builds a new list, with new models, on each call.
     */
    @JvmStatic
    fun getFilters(): ArrayList<LutFilterModel> {
        val ret = ArrayList<LutFilterModel>()

        when (ServiceType.flavor) {
            Flavors.CHINA -> ret.addAll(LutFilterListProvider().getFilterModels())
            Flavors.GLOBAL -> ret.addAll(LutFilterListFactory().createAllFilters())
        }

        return ret
    }

    /**
     * Uses power 0.0 and group id 0.
     */
    @JvmStatic
    fun getOriginalFilter(): LutFilterModel {
        return LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_TYPE_OR_FILTER).setDefaultFilterPower(0.0f).setFilterGroupId(0L)
    }
}
