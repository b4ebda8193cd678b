package unnamed;

import com.google.gson.reflect.TypeToken;
import com.linecorp.sodacam.android.camera.model.Banner;

/**
 * The subclass lets Gson read Banner as the captured type argument at runtime.
 */
class BannerTypeToken extends TypeToken<Banner> {

    BannerTypeToken(BannerManager2 manager) {

    }
}
