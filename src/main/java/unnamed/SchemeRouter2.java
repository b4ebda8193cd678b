/*
 * Routes scheme URIs to in-app screens and parses their query strings. resolveRoute yields a
 * SchemeRouter when the scheme is supported, looking the host up by name. openExternalUrl uses
 * that as a gate before firing a VIEW intent. launchFromContext and launchFromFragment pass a
 * resolved route to startRoute or startRouteFragment, either at once or 500 ms later. Those two
 * build the intent with route.createIntent, tag it, start it and may pause a CameraActivity's
 * controller. startRoute also reads, then clears, the subscribing flag on the
 * SubscriptionPurchaser singleton. Every query helper goes through parseParams.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.linecorp.sodacam.android.camera.CameraActivity;
import com.linecorp.sodacam.android.camera.eventcamera.CameraActivityForOthers;
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment;
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel;
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.GalleryCameraParam;
import com.linecorp.sodacam.android.purchase.SubscriptionPurchaser;
import com.linecorp.sodacam.android.scheme.SchemeActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public abstract class SchemeRouter2 {
    public static Intent buildCameraIntent(Activity activity, GalleryCameraParam param) {
        // A new .jpg file is created first and exposed as a content URI through FileProvider; that
        // URI travels in the output extra.
        Uri uri = FileProvider.getUriForFile(activity, "com.fendezo.soda.android.fileprovider", FileNameHelper.createFile(".jpg"));
        Intent intent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
        intent.putExtra("is_from_js_bridge", true);
        intent.putExtra(CameraTakeFragment.KEY_SCHEME_TYPE, "eventcamera");
        intent.putExtra("internal_oip_gallery_camera_param", param);
        intent.putExtra("bundleKeyInApp", true);
        // setPackage and the explicit class pin the still-image action to this app's own camera
        // screen instead of any other camera app.
        intent.setPackage(activity.getPackageName());
        // The picker's sub-camera, which reads the gallery camera param (CameraModel.detectCameraMode).
        intent.setClass(activity, CameraActivityForOthers.class);
        intent.putExtra("output", uri);
        intent.addFlags(67108864);
        return intent;
    }

    /**
     * Returns true only when the URL maps to a route and startActivity succeeds. A null argument,
     * an unrouted URL or any exception, such as ActivityNotFoundException, gives false.
     */
    public static boolean openExternalUrl(Activity activity, String externalUrl) {
        if (activity == null || externalUrl == null) {
            return false;
        }
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(externalUrl));
            Uri from = Uri.parse(externalUrl);
            // Only a non-null result matters; the route object is discarded and the system
            // resolves the VIEW intent.
            if (resolveRoute(from) != null) {
                intent.addFlags(268435456);
                activity.startActivity(intent);
                return true;
            }
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * A null uri throws NullPointerException; a URI without scheme or host passes null on to the
     * SchemeRouter lookups.
     */
    public static SchemeRouter resolveRoute(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (SchemeRouter.isSupportedScheme(scheme)) {
            return SchemeRouter.fromName(host);
        }
        return null;
    }

    public static long parseFilterId(String url) {
        long parseLong;
        String[] splitParams = url.split("\\?");
        Map params;
        if (splitParams.length <= 1 || !(params = parseParams(splitParams[1])).containsKey("filterid")) {
            return SodaFilterListModel.NULL.getId();
        }
        try {
            parseLong = Long.parseLong((String) params.get("filterid"));
        } catch (Exception e) {
            e.printStackTrace();
            parseLong = SodaFilterListModel.NULL.getId();
        }
        return parseLong;
    }

    /**
     * Same parsing with key styleid; every miss or parse failure returns 0, the same as an
     * explicit styleid=0.
     */
    public static long parseStyleId(String url) {
        long parseLong;
        String[] splitParams = url.split("\\?");
        Map params;
        if (splitParams.length <= 1 || !(params = parseParams(splitParams[1])).containsKey("styleid")) {
            return 0L;
        }
        try {
            parseLong = Long.parseLong((String) params.get("styleid"));
        } catch (Exception e) {
            e.printStackTrace();
            parseLong = 0;
        }
        return parseLong;
    }

    /**
     * Strips every '?' and ':' anywhere in the string, e.g. 'a=1:2' becomes 'a=12'.
     */
    public static Map<String, String> parseQuery(String filterName) {
        return parseParams(filterName.replace("?", "").replace(":", ""));
    }

    /**
     * Internal launches with withDelay post startRoute 500 ms later on a Handler bound to the
     * calling thread's Looper; exceptions inside that delayed call are not caught here. startRoute
     * returns false on every path, so this method always returns false.
     */
    public static boolean launchFromContext(Context context, SchemeRouter route, Uri uri, boolean isInternal, boolean withDelay, boolean shouldFinish, boolean screenMode, BannerCallback bannerCallback) {
        try {
            if (isInternal) {
                if (withDelay) {
                    new Handler().postDelayed(() -> {
                        startRoute(context, uri, route, isInternal, shouldFinish, screenMode, bannerCallback);
                    }, 500L);
                } else {
                    startRoute(context, uri, route, isInternal, shouldFinish, screenMode, bannerCallback);
                    return false;
                }
            } else {
                return startRoute(context, uri, route, false, shouldFinish, screenMode, bannerCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Mirrors launchFromContext for a Fragment, with the same 500 ms delay and always-false
     * result.
     */
    public static boolean launchFromFragment(Fragment fragment, SchemeRouter route, Uri uri, boolean isInternal, boolean withDelay, boolean shouldFinish, int requestCode, boolean screenMode) {
        try {
            if (isInternal) {
                if (withDelay) {
                    new Handler().postDelayed(() -> {
                        startRouteFragment(fragment, uri, route, isInternal, shouldFinish, requestCode, screenMode);
                    }, 500L);
                } else {
                    startRouteFragment(fragment, uri, route, isInternal, shouldFinish, requestCode, screenMode);
                    return false;
                }
            } else {
                return startRouteFragment(fragment, uri, route, false, shouldFinish, requestCode, screenMode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * A purchase route first publishes its subscription type, when set, and launches nothing
     * unless the purchaser is already subscribing. Because the flag is cleared before each start,
     * a later purchase route stays blocked until something sets it again.
     */
    private static boolean startRoute(Context context, Uri uri, SchemeRouter route, boolean isInternal, boolean shouldFinish, boolean screenMode, BannerCallback bannerCallback) {
        Intent intent = route.createIntent(context, uri, shouldFinish);
        intent.putExtra(CameraTakeFragment.TAG, true);
        if (route instanceof PurchaseSchemeHandler) {
            PurchaseSchemeHandler handler = (PurchaseSchemeHandler) route;
            if (handler.getSubscriptionType() != null) {
                SubscriptionPurchaser.INSTANCE.getResultSubject().onNext(handler.getSubscriptionType());
            }
            if (!SubscriptionPurchaser.INSTANCE.getSubscribing()) {
                return false;
            }
        }
        if (isInternal) {
            intent.addFlags(268435456);
        }
        if ((context instanceof SchemeActivity)) {
            intent.addFlags(33554432);
        }
        SubscriptionPurchaser.INSTANCE.setSubscribing(false);
        // ActivityRoute routes go through bannerCallback when one is given; other routes, or a
        // null callback, start through the context.
        if (!(route instanceof ActivityRoute) || bannerCallback == null) {
            context.startActivity(intent);
        } else {
            bannerCallback.launch(intent);
        }
        if (screenMode && (context instanceof Activity)) {
            Activity activity = (Activity) context;
            if (activity instanceof CameraActivity) {
                ((CameraActivity) activity).pauseCameraController();
            }
        }
        return false;
    }

    /**
     * requireActivity throws IllegalStateException for a detached fragment. A nonzero requestCode
     * starts for a result; 0 uses a plain start. There is no purchase check, SchemeActivity flag
     * or subscribing reset here.
     */
    private static boolean startRouteFragment(Fragment fragment, Uri uri, SchemeRouter route, boolean isInternal, boolean shouldFinish, int requestCode, boolean screenMode) {
        Intent intent = route.createIntent(fragment.requireActivity(), uri, shouldFinish);
        intent.putExtra(CameraTakeFragment.TAG, true);
        if (isInternal) {
            intent.addFlags(268435456);
        }
        if (requestCode != 0) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivity(intent);
        }
        if (screenMode) {
            FragmentActivity activity = fragment.requireActivity();
            if ((activity instanceof CameraActivity)) {
                ((CameraActivity) activity).pauseCameraController();
            }
        }
        return false;
    }

    /**
     * Splits on '&', and at the first '=' it URL-decodes name and value as UTF-8 and lowercases
     * the name with Locale.US; e.g. 'A%20B=x%2By&Flag' gives {a b=x+y, Flag=}. A pair without '='
     * is stored raw, neither decoded nor lowercased. A duplicate name keeps the last value at the
     * first one's position, and '' yields {=}.
     */
    public static Map parseParams(String query) {
        Map result = new LinkedHashMap();
        // UTF-8 is a required Java charset, so the catch below never sees that exception; a
        // malformed escape throws IllegalArgumentException, which it does not cover.
        try {
            for (String param : query.split("&")) {
                int delimiter = param.indexOf("=");
                if (delimiter == -1) {
                    result.put(param, "");
                } else {
                    String name = URLDecoder.decode(param.substring(0, delimiter), "UTF-8")
                            .toLowerCase(Locale.US);
                    String value = URLDecoder.decode(param.substring(delimiter + 1), "UTF-8");
                    result.put(name, value);
                }
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * The query's pairs with lowercased keys, as parseParams splits them.
     */
    public static Map<String, String> splitQueryToLowerCase(String query) {
        return parseParams(query);
    }
}
