/*
 * Starts an ad-services measurement WebSourceParams builder for the given URI.
 */
package unnamed;

import android.adservices.measurement.WebSourceParams;
import android.net.Uri;

public abstract class WebSourceParamsFactory {
    public static WebSourceParams.Builder createBuilder(Uri uri) {
        return new WebSourceParams.Builder(uri);
    }
}
