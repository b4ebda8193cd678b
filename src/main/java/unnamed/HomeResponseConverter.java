/*
 * Converts a home-screen JSON payload to a HomeResponse and back, covering three sections:
 * notifications, noticeNewCount and app. Each section is either a success object, recognized by
 * its own result key and read by that section's adapter, or an error object read by the shared
 * ErrorParser adapter. parse fills exactly one field of each model/error pair, and serialize
 * writes the model when it is non-null and otherwise the error.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class HomeResponseConverter extends JsonConverter {
    JsonAdapter<NotificationResultModel> notificationsAdapter = new JsonAdapter<NotificationResultModel>(new NotificationResultParser());
    JsonAdapter<NoticeCountModel>        noticeCountAdapter   = new JsonAdapter<NoticeCountModel>(new NoticeCountParser());
    JsonAdapter<AppInfo>        appAdapter   = new JsonAdapter<AppInfo>(new VersionInfoJsonConverter());


    JsonAdapter<ErrorModel> errorHandler = new JsonAdapter<ErrorModel>(new ErrorParser());


    @Override
    public Object parse(String json) throws JSONException {

        JSONObject parentObj = new JSONObject(json);
        JSONObject resultObj = null;
        // The payload may or may not be wrapped in a top-level result object; serialize writes it
        // unwrapped, and parse accepts that form through the else branch.
        if (parentObj.has("result")) {
            resultObj = parentObj.getJSONObject("result");
        } else {
            resultObj = parentObj;
        }
        HomeResponse effect = new HomeResponse();
        // getJSONObject throws JSONException when a section is missing, so all three sections are
        // required.
        JSONObject notificationsObj = resultObj.getJSONObject("notifications");
        if (notificationsObj.has("result")) {
            // The section is turned back into text because the adapters take a JSON string.
            effect.notifications = notificationsAdapter.fromJson(notificationsObj.toString());
        } else {
            effect.notificationsError = errorHandler.fromJson(notificationsObj.toString());
        }
        JSONObject notieceObj = resultObj.getJSONObject("noticeNewCount");
        if (notieceObj.has("result")) {
            effect.noticeCount = noticeCountAdapter.fromJson(notieceObj.toString());
        } else {
            effect.noticeCountError = errorHandler.fromJson(notieceObj.toString());
        }

        JSONObject appObj = resultObj.getJSONObject("app");
        if (appObj.has("result")) {
            effect.app = appAdapter.fromJson(appObj.toString());
        } else {
            effect.appError = errorHandler.fromJson(appObj.toString());
        }
        return effect;
    }

    @Override
    public JSONObject serialize(Object obj) throws JSONException {
        // Any object that is not a HomeResponse fails this cast with ClassCastException.
        HomeResponse body = (HomeResponse) obj;
        JSONObject json = new JSONObject();
        if (body.notifications != null) {
            json.put("notifications", notificationsAdapter.toJson(body.notifications));
        } else {
            json.put("notifications", errorHandler.toJson(body.notificationsError));
        }

        if (body.noticeCount != null) {
            json.put("noticeNewCount", noticeCountAdapter.toJson(body.noticeCount));
        } else {
            json.put("noticeNewCount", errorHandler.toJson(body.noticeCountError));
        }

        if (body.app != null) {
            json.put("app", appAdapter.toJson(body.app));
        } else {
            json.put("app", errorHandler.toJson(body.appError));
        }

        return json;

    }


}
