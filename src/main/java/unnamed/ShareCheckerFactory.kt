package unnamed

import com.linecorp.sodacam.android.share.type.AppType

/**
 * Picks the share handler for an app type, so callers can ask it whether that app can take a
 * given file (canShare) before offering it as a target.
 */
object ShareCheckerFactory {

    private val socialShareHelper: SnsShareHandler by lazy { SocialShareHelper() }
    private val instagramShareHelper: SnsShareHandler by lazy { InstagramShareHelper() }
    private val facebookShareHandler: SnsShareHandler by lazy { AppShareHandler() }
    private val smsShareHandler: SnsShareHandler by lazy { SmsShareHandler() }

    fun get(appType: AppType): SnsShareHandler = when (appType) {
        AppType.INSTAGRAM, AppType.INSTAGRAM_STORY -> instagramShareHelper
        AppType.FACEBOOK, AppType.FACEBOOK_STORY -> facebookShareHandler
        AppType.MESSAGE -> smsShareHandler
        else -> socialShareHelper
    }
}
