/*
 * Drives one video ad from loading through playback to teardown. loadAd first destroys any
 * previous mediator. It then builds a VideoAdMediator with this manager as owner and asks it to
 * load, using the registered adapter classes and the subclass's mutable parameters. The
 * package-private callbacks, such as successToLoad, store the returned AdVideoPlayerController and
 * pass each event on to the optional ad listener and QoE listener. Playback commands go to that
 * controller and do nothing while it is null, which is before a successful load or after destroy.
 * A full-size child FrameLayout for overlay UI stays attached to whichever ad container is
 * current.
 */
package com.naver.gfpsdk;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.naver.ads.NasLogger;
import com.naver.gfpsdk.internal.EventUrlLogListener;
import com.naver.gfpsdk.internal.StateLogListener;
import com.naver.gfpsdk.internal.provider.Providers;
import com.naver.gfpsdk.internal.provider.VideoAdMutableParam;
import com.naver.gfpsdk.internal.util.StateLogCreator;
import com.naver.gfpsdk.provider.AdVideoPlayer;
import com.naver.gfpsdk.provider.AdVideoPlayerController;

import java.util.Set;

/**
 * Video 광고를 로드하고 재생하는 역할을 합니다.
 */
public abstract class GfpVideoAdManagerBase implements GfpVideoAd {
    private final static String LOG_TAG = "GfpVideoAdManagerBase";
    final Context context;
    /**
     * Null until the first loadAd, and replaced by each later loadAd. getAdProviderName and
     * getResponseInfo read from it.
     */
    VideoAdMediator adMediator;
    AdParam adParam;
    protected final AdVideoPlayer adVideoPlayer;

    /**
     * 광고를 보여주는 container
     */
    @VisibleForTesting
    FrameLayout adContainer;

    /**
     * Created and attached in the constructor. setAdContainer moves it from container to
     * container, so a view can hold it only while it is the current container.
     */
    protected final FrameLayout uiContainer;

    /**
     * Load Timeout milliseconds.
     */
    protected long timeoutMillis;

    @VisibleForTesting
    VideoAdListener adListener;

    @VisibleForTesting
    StateLogListener stateLogListener;

    @VisibleForTesting
    EventUrlLogListener eventUrlLogListener;

    @VisibleForTesting
    OnStartListener startListener;

    @VisibleForTesting
    GfpVideoAdQoeListener qoeListener;

    /**
     * Set by successToLoad and cleared by destroy. Every playback method checks it for null, so a
     * call before a load succeeds is silently a no-op.
     */
    @VisibleForTesting
    AdVideoPlayerController videoPlayerController;

    /**
     * Notice duration in milliseconds.
     */
    @VisibleForTesting
    long noticeDurationMillis;

    /**
     * Captured from the controller in successToLoad. destroy does not clear it, so it keeps the
     * last loaded value.
     */
    @VisibleForTesting
    NonLinearAdInfo nonLinearAdInfo;

    /**
     * Stays PRE_ROLL unless the six-argument constructor sets it. getVideoAdOptions writes it into
     * the options on every call.
     */
    @VisibleForTesting
    LinearAdType linearAdType = LinearAdType.PRE_ROLL;

    /**
     * Zero unless the six-argument constructor supplies an offset.
     */
    @VisibleForTesting
    long playTimeOffsetMillis;

    /**
     * 이 광고의 Qoe 정보를 제공합니다.
     */
    @VisibleForTesting
    GfpVideoAdQoeInfo adQoeInfo;

    /**
     * 이 광고의 VideoAdOptions 입니다.
     *
     * @see GfpVideoAdOptions
     */
    @VisibleForTesting
    GfpVideoAdOptions videoAdOptions;

    /**
     * Video 광고를 로드하고 재생하는 역할을 합니다.
     *
     * @param context      {@link Context}
     * @param adParam      광고 요청 파라미터
     * @param adVideoPlayer 기본 {@link AdVideoPlayer}
     * @param adContainer  광고가 표시될 {@link ViewGroup}
     */
    protected GfpVideoAdManagerBase(@NonNull final Context context,
                                    @NonNull final AdParam adParam,
                                    @NonNull final AdVideoPlayer adVideoPlayer,
                                    @NonNull FrameLayout adContainer) {
        this.context = context;
        this.adParam = adParam;
        this.adVideoPlayer = adVideoPlayer;
        this.adContainer = adContainer;
        this.uiContainer = new FrameLayout(context);
        // Attaching here means the current container always holds uiContainer. setAdContainer
        // relies on that when it removes the view from the old container.
        this.adContainer.addView(uiContainer, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, Gravity.CENTER_VERTICAL));
    }

    /**
     * Video 광고를 로드하고 재생하는 역할을 합니다.
     *
     * @param context         {@link Context}
     * @param adParam         광고 요청 파라미터
     * @param adVideoPlayer   기본 {@link AdVideoPlayer}
     * @param adContainer     광고가 재생될 {@link ViewGroup}
     * @param adType          {@link LinearAdType}
     * @param timeOffsetMills 광고를 재생할 포지션
     */
    GfpVideoAdManagerBase(@NonNull final Context context,
                          @NonNull final AdParam adParam,
                          @NonNull final AdVideoPlayer adVideoPlayer,
                          @NonNull FrameLayout adContainer,
                          @NonNull LinearAdType adType,
                          long timeOffsetMills) {
        // Delegates first, so uiContainer is created and attached before the ad type and offset
        // are stored.
        this(context, adParam, adVideoPlayer, adContainer);
        this.linearAdType = adType;
        this.playTimeOffsetMillis = timeOffsetMills;
    }

    /**
     * 지정된 AdParam으로 광고를 로드합니다.
     */
    @CallSuper
    public void loadAd() {
        // Tears down the old mediator and nulls the controller first. Playback calls are then
        // ignored until the new load reports success, and two mediators are never left loading for
        // this manager.
        destroy();
        adMediator = new VideoAdMediator(context, adParam, this);
        Set videoAdapterClasses = Providers.videoAdapterClasses;
        VideoAdMutableParam mutableParam = getMutableParam();
        adMediator.loadAd(videoAdapterClasses, mutableParam);
    }

    /**
     * The subclass supplies this, and every loadAd calls it to build that load's parameters. It
     * must not return null, because the result goes straight to the mediator.
     */
    @NonNull
    abstract VideoAdMutableParam getMutableParam();

    /**
     * 광고를 재생 합니다.
     *
     * @param isUserAction 사용자가 play를 누른 정보 입니다.
     */
    @Override
    public void start(boolean isUserAction) {
        if (startListener != null) {
            startListener.onStart(isUserAction);
        }
        // The start listener is notified first, then the player starts with the same user-action
        // flag.
        if (videoPlayerController != null) {
            videoPlayerController.start(isUserAction);
        }
    }

    @Override
    public void clickVideoAd() {
        // As in the other playback methods, this does nothing while no controller has been loaded.
        if (videoPlayerController != null) {
            videoPlayerController.clickVideoAd();
        }
    }

    @Override
    public void resume() {
        if (videoPlayerController != null) {
            videoPlayerController.resume();
        }
    }

    @Override
    public void pause() {
        if (videoPlayerController != null) {
            videoPlayerController.pause();
        }
    }

    @Override
    public void skip() {
        if (videoPlayerController != null) {
            videoPlayerController.skip();
        }
    }

    /**
     * UI 표시를 감춥니다.
     */
    @Override
    public void hideOverlayUi() {
        if (videoPlayerController != null) {
            videoPlayerController.hideOverlayUi();
        }
    }

    /**
     * UI 표시를 보여줍니다.
     */
    @Override
    public void showOverlayUi() {
        if (videoPlayerController != null) {
            videoPlayerController.showOverlayUi();
        }
    }

    /**
     * 사용하지 않는 리소스를 해제합니다.
     */
    public void destroy() {
        // Touches only the mediator and the controller. adParam, the listeners and the container
        // are kept, so the same manager can call loadAd again.
        if (adMediator != null) {
            adMediator.destroy();
        }
        this.videoPlayerController = null;
    }

    public abstract void setGfpVideoProperties(final GfpVideoProperties properties);

    @Override
    public AdParam getAdParam() {
        return adParam;
    }

    @Override
    public String getAdProviderName() {
        // Stays null before the first loadAd. After that, the mediator supplies the name.
        String adProviderName = null;
        if (adMediator != null) {
            adProviderName = adMediator.getAdProviderName();
        }
        return adProviderName;
    }

    @Override
    public GfpResponseInfo getResponseInfo() {
        GfpResponseInfo responseInfo = null;
        if (adMediator != null) {
            responseInfo = adMediator.getResponseInfo();
        }
        return responseInfo;
    }

    /**
     * No setter for timeoutMillis appears here, so it stays 0 unless a subclass assigns the
     * protected field.
     */
    long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setAdListener(VideoAdListener listener) {
        this.adListener = listener;
    }

    public void setQoeListener(GfpVideoAdQoeListener listener) {
        this.qoeListener = listener;
    }

    void setStateLogListener(StateLogListener listener) {
        this.stateLogListener = listener;
    }

    void setEventUrlLogListener(EventUrlLogListener listener) {
        this.eventUrlLogListener = listener;
    }

    void setOnStartListener(@NonNull OnStartListener startListener) {
        this.startListener = startListener;
    }

    /**
     * Both listeners are optional. The ad listener receives this manager, and the QoE listener
     * receives the supplied QoE snapshot.
     */
    void adClicked(final GfpVideoAdQoeInfo qoeInfo) {
        if (adListener != null) {
            adListener.onAdClicked(this);
        }
        if (qoeListener != null) {
            qoeListener.onAdClicked(qoeInfo);
        }
    }

    void adCompleted(final GfpVideoAdQoeInfo qoeInfo) {
        if (adListener != null) {
            adListener.onAdCompleted(this);
        }
        if (qoeListener != null) {
            qoeListener.onAdCompleted(qoeInfo);
        }
    }

    void adError(GfpError error) {
        // adError and failedToLoad notify listeners the same way and differ only in the log text.
        // By callback alone, a listener cannot tell a load failure from a playback error.
        NasLogger.w(LOG_TAG, "adError: code[%d] subCode[%s] message[%s]",
                error.getErrorCode(), error.getErrorSubCode(), error.getErrorMessage());
        if (adListener != null) {
            adListener.onError(this, error);
        }
        if (qoeListener != null) {
            qoeListener.onError(error);
        }
    }

    void changedState(StateLogCreator.StateLog log) {
        if (stateLogListener != null) {
            stateLogListener.onChangedStateLog(log);
        }
    }

    void failedToLog(String trackingUrl, String reason) {
        if (eventUrlLogListener != null) {
            eventUrlLogListener.onFailedToLogEvent(trackingUrl, reason);
        }
    }

    void successToLog(String trackingUrl) {
        if (eventUrlLogListener != null) {
            eventUrlLogListener.onSuccessToLogEvent(trackingUrl);
        }
    }

    /**
     * Pause, resume and skip go only to the QoE listener. The ad listener has no matching
     * callbacks.
     */
    void adPaused(final GfpVideoAdQoeInfo qoeInfo) {
        if (qoeListener != null) {
            qoeListener.onAdPaused(qoeInfo);
        }
    }

    void adResumed(final GfpVideoAdQoeInfo qoeInfo) {
        if (qoeListener != null) {
            qoeListener.onAdResumed(qoeInfo);
        }
    }

    void adSkipped(final GfpVideoAdQoeInfo qoeInfo) {
        if (qoeListener != null) {
            qoeListener.onAdSkipped(qoeInfo);
        }
    }

    void adStarted(final GfpVideoAdQoeInfo qoeInfo) {
        if (adListener != null) {
            adListener.onAdStarted(this);
        }
        if (qoeListener != null) {
            qoeListener.onAdStarted(qoeInfo);
        }
    }

    void failedToLoad(GfpError error) {
        NasLogger.w(LOG_TAG, "failedToLoad: code[%d] subCode[%s] message[%s]",
                error.getErrorCode(), error.getErrorSubCode(), error.getErrorMessage());
        if (adListener != null) {
            adListener.onError(this, error);
        }
        if (qoeListener != null) {
            qoeListener.onError(error);
        }
    }

    void successToLoad(AdVideoPlayerController controller,
                       GfpVideoAdQoeInfo qoeInfo) {
        // The controller is stored even when it is null. In that case nonLinearAdInfo keeps its
        // previous value and later playback calls are no-ops.
        videoPlayerController = controller;
        if (videoPlayerController != null) {
            nonLinearAdInfo = videoPlayerController.getNonLinearAdInfo();
        }
        // A null qoeInfo keeps the earlier adQoeInfo, yet the QoE listener below still receives
        // the null.
        if (qoeInfo != null) {
            adQoeInfo = qoeInfo;
        }
        // Listeners hear of the load only after the controller is stored, so a call to start from
        // onAdLoaded already reaches the player.
        if (adListener != null) {
            adListener.onAdLoaded(this);
        }
        if (qoeListener != null) {
            qoeListener.onAdLoaded(qoeInfo);
        }
    }

    public void setAdParam(@NonNull AdParam adParam) {
        this.adParam = adParam;
    }

    /**
     * 광고를 보여주는 {@link FrameLayout}을 등록합니다.
     *
     * @param adContainer {@link FrameLayout}
     */
    public void setAdContainer(FrameLayout adContainer) {
        // Adding uiContainer to the container that already holds it would fail, because a view can
        // have only one parent. Passing the same container again therefore does nothing.
        if (this.adContainer == adContainer) {
            return;
        }

        // uiContainer must be detached from the old parent before the addView below. Otherwise the
        // add would fail because the view still has a parent.
        if (this.adContainer != null) {
            this.adContainer.removeView(this.uiContainer);
        }
        this.adContainer = adContainer;
        // A null container leaves uiContainer detached until a non-null container is set.
        if (adContainer != null) {
            this.adContainer.addView(uiContainer,
                    new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, Gravity.CENTER_VERTICAL));
        }
    }

    /**
     * 이 광고의 고지 요청시 노출 시간입니다.
     *
     * @param millis 노출 시간
     */
    public void setNoticeDurationMillis(final long millis) {
        this.noticeDurationMillis = millis;
    }

    /**
     * @return 이 광고의 고지 요청 노출 시간을 리턴합니다.
     */
    @Override
    public long getNoticeDurationMillis() {
        return this.noticeDurationMillis;
    }

    /**
     * @return Video {@link VideoMediaInfo}, 광고 로드 전에는 null을 리턴합니다.
     */
    @Override
    public VideoMediaInfo getVideoMediaInfo() {
        VideoMediaInfo mediaInfo = null;
        if (videoPlayerController != null) {
            mediaInfo = videoPlayerController.getVideoMediaInfo();
        }
        return mediaInfo;
    }

    /**
     * nonlinear 정보를 반환합니다.
     */
    @Override
    public NonLinearAdInfo getNonLinearAdInfo() {
        return nonLinearAdInfo;
    }

    @Override
    public void showNonLinearAd(GfpNonLinearAdView.ContainerType containerType) {
        final NonLinearAdInfo adInfo = nonLinearAdInfo;
        // A missing info object or view is only logged as a warning. Nothing is shown, and no
        // error reaches the listeners.
        if (adInfo == null) {
            NasLogger.w(LOG_TAG, "nonLinearAdInfo is null.");
            return;
        }
        final GfpNonLinearAdView nonLinearAdView = adInfo.getView();
        if (nonLinearAdView == null) {
            NasLogger.w(LOG_TAG, "GfpNonLinearAdView is null.");
            return;
        }
        nonLinearAdView.show(containerType);
    }

    @Override
    public GfpVideoAdQoeInfo getAdQoeInfo() {
        return adQoeInfo;
    }

    @Override
    public String getLoudnessInfo() {
        String loudnessInfo = null;
        // Returns null before a load and after destroy, because the controller is null then.
        if (videoPlayerController != null) {
            loudnessInfo = videoPlayerController.getLoudnessInfo();
        }
        return loudnessInfo;
    }

    /**
     * 광고의 VideoAdOptions 를 설정 합니다.
     *
     * @param videoAdOptions {@link GfpVideoAdOptions}
     * @see GfpVideoAdOptions
     */
    public void setVideoAdOptions(GfpVideoAdOptions videoAdOptions) {
        this.videoAdOptions = videoAdOptions;
    }

    @NonNull
    protected GfpVideoAdOptions getVideoAdOptions() {
        // Creates default options on first use. On every call it then sets this manager's
        // linearAdType on the options, replacing any type the caller had set on options passed to
        // setVideoAdOptions.
        if (videoAdOptions == null) {
            videoAdOptions = new GfpVideoAdOptions();
        }
        videoAdOptions.setLinearAdType(linearAdType);
        return videoAdOptions;
    }

    @Override
    public long getTimeOffsetMillis() {
        return this.playTimeOffsetMillis;
    }

    /**
     * Registered through setOnStartListener. The flag it receives is the isUserAction value that
     * was passed to start.
     */
    interface OnStartListener {
        void onStart(final boolean useMyTurn);
    }
}
