package unnamed;

import com.google.gson.reflect.TypeToken;
import com.linecorp.sodacam.android.splash.model.SplashModel;

/**
 * Subclassing keeps SplashModel as the type argument Gson reads at runtime.
 */
class SplashModelTypeToken extends TypeToken<SplashModel> {
    SplashModelTypeToken(SplashInfoStore outer) {
    }
}
