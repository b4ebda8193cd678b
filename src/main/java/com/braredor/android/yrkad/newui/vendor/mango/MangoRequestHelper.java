/*
 * Builds the JSON parts of a mango bid request, sends tracking URLs and parses the bid response.
 * createImp and createVideo each build one object. createBidRequest wraps a JSONArray of imps
 * together with app, device and geo data read from DeviceInfoCache and DeviceUtil.
 * reportMonitorUrls sends a resource's exposure URLs, plus video start URLs for a
 * MangoResponse.Bid, through sendMonitorUrls. parseBidResponse turns response text into a
 * MangoResponse with Gson.
 */
package com.braredor.android.yrkad.newui.vendor.mango;

import android.graphics.Point;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.braredor.android.yrkad.base.DeviceInfoCache;
import com.braredor.android.yrkad.base.Environments;
import com.braredor.android.yrkad.net.NetManager;
import com.braredor.android.yrkad.newui.channel.SplashChannels;
import com.braredor.android.yrkad.newui.vendor.resource.AbstractADResource;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.DeviceUtil;
import com.braredor.android.yrkad.utils.KLog;
import com.braredor.android.yrkad.utils.MD5;
import com.braredor.android.yrkad.utils.UserAgentUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MangoRequestHelper {

    /**
     * A failed put is logged and the partly filled object is returned, so this never returns null.
     */
    public static JSONObject createImp(int clickType, String impId, String tagid)  {
        JSONObject imp = new JSONObject();
        try {
            imp.put("id", impId);
            imp.put("tagid", tagid);
            imp.put("instl", clickType);
            return imp;
        } catch (Exception ex) {
            ex.printStackTrace();
            return imp;
        }
    }

    /**
     * Video slots accept only mp4, and other slots accept the three listed types. A new list is
     * built on every call, so a caller may change it freely.
     */
    public static ArrayList getSupportedMimes(boolean isVastVideo) {
        ArrayList<String> supportedMimes = new ArrayList<>();

        if(isVastVideo) {
            supportedMimes.add("video/mp4");
        } else {
            supportedMimes.add("application/x-shockwave-flash");
            supportedMimes.add("image/jpg");
            supportedMimes.add("image/gif");
        }

        return supportedMimes;
    }

    /**
     * Unlike the other builders, this one throws on a failed put. Both lists must be non-null. The
     * mime list must hold Strings and the api list Integers, or the casts throw
     * ClassCastException.
     */
    public static JSONObject createVideo(String impid,int w,int h,ArrayList supportedMime, ArrayList supportedApi) throws Exception {
        JSONObject video = new JSONObject();

        video.put("id", impid);
        video.put("w", w);
        video.put("h", h);
        video.put("topframe",1);
        video.put("protocols",3);
        video.put("minduration",5);

        // An empty list leaves its key out altogether, and empty mime strings are skipped.
        if (!supportedMime.isEmpty()) {
            JSONArray jArray = new JSONArray();

            for (Object item : supportedMime){
                String mimeType = (String)item;
                if(!TextUtils.isEmpty(mimeType)){
                    jArray.put(mimeType);
                }
            }
            video.put("mimes", jArray);
        }

        if (!supportedApi.isEmpty()) {
            JSONArray jArray = new JSONArray();

            for (Object item : supportedApi){
                Integer api = (Integer)item;
                jArray.put(api);
            }
            video.put("api", jArray);
        }

        return video;
    }

    /**
     * An exception stops the filling but still returns what was built so far, so a partly built
     * request can come back.
     */
    public static JSONObject createBidRequest(long maxTimeout, JSONArray imps) {
        JSONObject bidRequest = new JSONObject();

        try {
            UUID uuid = UUID.randomUUID();
            // Every call generates a fresh random id.
            bidRequest.put("id", uuid);

            bidRequest.put("imp", imps);

            JSONObject app = new JSONObject();
            app.put("name", CommonUtils.getAppName());
            app.put("bundle", CommonUtils.getPackageName());

            bidRequest.put("app",app);

            JSONObject device = new JSONObject();
            device.put("ua", DeviceInfoCache.INS.getUa());
            String ip = DeviceInfoCache.INS.getAvailableIp();
            // ip, ifa and the identifier fields are added only when non-empty, so those keys are
            // absent rather than blank.
            if (!TextUtils.isEmpty(ip)) {
                device.put("ip", ip);
            }
            device.put("devicetype", 4);
            device.put("make", DeviceInfoCache.INS.getBd());
            device.put("model",DeviceInfoCache.INS.getModel());
            device.put("os", "android");
            device.put("osv", DeviceInfoCache.INS.getOv());
            device.put("ppi", DeviceInfoCache.INS.getScreenPpi());
            device.put("pxratio", DeviceUtil.getScreenDensity());

            Point displayRealSize = DeviceUtil.getDisplayRealSize();
            device.put("w", displayRealSize.x);
            device.put("h", displayRealSize.y);
            String googleAdId = DeviceInfoCache.INS.getGoogleAdId();
            if (!TextUtils.isEmpty(googleAdId)) {
                device.put("ifa", googleAdId);
            }
            device.put("language", DeviceUtil.getLanguage());
            device.put("connectiontype", DeviceUtil.getVerveNetType());
            device.put("carrier",DeviceUtil.getVerveCa());
            String imei = DeviceUtil.getImei();
            if (!TextUtils.isEmpty(imei)) {
                // The IMEI goes out only through the two MD5 helpers, while the Android ID is also
                // sent as is under dpid.
                device.put("didsha1", MD5.sha1(imei));
                device.put("didmd5", MD5.getMD5String(imei));
            }
            String androidId = DeviceUtil.getAndroidId();
            if (!TextUtils.isEmpty(androidId)) {
                device.put("dpid", androidId);
                device.put("dpidsha1", MD5.sha1(androidId));
                device.put("dpidmd5", MD5.getMD5String(androidId));
            }
            String mac = DeviceUtil.getMacAddress();
            if (!TextUtils.isEmpty(mac)) {
                device.put("macsha1", MD5.sha1(mac));
                device.put("macmd5", MD5.getMD5String(mac));
            }

            JSONObject geo = new JSONObject();
            geo.put("country",DeviceUtil.getCountry());
            device.put("geo",geo);

            bidRequest.put("device", device);
            // test is 1 in a debug environment and 0 otherwise, and tmax passes the caller's
            // maxTimeout unchanged.
            bidRequest.put("test", Environments.isDebugEnv() ? 1 : 0);
            bidRequest.put("tmax",maxTimeout);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bidRequest;
    }

    /**
     * Exposure URLs are sent for any non-null resource. Video start URLs are sent only for a
     * MangoResponse.Bid that has a BidVideo. A null response sends nothing, because instanceof is
     * false for null.
     */
    public static void reportMonitorUrls(AbstractADResource response) {
        if (response != null) {
            sendMonitorUrls("uploadExposure", response.getExposureMonitorUrls());
        }
        if (response instanceof MangoResponse.Bid) {
            MangoResponse.BidVideo adVideo = ((MangoResponse.Bid) response).getBidVideo();
            if (adVideo != null) {
                sendMonitorUrls("uploadVideo0", adVideo.getVideoStartUrls());
            }
        }
    }

    /**
     * Each non-empty URL is enqueued as its own request, with a MangoMonitorCallback tagged by
     * requestFlag. The URLs do not wait on one another, and null lists, empty lists and blank
     * entries are skipped.
     */
    public static void sendMonitorUrls(String requestFlag, List<String> mangoMonitorUrls) {
        if (mangoMonitorUrls == null || mangoMonitorUrls.isEmpty()) {
            return;
        }
        for (String monitorUrl : mangoMonitorUrls) {
            KLog.d(requestFlag + ",url is:" + monitorUrl);
            if (TextUtils.isEmpty(monitorUrl)) {
                continue;
            }
            KLog.d(requestFlag + ",after replace monitorUrl is:" + monitorUrl);
            if (!TextUtils.isEmpty(monitorUrl)) {
                NetManager.INS.getLogService().naverAdMonitor(UserAgentUtils.getNaverUserAgent(), monitorUrl)
                        .enqueue(new MangoMonitorCallback(requestFlag));
            }
        }
    }

    /**
     * True only for a non-empty URL that begins with the MANGO_VIDEO channel id.
     */
    public static boolean isMangoVideoUrl(String creativeUrl) {
        return !TextUtils.isEmpty(creativeUrl) && creativeUrl.startsWith(SplashChannels.MANGO_VIDEO.getChannelId());
    }

    /**
     * Any parse exception is logged and becomes null, and Gson also returns null for empty text,
     * so callers must check for null.
     */
    public static MangoResponse parseBidResponse(String html) {
        Gson gson = new Gson();
        try {
            return gson.fromJson(html, MangoResponse.class);
        } catch (Exception e) {
            KLog.e("parse mango json exception");
            KLog.e(e);
            return null;
        }
    }
}
