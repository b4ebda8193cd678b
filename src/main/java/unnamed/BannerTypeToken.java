/*
 * A Gson TypeToken subclass that captures Banner as its generic type for reflection.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.linecorp.sodacam.android.camera.model.Banner;

class BannerTypeToken extends TypeToken<Banner> {
    BannerTypeToken(BannerManager2 outer) {
    }
}
