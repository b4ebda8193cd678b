/*
 * Converts a notification result between JSON and NotificationResultModel. parse reads lastRv,
 * count, timestamp, internal and an optional notifications array. toJson writes the same keys
 * back, and in both directions each notification element goes through notificationCodec. toJson
 * never adds the result wrapper that parse accepts.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationResultParser extends JsonConverter {
    JsonAdapter<Message2> notificationCodec = new JsonAdapter<>(new NotificationJsonCodec());

    @Override
    public Object parse(String jsonResponse) throws JSONException {
        JSONObject json = new JSONObject(jsonResponse);
        // Both {"result":{"lastRv":7,...}} and the bare {"lastRv":7,...} reach the same fields
        // below.
        if (json.has("result")) {
            json = json.getJSONObject("result");
        }
        NotificationResultModel notification = new NotificationResultModel();
        // lastRv, count and timestamp are required, since getLong and getInt throw JSONException
        // when a key is missing; internal falls back to false.
        notification.setLastRv(json.getLong("lastRv"));
        notification.setCount(json.getInt("count"));
        notification.setTimestamp(json.getLong("timestamp"));
        notification.setInternal(json.optBoolean("internal"));

        JSONArray notiArray = json.optJSONArray("notifications");
        if (notiArray != null) {
            List<Message2> notiList = new ArrayList<>();
            for (int i = 0; i < notiArray.length(); i++) {
                // Each array element must be an object; anything else fails this cast with
                // ClassCastException.
                JSONObject noti = (JSONObject) notiArray.get(i);
                notiList.add(notificationCodec.fromJson(noti.toString()));
            }
            notification.setNotifications(notiList);
        }

        return notification;
    }

    @Override
    public JSONObject toJson(Object object) throws JSONException {
        NotificationResultModel result = (NotificationResultModel) object;
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("lastRv", result.getLastRv());
        jsonObject.put("count", result.getCount());
        jsonObject.put("timestamp", result.getTimestamp());
        jsonObject.put("internal", result.isInternal());

        // A null list omits the key, which matches parse: parse leaves the list unset when the key
        // is absent.
        if (result.getNotifications() != null) {
            List<JSONObject> jsonList = new ArrayList<>();
            for (Message2 notification : result.getNotifications()) {
                jsonList.add(notificationCodec.toJson(notification));
            }
            jsonObject.put("notifications", new JSONArray(jsonList));
        }

        return jsonObject;
    }
}
