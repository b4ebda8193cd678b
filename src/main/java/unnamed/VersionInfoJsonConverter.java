/*
 * Converts between JSON text and AppInfo. parse reads an object that may be wrapped in "result",
 * and toJson writes the same fields back, with extras stored as a JSON string rather than a nested
 * object so that parse can read it again. Each direction logs its JSON text.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.apache.commons.lang3.StringUtils;

public final class VersionInfoJsonConverter extends JsonConverter {

    @Override
    public Object parse(String jsonString) throws JSONException {
        AppLogger.LOG.debug("parseToModel:" + jsonString);
        JSONObject json = new JSONObject(jsonString);

        // Both {"result":{"version":"x"}} and {"version":"x"} give the version "x".
        if (json.has("result")) {
            json = json.getJSONObject("result");
        }


        AppInfo info = new AppInfo();
        // Only version is required, and getString throws JSONException when it is missing; the opt
        // fields become "" when absent.
        info.version = json.getString("version");
        info.versionCode = json.optString("versionCode");
        info.marketAppLink = json.optString("marketAppLink");
        info.marketBrowserLink = json.optString("marketBrowserLink");
        info.marketShortUrl = json.optString("marketShortUrl");
        // optString turns a nested object into its text, so extras may be either an object or a
        // JSON string.
        String extras = json.optString("extras");
        // When extras is missing or empty, info.extras is left untouched.
        if (StringUtils.isNotEmpty(extras)) {

            final Map<String, String> map = new HashMap<>();
            final JSONObject extrasJson = new JSONObject(extras);
            final Iterator<String> iterator = extrasJson.keys();
            while(iterator.hasNext()) {
                final String key = iterator.next();
                map.put(key, extrasJson.getString(key));
            }
            info.extras = map;

        }

        return info;
    }

    @Override
    public JSONObject toJson(Object obj) throws JSONException {
        // A ClassCastException is thrown for anything other than an AppInfo.
        AppInfo info = (AppInfo) obj;

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("version", info.version);
        // JSONObject.put with a null value removes the key, so null fields are left out of the
        // output.
        jsonObj.put("versionCode", info.versionCode);
        jsonObj.put("marketAppLink", info.marketAppLink);
        jsonObj.put("marketBrowserLink", info.marketBrowserLink);
        jsonObj.put("marketShortUrl", info.marketShortUrl);
        if (info.getExtras() != null) {
            // Written as a string, which matches the way parse reads extras with optString and
            // then new JSONObject.
            jsonObj.put("extras", new JSONObject(info.getExtras()).toString());
        }

        AppLogger.LOG.debug(SodaUtils.newBuilder("parseToJson:").append(jsonObj.toString()).toString());

        return jsonObj;
    }
}
