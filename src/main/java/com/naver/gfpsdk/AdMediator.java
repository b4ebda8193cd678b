/*
 * Runs ad mediation for one product type and turns its outcome into callbacks. loadAd stores the
 * mutable param, registers this object as the log listener and starts the MediationProcessor with
 * the subclass's product type and timeout. When the processor picks an adapter, the subclass's
 * onPickedAdapter hands it to the AdapterProcessor, whose results come back through the
 * AdapterProcessorListener methods here. A pick error or load failure moves on to the next ad,
 * while onFailedToMediate reports the failure and destroys the mediator. State logs gathered
 * during a load are replayed into a GfpResponseInfo on demand.
 */
package com.naver.gfpsdk;

import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.naver.ads.NasLogger;
import com.naver.gfpsdk.internal.InternalGfpSdk;
import com.naver.gfpsdk.internal.MediationListener;
import com.naver.gfpsdk.internal.MediationLogListener;
import com.naver.gfpsdk.internal.MediationProcessor;
import com.naver.gfpsdk.internal.services.adcall.Ad;
import com.naver.gfpsdk.internal.services.adcall.AdCallResponse;
import com.naver.gfpsdk.internal.services.adcall.ProductType;
import com.naver.gfpsdk.internal.util.StateLogCreator;
import com.naver.gfpsdk.provider.GfpAdAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
abstract class AdMediator<T1 extends GfpAdAdapter, T2> implements MediationListener<T1>, MediationLogListener, AdapterProcessorListener {

    private static final String LOG_TAG = AdMediator.class.getSimpleName();

    protected final Context context;

    protected final AdParam adParam;
    protected final MediationProcessor<T1> mediationProcessor;
    protected final AdapterProcessor adapterProcessor;
    protected final List<StateLogCreator.StateLog> stateLogList;
    @Nullable
    protected T2 mutableParam;

    @CallSuper
    void loadAd(
        @NonNull Set<Class<? extends T1>> supportedAdapterClasses,
        @NonNull T2 mutableParam
    ) {
        // Clearing first keeps getResponseInfo limited to the states of this load; without it a
        // reload would mix in logs from the previous attempt.
        stateLogList.clear();
        this.mutableParam = mutableParam;
        mediationProcessor.setMediationLogListener(this);
        // The timeout is read from the subclass at this moment, so a timeout changed before each
        // load takes effect.
        mediationProcessor.execute(getProductType(), supportedAdapterClasses, getRequestTimeout(), this);
    }

    /**
     * Same flow as the other loadAd, except that an AdCallResponse the caller already holds is
     * passed to the processor.
     */
    @CallSuper
    void loadAd(
        @NonNull AdCallResponse adCallResponse,
        @NonNull Set<Class<? extends T1>> supportedAdapterClasses,
        @NonNull T2 mutableParam
    ) {
        stateLogList.clear();
        this.mutableParam = mutableParam;
        mediationProcessor.setMediationLogListener(this);
        mediationProcessor.execute(getProductType(), adCallResponse, supportedAdapterClasses, getRequestTimeout(), this);
    }

    AdMediator(@NonNull Context context, @NonNull AdParam adParam) {
        // The SDK is started if needed before the processors below are built from the context and
        // param.
        if (!InternalGfpSdk.isStarted()) {
            GfpSdk.initialize(context);
        }

        this.context = context;
        this.adParam = adParam;
        mediationProcessor = new MediationProcessor<>(context, adParam);
        // The adapter processor reports to this mediator, which is how adapter results reach
        // onSuccessToLoad, onFailedToLoad and onChangedAdapterState.
        adapterProcessor = new AdapterProcessor(this);
        stateLogList = new ArrayList<>();
    }

    @CallSuper
    void destroy() {
        mediationProcessor.cancel();
        adapterProcessor.cancel();
        // Subclasses check mutableParam for null in onPickedAdapter, so a pick arriving after
        // destroy fails that check.
        mutableParam = null;
    }

    @Nullable
    final String getAdProviderName() {
        return adapterProcessor.getAdProviderName();
    }

    /** The context of the ad whose adapter was picked last, or null before a pick. */
    @Nullable
    final AdContextInfo getAdContextInfo() {
        Ad ad = mediationProcessor.getCurrentAd();
        return ad != null ? AdContextInfo.of(ad) : null;
    }

    protected abstract ProductType getProductType();

    protected abstract long getRequestTimeout();

    final GfpResponseInfo getResponseInfo() {
        // A new object is built on every call from the logs in arrival order; entries that are
        // null or have no state are skipped, and an empty list gives an empty info.
        GfpResponseInfo gfpResponseInfo = new GfpResponseInfo();
        for (StateLogCreator.StateLog stateLog: stateLogList) {
            if (stateLog != null && stateLog.getState() != null) {
                gfpResponseInfo.handleStateLog(stateLog);
            }
        }

        return gfpResponseInfo;
    }

    @CallSuper
    @Override
    public void onChangedAdapterState(@NonNull StateLogCreator.StateLog stateLog) {
        // Adapter states land in the same list as the mediation states the subclasses add,
        // interleaved in the order they arrive.
        stateLogList.add(stateLog);
    }

    @Override
    public final void onErrorDuringAdapterPick(@NonNull GfpError error) {
        NasLogger.w(LOG_TAG, "onErrorDuringAdapterPick: code[%d] subCode[%s] message[%s]",
                error.getErrorCode(),
                error.getErrorSubCode(),
                error.getErrorMessage());

        // A pick error is only logged as a warning; mediation carries on with the next ad instead
        // of failing the whole load.
        processNextAd();
    }

    protected abstract void onFailed(@NonNull GfpError error);

    @CallSuper
    @Override
    public void onFailedToLoad(@NonNull GfpError error) {
        // One adapter's load failure is not final; overrides must call super, or the next ad is
        // never tried.
        processNextAd();
    }

    @Override
    public final void onFailedToMediate(@NonNull GfpError error) {
        NasLogger.e(LOG_TAG, "onFailedToMediate: code[%d] subCode[%s] message[%s]",
                error.getErrorCode(),
                error.getErrorSubCode(),
                error.getErrorMessage());

        // onFailed runs before destroy, because subclass destroy methods clear the reference that
        // onFailed reports to.
        onFailed(error);
        destroy();
    }

    @CallSuper
    @Override
    public void onSuccessToLoad(@NonNull GfpAd gfpAd) {
        // Once an ad has loaded, the remaining queued ads and the request timeout are cleared so
        // no further candidate is processed.
        mediationProcessor.clearAdQueue();
        mediationProcessor.clearRequestTimeout();
    }

    final void processNextAd() {
        // The current adapter is cancelled before the processor is asked for the next ad.
        adapterProcessor.cancel();
        mediationProcessor.processNextAd();
    }
}
