/*
 * Treats values as JSON text: toJsonObject parses the string, throwing JSONException on malformed
 * text, and parse returns its input unchanged.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

class JsonStringConverter extends JsonConverter {

    @Override
    public JSONObject toJsonObject(Object obj) throws JSONException {
        String json = (String) obj;
        JSONObject jsonObj = new JSONObject(json);
        return jsonObj;
    }

    @Override
    public Object parse(String string) throws JSONException {
        return string;
    }
}
