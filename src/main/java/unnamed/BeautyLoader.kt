package unnamed

import com.fendezo.common.beauty.domain.BeautyResources
import com.fendezo.common.beauty.domain.model.BeautyContainer

/**
 * The beauty data a converter works from: the container that the overview is loaded into, and the
 * app resources (icons, names) for its items.
 */
class BeautyLoader(val container: BeautyContainer, val resources: BeautyResources)
