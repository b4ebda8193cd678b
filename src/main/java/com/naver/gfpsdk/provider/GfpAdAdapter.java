/*
 * Base class for mediation adapters that drives one ad through the REQUESTED, LOADED, RENDERED and
 * DESTROYED states and turns the subclass's callbacks into state logs, breadcrumbs and tracking
 * events. internalRequestAd validates the ad info in preRequestAd, arms a timeout on the main
 * thread, then hands over to the subclass's doRequestAd. Every state change goes through
 * saveMajorStateLog, which records timestamps, stops the timeout once loaded and notifies the
 * optional AdapterLogListener. adError uses the current major state to choose between adLoadError
 * and adStartError. startViewObserver wires visibility callbacks (attach, 1px, active view,
 * optional 100% impressions and user interest) into overridable hooks and event reporting.
 */
package com.naver.gfpsdk.provider;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.naver.ads.NasLogger;
import com.naver.ads.util.ClickHandler;
import com.naver.ads.util.OneTimeAction;
import com.naver.ads.util.Validate;
import com.naver.ads.visibility.ViewObserver;
import com.naver.gfpsdk.AdParam;
import com.naver.gfpsdk.EventTrackingStatType;
import com.naver.gfpsdk.GfpError;
import com.naver.gfpsdk.GfpErrorType;
import com.naver.gfpsdk.GfpSdk;
import com.naver.gfpsdk.UserShowInterestListener;
import com.naver.gfpsdk.internal.ActiveViewImpressionType;
import com.naver.gfpsdk.internal.AdapterLogListener;
import com.naver.gfpsdk.internal.EventReporter;
import com.naver.gfpsdk.internal.EventReporterQueries;
import com.naver.gfpsdk.internal.InternalGfpSdk;
import com.naver.gfpsdk.internal.services.adcall.Ad;
import com.naver.gfpsdk.internal.services.adcall.AdInfo;
import com.naver.gfpsdk.internal.services.adcall.CreativeType;
import com.naver.gfpsdk.internal.util.StateLogCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * GfpAdAdapter 를 상속받는 Adapter를 작성하여 Mediation 기능을 구현할 수 있습니다.
 */
public abstract class GfpAdAdapter {

    /**
     * Log tag for NasLogger output, taken from the base class name rather than the subclass name.
     */
    private static final String TAG = GfpAdAdapter.class.getSimpleName();

    /**
     * Keys for the extraParameters bundle; of these, this class itself reads only
     * ACTIVE_VIEW_IMP_TYPE.
     */
    public static final String ADCALL_RES_TIME = "adcall_response_time";
    public static final String GFP_NO = "gfp_no";
    public static final String VIDEO_ADCHOICE = "video_adchoice";
    public static final String VIDEO_SKIP_AFTER = "video_skip_after";
    public static final String VIDEO_SKIP_MIN = "video_skip_min";
    public static final String VIDEO_AUTO_PLAY_CONFIG = "video_auto_play_config";
    /**
     * The lookup uses this literal string value, so whoever fills the bundle must use this same
     * constant and not retype the key.
     */
    public static final String ACTIVE_VIEW_IMP_TYPE = "active_vew_impression_type";

    /**
     * Major states of the adapter life cycle: REQUESTED, LOADED, RENDERED and DESTROYED.
     */
    protected static final String REQUESTED = "REQUESTED";
    /**
     * Protected so subclasses can pass LOADED and RENDERED to saveMajorStateLog when their ad
     * network reports progress.
     */
    protected static final String LOADED = "LOADED";
    protected static final String RENDERED = "RENDERED";
    /**
     * DESTROYED is private; subclasses reach it only through destroy(). Any status other than the
     * three above takes the reset branch in saveMajorStateLog.
     */
    private static final String DESTROYED = "DESTROYED";

    /**
     * Starts as DESTROYED, so before internalRequestAd the adapter counts as inactive and adError
     * only stops actions without notifying anyone.
     */
    @VisibleForTesting
    String currMajorState = DESTROYED;
    /**
     * Append-only record of every major, minor and error state log for this adapter instance.
     */
    protected final List<StateLogCreator.StateLog> stateLogList = new ArrayList<>();

    /**
     * Timestamps of the latest REQUESTED, LOADED and RENDERED transitions; null means the state
     * has not been reached since creation or the last reset.
     */
    @VisibleForTesting
    Long requestedTimeMillis = null;
    @VisibleForTesting
    Long loadedTimeMillis = null;
    @VisibleForTesting
    Long renderedTimeMillis = null;

    /**
     * Breadcrumb without error details.
     */
    protected final void addBreadcrumb(@NonNull String message) {
        addBreadcrumb(message, null);
    }

    /**
     * Reads adParam and ad, so it is only usable after the constructor has assigned them, which
     * holds for every call made from saveMajorStateLog.
     */
    protected final void addBreadcrumb(@NonNull String message, @Nullable GfpError adapterError) {
        Map<String, Object> data = new HashMap<>();
        data.put("adUnitId", adParam.getAdUnitId());
        data.put("adProviderName", ad.getAdProviderName());
        data.put("creativeType", ad.getCreativeType());
        data.put("renderType", ad.getRenderType());
        data.put("adapter", getAdapterName());
        if (adapterError != null) {
            data.put("errorCode", adapterError.getErrorCode());
            data.put("errorSubCode", adapterError.getErrorSubCode());
            data.put("errorMessage", adapterError.getErrorMessage());
        }

        // The key is lowercased with Locale.ROOT so it does not vary with the device locale;
        // "LOADED" becomes "adapter.loaded".
        InternalGfpSdk.addGfpBreadcrumb("adapter." + message.toLowerCase(Locale.ROOT), data);
    }

    /**
     * When null, getClickHandler falls back to the SDK-wide handler.
     */
    @Nullable
    protected ClickHandler clickHandler = null;
    /**
     * Default active-view rule is 50% visible for one second, replaced by the bundle value when
     * one is supplied.
     */
    protected ActiveViewImpressionType activeViewImpressionType = ActiveViewImpressionType.IMP_50P_1S;
    /**
     * Passed to every observe() call; decides whether observation keeps running while the app is
     * in the background.
     */
    protected boolean activateObservingOnBackground = false;

    /**
     * User interest counts as shown when the view is fully visible for 1000 ms.
     */
    private static final double INTEREST_VISIBLE_RATIO = 1.0;
    private static final long INTEREST_VISIBILITY_TIME_MILLIS = 1000;
    protected final Context context;
    protected final AdParam adParam;
    protected final Ad ad;
    protected final EventReporter eventReporter;
    protected final Bundle extraParameters;
    /**
     * Single-shot timer used for the load timeout. It is stopped by stopAllAction, by reaching
     * LOADED and by the reset branch of saveMajorStateLog.
     */
    protected final OneTimeAction timeoutAction;
    protected ViewObserver viewObserver;
    protected AdInfo adInfo;

    protected AdapterLogListener adapterLogListener;

    protected GfpAdAdapter(
        @NonNull Context context, @NonNull AdParam adParam,
        @NonNull Ad ad, @NonNull EventReporter eventReporter, @NonNull Bundle extraParameters) {
        this.context = context;
        this.adParam = adParam;
        this.ad = ad;
        this.eventReporter = eventReporter;
        this.extraParameters = extraParameters;

        // API 33 added the typed getParcelable overload and deprecated the untyped one, hence the
        // version split.
        if (extraParameters.containsKey(ACTIVE_VIEW_IMP_TYPE)) {

            if (Build.VERSION.SDK_INT >= 33) {
                activeViewImpressionType = extraParameters.getParcelable(ACTIVE_VIEW_IMP_TYPE, ActiveViewImpressionType.class);
            } else {
                activeViewImpressionType = extraParameters.getParcelable(ACTIVE_VIEW_IMP_TYPE);
            }
        }

        // The handler is bound to the main looper, so the timeout's adError call runs on the main
        // thread whatever thread made the request.
        timeoutAction = new OneTimeAction(new Handler(Looper.getMainLooper()));
    }

    /**
     * Internal requestAd method. You must call this method to load Ad.
     * Implement #doRequestAd to start loading
     */
    protected final void internalRequestAd() {
        // The state is set before validation so that a failure in preRequestAd reaches adError in
        // the REQUESTED state and is routed to adLoadError.
        saveMajorStateLog(REQUESTED);
        try {
            // On failure no timeout is armed and doRequestAd is never called; the exception
            // message becomes the error message.
            preRequestAd();
        } catch (Exception e) {
            adError(GfpError.invoke(GfpErrorType.LOAD_PARAM_ERROR, "GFP_RECEIVED_INVALID_PROPERTY", e.getMessage()));
            return;
        }
        // A timeout of zero or less disables the timer and leaves the wait unbounded. A positive
        // value fires a no-fill error with TIMEOUT stat type unless LOADED or an earlier error
        // stops it first.
        long timeout = adInfo.getTimeout();
        if (timeout > 0) {
            timeoutAction.start(timeout, () -> adError(
                    GfpError.invoke(
                            GfpErrorType.LOAD_NO_FILL_ERROR,
                            "GFP_ADAPTER_LOAD_TIMEOUT",
                            String.format("%s failed to respond in a timely manner.", getAdapterName()),
                            EventTrackingStatType.TIMEOUT)));
        }
        // Called after the timer is armed, so the timeout also covers any synchronous work the
        // subclass does here.
        doRequestAd();
    }

    /**
     * Do request ad with ad information in the instance.
     * Call {@link #adLoadError(GfpError)} when cannot load ad anymore.
     * Call {@link #adStartError(GfpError)} when cannot show ad on screen or play video.
     */
    protected abstract void doRequestAd();

    /**
     * Notify Ad Error while loading.
     */
    protected abstract void adLoadError(@NonNull GfpError gfpError);

    /**
     * Notify Ad Error after AdLoaded
     */
    protected abstract void adStartError(@NonNull GfpError gfpError);

    /**
     * Subclass overrides must call super so adInfo is set; a null AdInfo throws here, and
     * internalRequestAd turns that into a load-param error.
     */
    @CallSuper
    protected void preRequestAd() throws Exception {
        adInfo = Validate.checkNotNull(ad.getAdInfo(), "AdInfo is null.");
    }

    /**
     * Subclasses that run their own timers or callbacks extend this; adError relies on it to
     * silence pending work before reporting.
     */
    @CallSuper
    protected void stopAllAction() {
        timeoutAction.stop();
    }

    /**
     * Stops all actions first, so a pending timeout cannot raise a second error after this one.
     */
    protected final void adError(@NonNull GfpError gfpError) {
        NasLogger.w(TAG, "adError: code[%d] subCode[%s] message[%s]",
                gfpError.getErrorCode(), gfpError.getErrorSubCode(), gfpError.getErrorMessage());
        stopAllAction();
        // Errors in DESTROYED or in any custom status are only logged and dropped.
        switch (getCurrentMajorStatus()) {
            case REQUESTED:
                saveErrorStatusLog("OCCURRED_LOAD_ERROR", gfpError);
                adLoadError(gfpError);
                break;
            case LOADED:
            case RENDERED:
                saveErrorStatusLog("OCCURRED_START_ERROR", gfpError);
                adStartError(gfpError);
                break;
            default:
        }
    }

    /**
     * It is called when visible for 1px one or more times.
     * You can fire 1px impression.
     */
    protected void onImpress1px() {

    }

    /**
     * It is called when the visibility condition of {@link #activeViewImpressionType} is met.
     */
    protected void onActiveView() {

    }

    /**
     * Called by the attach observer set up in startViewObserver; the default does nothing.
     */
    protected void onAttached() {

    }


    /**
     * The first call builds and registers all observers. Later calls while viewObserver is still
     * set, for example after pauseViewObserver, only resume observing, possibly on a new view.
     * hasAdditionalImpressionEvents and getUserShowInterestListener are consulted only when the
     * observer is built.
     */
    protected final void startViewObserver(@NonNull View decorView) {
        if (viewObserver == null) {
            viewObserver = ViewObserver
                .addAttachObserver(decorView, (prev, next) -> {
                    NasLogger.i(TAG, "ViewObserver: onAttached");
                    onAttached();
                })
                .addImpressionObserver(1, 0, (prev, next) -> {
                    NasLogger.i(TAG, "ViewObserver: onImpress1px");
                    onImpress1px();

                    // The extra 1px tracking event is reported only for adapters that opt in.
                    if (hasAdditionalImpressionEvents()) {
                        fireVImp1pxEvent();
                    }
                })
                .addImpressionObserver(
                    activeViewImpressionType.getVisibleRatio(),
                    activeViewImpressionType.getVisibleTimeMillis(),
                    (prev, next) -> {
                        NasLogger.i(TAG, "ViewObserver: onActiveView");
                        onActiveView();
                    });

            // Opt-in adapters get two more rules: fully visible at once fires the 100 event, and
            // fully visible for 1000 ms fires the 100p event.
            if (hasAdditionalImpressionEvents()) {
                viewObserver.addImpressionObserver(
                    1.0,
                    0L,
                    (prev, next) -> {
                        fireVImp100Event();
                    })
                    .addImpressionObserver(
                    1.0,
                    1000L,
                    (prev, next) -> {
                        fireVImp100pEvent();
                    });
            }

            UserShowInterestListener userShowInterestListener = getUserShowInterestListener();
            if (userShowInterestListener != null) {
                viewObserver.addInterestObserver(
                    INTEREST_VISIBLE_RATIO,
                    INTEREST_VISIBILITY_TIME_MILLIS,
                    (prev, next) -> {
                        // Reports both gaining and losing interest, taken from whether the view
                        // currently intersects.
                        userShowInterestListener.onUserShowInterestChanged(next.isIntersecting());
                    });
            }
            // Observation starts only after every observer has been added.
            viewObserver.observe(activateObservingOnBackground);
        } else {
            viewObserver.observe(decorView, activateObservingOnBackground);
        }

    }

    protected final void pauseViewObserver() {
        if (viewObserver != null) {
            // Keeps the observer and its registrations so a later startViewObserver can resume
            // them.
            viewObserver.unobserve();
        }
    }

    protected final void stopViewObserver() {
        if (viewObserver != null) {
            // Nulling the field makes the next startViewObserver rebuild every observer from
            // scratch.
            viewObserver.disconnect();
            viewObserver = null;
        }
    }

    @CallSuper
    public void destroy() {
        // DESTROYED clears all timestamps and stops the timeout through the reset branch. The
        // listener is cleared only afterwards, so it still receives the DESTROYED log.
        saveMajorStateLog(DESTROYED);
        if (viewObserver != null) {
            stopViewObserver();
        }
        adapterLogListener = null;
    }

    protected final boolean isActive() {
        // True once any state other than DESTROYED has been saved, and false again after
        // destroy().
        return !currMajorState.equals(DESTROYED);
    }

    @VisibleForTesting
    final void fireVImp1pxEvent() {
        NasLogger.i(TAG, createEventLogMessage("fireVImp1pxEvent"));
        // Tracking events are suppressed for inactive adapters; the state log is saved before
        // reporting so the log order matches the event order.
        if (isActive()) {
            saveStateLog("OCCURRED_V_IMP_1PX");
            eventReporter.fireVImp1pxEvent(
                    new EventReporterQueries
                            .Builder()
                            .creativeType(CreativeType.NATIVE)
                            .build());
        }
    }

    @VisibleForTesting
    final void fireVImp100pEvent() {
        NasLogger.i(TAG, createEventLogMessage("fireVImp100pEvent"));
        if (isActive()) {
            saveStateLog("OCCURRED_V_IMP_100P");
            eventReporter.fireVImp100pEvent(
                    new EventReporterQueries
                            .Builder()
                            .creativeType(CreativeType.NATIVE)
                            .build());
        }
    }

    @VisibleForTesting
    final void fireVImp100Event() {
        NasLogger.i(TAG, createEventLogMessage("fireVImp100Event"));
        if (isActive()) {
            saveStateLog("OCCURRED_V_IMP_100");
            eventReporter.fireVImp100Event(
                    new EventReporterQueries
                            .Builder()
                            .creativeType(CreativeType.NATIVE)
                            .build());
        }
    }

    protected String createEventLogMessage(String eventMessage) {
        // For example "MyAdapter(isActive=true): fireVImp1pxEvent ", with a trailing space.
        return String.format("%s(isActive=%b): %s ", getAdapterName(), isActive(), eventMessage);
    }

    @NonNull
    protected String getCurrentMajorStatus() {
        return currMajorState;
    }

    protected long getAckImpressionTimeMillis() {
        // Load latency; requested at 1000 and loaded at 1450 gives 450. Returns 0 if either state
        // was not reached or was reset.
        if (loadedTimeMillis != null && requestedTimeMillis != null) {
            return loadedTimeMillis - requestedTimeMillis;
        } else {
            return 0;
        }

    }

    protected long getLoadErrorTimeMillis() {
        // Elapsed time since the request, measured at the moment of the call; 0 before any request
        // or after a reset.
        if (requestedTimeMillis != null) {
            return System.currentTimeMillis() - requestedTimeMillis;
        } else {
            return 0;
        }
    }

    protected long getStartErrorTimeMillis() {
        // Elapsed time since rendering, with the same 0 fallback as getLoadErrorTimeMillis.
        if (renderedTimeMillis != null) {
            return System.currentTimeMillis() - renderedTimeMillis;
        } else {
            return 0;
        }
    }

    protected boolean hasAdditionalImpressionEvents() {
        // Default false; subclasses override it to enable the extra 1px, 100 and 100p tracking
        // events.
        return false;
    }

    public void setAdapterLogListener(@NonNull AdapterLogListener logListener) {
        // The listener receives every later state log until destroy() clears it.
        this.adapterLogListener = logListener;
    }

    /**
     * Notify when User show interest about video ad.
     */
    @Nullable
    protected UserShowInterestListener getUserShowInterestListener() {
        // A null result, the default, means no interest observer is registered.
        return null;
    }

    public String getAdProviderName() {
        return ad.getAdProviderName();
    }

    protected final String getAdapterName() {
        // Uses the runtime subclass, so logs, breadcrumbs and timeout messages name the concrete
        // adapter.
        return getClass().getSimpleName();
    }

    protected void saveMajorStateLog(String status) {
        // The state is updated before the listener is notified, so a listener that calls
        // getCurrentMajorStatus sees the new value.
        currMajorState = status;
        long timeMillis = System.currentTimeMillis();
        switch (status) {
            case REQUESTED:
                requestedTimeMillis = timeMillis;
                break;
            case LOADED:
                loadedTimeMillis = timeMillis;
                // A successful load cancels the pending timeout, so only the load phase is
                // bounded.
                timeoutAction.stop();
                break;
            case RENDERED:
                renderedTimeMillis = timeMillis;
                break;
            // Any status other than the three timed ones, including DESTROYED, clears every
            // timestamp and stops the timeout.
            default:
                requestedTimeMillis = null;
                loadedTimeMillis = null;
                renderedTimeMillis = null;
                timeoutAction.stop();
                break;
        }

        addBreadcrumb(status);
        StateLogCreator.StateLog stateLog = StateLogCreator.createAdapterStateLog(status, getClass().getSimpleName());
        stateLogList.add(stateLog);
        if (adapterLogListener != null) {
            adapterLogListener.onChangedAdapterState(stateLog);
        }
    }

    /**
     * Records a minor event without changing currMajorState or any timestamp.
     */
    protected void saveStateLog(String status) {
        StateLogCreator.StateLog stateLog = StateLogCreator.createAdapterStateLog(status, getClass().getSimpleName());
        stateLogList.add(stateLog);
        addBreadcrumb(status);
        if (adapterLogListener != null) {
            adapterLogListener.onChangedAdapterState(stateLog);
        }
    }

    /**
     * Same as saveStateLog, but attaches the error to both the state log and the breadcrumb.
     */
    protected void saveErrorStatusLog(String status, @NonNull GfpError adapterError) {
        StateLogCreator.StateLog stateLog = StateLogCreator
            .createAdapterStateLog(status, getClass().getSimpleName(), adapterError);
        stateLogList.add(stateLog);
        addBreadcrumb(status, adapterError);
        if (adapterLogListener != null) {
            adapterLogListener.onChangedAdapterState(stateLog);
        }
    }

    @NonNull
    protected ClickHandler getClickHandler() {
        // An adapter-specific handler takes priority over the SDK-wide one from GfpSdk properties.
        if (clickHandler != null) {
            return clickHandler;
        } else {
            return GfpSdk.getSdkProperties().getClickHandler();
        }
    }
}
