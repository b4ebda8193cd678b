/*
 * Builds one comma-separated key:value string that describes the client for notice requests. It
 * holds module version, app id, app and platform versions, device, market, language, country and
 * user id. Version strings are shortened by AppUtils.getVersionPrefix with the argument 3. When
 * notices are enabled the result is returned unencoded, and otherwise it is URL-encoded.
 */
package unnamed;

import java.net.URLEncoder;

public class LanNoticeCookieUtil {
    private static TaggedLogger logger = new TaggedLogger("LAN-NoticeCookieUtil");

    public static String buildLanUserInfo() {
        StringBuilder userInfo = new StringBuilder();
        String moduleVersion = ClientInfo.getModuleVersion();
        String appId = NoticeConfig.getAppId();
        String appVersion = AppUtils.getVersionPrefix(ClientInfo.getAppVersion(), 3);
        String platformVersion = AppUtils.getVersionPrefix(ClientInfo.getPlatformVersion(), 3);
        String deviceName = ClientInfo.getDevice();
        String marketId = NoticeConfig.getStore();
        String language = NoticeConfig.getLanguage();
        String country = NoticeConfig.getCountry();
        String userId = NoticeConfig.getUserId();
        // The opening pair is written with separate appends, and the closing userId pair gets no
        // trailing comma.
        userInfo.append("moduleVer");
        userInfo.append(":");
        userInfo.append(moduleVersion);
        userInfo.append(",");
        SodaUtils.appendFour(userInfo, "appId", ":", appId, ",");
        SodaUtils.appendFour(userInfo, "appVer", ":", appVersion, ",");
        // The platform value is the fixed literal android, not a value read from ClientInfo.
        SodaUtils.appendFour(userInfo, "platform", ":", "android", ",");
        SodaUtils.appendFour(userInfo, "platformVer", ":", platformVersion, ",");
        SodaUtils.appendFour(userInfo, "device", ":", deviceName, ",");
        SodaUtils.appendFour(userInfo, "marketId", ":", marketId, ",");
        SodaUtils.appendFour(userInfo, "language", ":", language, ",");
        SodaUtils.appendFour(userInfo, "country", ":", country, ",");
        userInfo.append("userId");
        userInfo.append(":");
        userInfo.append(userId);
        if (NoticeConfig.isNoticeEnabled()) {
            logger.debug("getLanUserInfo not encodeing");
            return userInfo.toString();
        }
        logger.debug("getLanUserInfo encodeing");
        // URLEncoder.encode(String) uses the platform default charset, and colons and commas
        // become %3A and %2C.
        return URLEncoder.encode(userInfo.toString());
    }
}
