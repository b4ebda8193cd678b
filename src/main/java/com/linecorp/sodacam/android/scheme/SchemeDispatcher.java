package com.linecorp.sodacam.android.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType;
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel;

import unnamed.DebugSettings;
import unnamed.LoggerFactory;
import unnamed.TaggedLogger;

public class SchemeDispatcher {
    private static SchemeDispatcher instance = new SchemeDispatcher();

    static final TaggedLogger LOG = LoggerFactory.logger;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates it. The instance is
     * built when this class loads, so that thread must have one, normally the main thread.
     */
    Handler handler = new Handler();

    private SchemeDispatcher() {
    }

    public static SchemeDispatcher getInstance() {
        return instance;
    }

    /**
     * find handler for specified URI to run.
     *
     * @param uri uri to find
     * @return found handler instance. null if handler is not found.
     */
    public static SchemeHandler2 findHandler(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();

        // Any host under a matching scheme yields a handler, falling back to the default one.
        if (SchemeHandler2.Companion.matchesScheme(scheme)) {
            return SchemeHandler2.Companion.forHost(host);
        }

        return null;
    }

    /**
     * <pre>
     * Process and start new Activity for specified Uri.
     *
     * e.g. "soda://go"
     * </pre>
     * <p>
     * If newTask is true, the activity is started after a delay of 500 ms.
     *
     * @return always false.
     */
    public boolean process(Context context, SchemeHandler2 schemeHandler, Uri uri, boolean newTask, boolean needToForceLoadDb) {
        try {
            if (DebugSettings.isDebug()) {
                LOG.info(String.format("SchemeDispatcher.process (%s, %s, %s)", schemeHandler, uri != null ? uri.toString() : "", newTask));
            }

            // The direct path runs inside the try, so a failing start is only logged in debug
            // builds. The delayed path runs later, outside it.
            if (!newTask) {
                runScheme(context, uri, schemeHandler, false, needToForceLoadDb);
            }
            else {
                handler.postDelayed(new DelayedSchemeTask(this, context, uri, schemeHandler, newTask, needToForceLoadDb), 500);
            }
        } catch (Exception e) {
            if (DebugSettings.isDebug()) {
                LOG.warn("SchemeDispatcher.process error - ", e);
            }
        }

        return false;
    }

    boolean runScheme(Context context, Uri uri, SchemeHandler2 schemeHandler, boolean newTask, boolean needToForceLoadDb) {
        if (DebugSettings.isDebug()) {
            LOG.info(String.format("SchemeDispatcher.runScheme (%s, %s)", uri != null ? uri.toString() : "", schemeHandler));
        }
        Intent intent = schemeHandler.buildIntent(context, uri, needToForceLoadDb);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        context.startActivity(intent);
        return false;
    }

    /**
     * Opens a store/banner link from inside the app: hands it to SchemeRouter2.openScheme with the
     * current GNB menu (type: 1 web page, 2 scheme link, 3 outside app; launchMethod 2 opens an
     * outside link in the browser).
     */
    public static void dispatch(FragmentActivity activity, int type, String url, Integer launchMethod,
                                boolean isClientInitiated, boolean forceFromStore) {
        SchemeRouter2.INSTANCE.openScheme(activity, type, url, launchMethod,
                GNBViewModel.lastMenuType, isClientInitiated, forceFromStore, false);
    }

    public static void dispatch(FragmentActivity activity, int type, String url, Integer launchMethod) {
        dispatch(activity, type, url, launchMethod, true, false);
    }

    /**
     * Whether the screen a scheme opens shows the GNB navigation bar: an explicit "navibar" parameter
     * decides; otherwise the bar shows when the scheme names a menu (SchemeRouter2's rule, with
     * defaultMenu for an outside launch). Guess: the parameter name follows the screens' navibar flag.
     */
    public static boolean getNavibar(java.util.Map<String, String> param, GNBMenuType defaultMenu) {
        String flag = param.get("navibar");
        if (flag != null && !flag.isEmpty()) {
            return !"false".equalsIgnoreCase(flag);
        }
        return SchemeRouter2.INSTANCE.resolveMenuSchemeName(param, defaultMenu) != null;
    }

    /**
     * The URI an internal launch opens: the same URI with its "internal" parameter set to true.
     */
    public static Uri resolve(Uri uri) {
        return SchemeRouter2.INSTANCE.addInternalParam(uri, true);
    }
}
