/*
 * Chooses a share handler by constant position: the first AppType gets SmsShareHandler, and every
 * other gets SocialShareHelper.
 */
package unnamed;

import com.linecorp.sodacam.android.share.type.AppType;

public class ShareHandlerFactory extends FlavorConfig {

    public SnsShareHandler createHandler(AppType appType) {
        if (appType.ordinal() != 0) {
            return new SocialShareHelper();
        }
        return new SmsShareHandler();
    }
}
