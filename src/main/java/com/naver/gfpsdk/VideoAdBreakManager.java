/*
 * Drives the playback schedule of video ads around content played by an AdVideoPlayer. ready turns
 * a schedule response into one AdBreakSession per ad source of each break, and start launches a
 * repeating task on the main looper that runs processAdBreak every 250 ms. Each tick fetches
 * sessions whose prefetch window contains the content position, hands the single display slot
 * (isAdCanBeDisplayed plus currentVideoAdManager) to the first loaded session whose start
 * condition holds, and mounts a pending non-linear ad when its offset is reached. Sessions advance
 * through AdBreakStatus by setStatus, which frees the slot and asks the schedule manager to resume
 * content as breaks end. Setters only mark state stale, and updateView pushes it to every session
 * on a later tick; destroy tears everything down.
 */
package com.naver.gfpsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.naver.ads.NasLogger;
import com.naver.gfpsdk.internal.util.CollectionUtils;
import com.naver.ads.util.RepeatableAction;
import com.naver.gfpsdk.internal.EventUrlLogListener;
import com.naver.gfpsdk.internal.util.GfpCollection;
import com.naver.gfpsdk.mediation.AdVideoPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

class VideoAdBreakManager {

    private static final String LOG_TAG = VideoAdBreakManager.class.getSimpleName();
    /**
     * Non-linear ads are not mounted once content is within this many milliseconds of its end; see
     * isReadyToDisplayNonLinear.
     */
    private static final long NONLINEAR_DISPLAY_BUFFER_TIME_MILLIS = 5000L; // 5 Seconds
    /**
     * How long after its offset a loaded mid-roll may still start: with an offset of 30000 ms it
     * can start up to 40000 ms.
     */
    private static final long MID_ROLL_PLAY_BUFFER_TIME_MILLIS = 1000L * 10; // 10 Seconds
    /**
     * Period of the processAdBreak loop, in milliseconds.
     */
    private static final long UPDATE_TIME_INTERVAL = 250L; // millis

    /**
     * Receives the schedule-level callbacks: ad lifecycle events, content pause and resume
     * requests, and the final adScheduleCompleted.
     */
    @VisibleForTesting
    final GfpVideoAdScheduleManager adScheduleManager;
    /**
     * Main-looper handler that runs the processAdBreak loop and delayed fetches, so both run on
     * the main thread.
     */
    @VisibleForTesting
    final Handler handler = new Handler(Looper.getMainLooper());
    private final AdVideoPlayer adVideoPlayer;
    private final AdVideoPlayer.PlayerCallback playerCallback;
    /**
     * False when the container, options, overlay choice or remind-text settings changed since they
     * were last pushed to the sessions; updateView pushes them and sets it back to true. Starts
     * true because sessions receive the container and options at construction.
     */
    @VisibleForTesting
    boolean isUpdated = true;
    /**
     * Set by pause and cleared by resume; while true, processAdBreak neither fetches nor starts
     * sessions but still checks for schedule completion.
     */
    @VisibleForTesting
    boolean isSchedulePaused = false;
    /**
     * Display slot flag, true from readyToStart until the owning session finishes. While true no
     * session is fetched or started and the schedule is never reported complete.
     */
    @VisibleForTesting
    boolean isAdCanBeDisplayed = false;
    /**
     * Set by InnerPlayerCallback when content ends; makes getContentPosition report the full
     * duration, lets post-rolls start and narrows the completion check to post-roll sessions.
     */
    @VisibleForTesting
    boolean isContentCompleted = false;
    @VisibleForTesting
    boolean hideLinearOverlayUi = false;
    @VisibleForTesting
    boolean hideNonLinearContainer = false;
    /**
     * Content position captured when content is paused for an ad, or -1 while content plays.
     * getContentPosition reports it while it is set, and a non-negative value keeps a second pause
     * request from being sent.
     */
    @VisibleForTesting
    long lastPausedContentPosition = -1L;
    /**
     * Content length treated as seconds: it is multiplied by 1000 wherever it is compared with
     * millisecond positions. Zero removes the end-of-content buffer for non-linear ads.
     */
    @VisibleForTesting
    long contentDuration;
    @VisibleForTesting
    GfpVideoAdQoeListener qoeListener;
    @VisibleForTesting
    FrameLayout adContainer;
    @VisibleForTesting
    FrameLayout nonLinearContainer;
    @VisibleForTesting
    RemindTextAdViewAttributes outerRemindTextAdViewAttributes;
    @VisibleForTesting
    FrameLayout outerRemindTextAdViewContainer;
    @VisibleForTesting
    GfpVideoAdManager currentVideoAdManager;
    /**
     * Repeating task created once by start; stopped by processAdBreak when nothing is left to play
     * and by destroy.
     */
    @VisibleForTesting
    RepeatableAction adBreakProcess;
    @VisibleForTesting
    List<AdBreakSession> adBreakSessions;
    /**
     * Non-linear ad adopted from the latest load that carried one other than an icon overlay;
     * shared by all sessions and matched by identity against each session's own info in
     * processAdBreak.
     */
    NonLinearAdInfo nonLinearAdInfo;
    /**
     * True between an ad's start and its completion or error, whichever session it belongs to;
     * InnerPlayerCallback reads it to tell an ad's end from the content's end.
     */
    AtomicBoolean isAdStarted = new AtomicBoolean(false);
    private GfpVideoAdOptions videoAdOptions;

    /**
     * Registers the player callback at once, so content completion is tracked even before ready or
     * start; destroy unregisters it.
     */
    public VideoAdBreakManager(@NonNull GfpVideoAdScheduleManager adScheduleManager, @NonNull AdVideoPlayer adVideoPlayer) {
        this.adVideoPlayer = adVideoPlayer;
        this.playerCallback = new InnerPlayerCallback();
        this.adVideoPlayer.addPlayerCallback(this.playerCallback);
        this.adScheduleManager = adScheduleManager;
    }

    /**
     * Forwards the click to the ad holding the display slot; does nothing between ads.
     */
    void clickVideoAd() {
        NasLogger.i(LOG_TAG, "clickVideoAd");
        if (currentVideoAdManager != null) {
            currentVideoAdManager.clickVideoAd();
        }
    }

    /**
     * Returns the flags to their initial values and releases the sessions, the loop, the player
     * callback and the non-linear views. Each session is destroyed in its own try so one failure
     * does not keep the others from being released.
     */
    void destroy() {
        NasLogger.i(LOG_TAG, "destroy");
        isUpdated = true;
        isSchedulePaused = false;
        isAdCanBeDisplayed = false;
        isContentCompleted = false;
        hideLinearOverlayUi = false;
        hideNonLinearContainer = false;
        nonLinearAdInfo = null;
        if (adBreakSessions != null) {
            for (AdBreakSession session : adBreakSessions) {
                try {
                    session.destroy();
                } catch (Exception ignored) {
                    // noop
                }
            }
            adBreakSessions.clear();
        }
        currentVideoAdManager = null;
        qoeListener = null;
        outerRemindTextAdViewAttributes = null;
        if (adBreakProcess != null) {
            adBreakProcess.stop();
        }
        // Passing null removes every pending callback and message, including fetches posted with
        // an ad source delay.
        handler.removeCallbacksAndMessages(null);
        if (adVideoPlayer != null) {
            adVideoPlayer.removePlayerCallback(playerCallback);
        }
        if (nonLinearContainer != null) {
            nonLinearContainer.removeAllViews();
        }
        if (adContainer != null) {
            adContainer.removeView(nonLinearContainer);
        }
        if (outerRemindTextAdViewContainer != null) {
            outerRemindTextAdViewContainer.removeAllViews();
            outerRemindTextAdViewContainer = null;
        }
    }

    /**
     * Builds one session per ad source of every break, in response order; breaks without sources
     * produce none. It reads contentDuration, adContainer and videoAdOptions from the fields, so
     * those must be assigned first, as ready does for the first two.
     */
    @VisibleForTesting
    List<AdBreakSession> getAdBreakSessions(@NonNull Context context,
                                            @NonNull VideoScheduleResponse videoScheduleResponse,
                                            @NonNull AdParam adParam,
                                            long adNoticeDurationSec,
                                            EventUrlLogListener eventUrlLogListener) {
        List<AdBreakSession> adBreakSessions = new ArrayList<>();
        for (VideoScheduleResponse.AdBreak adBreak : videoScheduleResponse.getAdBreaks()) {
            List<VideoScheduleResponse.AdSource> adSourceList = adBreak.getAdSources();
            if (CollectionUtils.isEmpty(adSourceList)) {
                continue;
            }
            for (VideoScheduleResponse.AdSource adSource : adSourceList) {
                adBreakSessions.add(
                        new AdBreakSessionBuilder(adBreak)
                                .adSource(adSource)
                                .context(context)
                                .contentDuration(contentDuration)
                                .adNoticeDurationSec(adNoticeDurationSec)
                                .videoAdSchedule(videoScheduleResponse)
                                .adParam(adParam)
                                .adVideoPlayer(adVideoPlayer)
                                .adContainer(adContainer)
                                .videoAdOptions(videoAdOptions)
                                .eventUrlLogListener(eventUrlLogListener)
                                .build()
                );
            }
        }
        return adBreakSessions;
    }

    /**
     * Position in milliseconds used for schedule decisions. Once content completes it is the full
     * duration (60 s content gives 60000) so post-roll offsets are reached; while content is
     * paused for an ad it is the captured pause position; otherwise it is the player's live
     * position.
     */
    @VisibleForTesting
    long getContentPosition() {
        if (isContentCompleted) {
            return contentDuration * 1000L;
        } else if (lastPausedContentPosition >= 0L) {
            return lastPausedContentPosition;
        } else {
            return adVideoPlayer.getCurrentPosition();
        }
    }

    /**
     * Stores the choice for updateView to push to every session and applies it at once to the ad
     * on screen.
     */
    void hideLinearAdOverlayUi() {
        hideLinearOverlayUi = true;
        isUpdated = false;
        if (currentVideoAdManager != null) {
            currentVideoAdManager.hideOverlayUi();
        }
    }

    /**
     * Hides the container now; the flag also stops setStatus from making it visible again when a
     * break finishes.
     */
    void hideNonLinearAds() {
        hideNonLinearContainer = true;
        if (nonLinearContainer != null) {
            nonLinearContainer.setVisibility(View.GONE);
        }
    }

    /**
     * True when an adopted non-linear ad has reached its offset, is not yet mounted and, for a
     * known duration, content is more than the buffer away from its end. For 60 s content with
     * offset 20000 ms, positions from 20000 up to but not including 55000 qualify. A null
     * nonLinearAdInfo makes the first term false, so the final isStarted call is not reached in
     * that case.
     */
    @VisibleForTesting
    boolean isReadyToDisplayNonLinear(long currentPosition) {
        boolean isTimePassToDisplay = nonLinearAdInfo != null
                && currentPosition >= nonLinearAdInfo.getOffsetMillis();
        if (contentDuration > 0L) {
            isTimePassToDisplay = isTimePassToDisplay
                    && (currentPosition < (contentDuration * 1000L) - NONLINEAR_DISPLAY_BUFFER_TIME_MILLIS);
        }
        return isTimePassToDisplay && !nonLinearAdInfo.isStarted();
    }

    /**
     * Halts scheduling and pauses the current ad if there is one; content position and session
     * states are left unchanged.
     */
    void pause() {
        NasLogger.i(LOG_TAG, "pause");
        this.isSchedulePaused = true;
        if (currentVideoAdManager != null) {
            currentVideoAdManager.pause();
        } else {
            NasLogger.v(LOG_TAG, "pause - currentVideoAdManager is null");
        }
    }

    /**
     * Expected before start, which otherwise finds no sessions: it stores the container and
     * duration that session construction reads, then builds the sessions from them.
     */
    public void ready(@NonNull Context context,
                      @NonNull VideoScheduleResponse videoScheduleResponse,
                      @NonNull AdParam adParam,
                      @NonNull FrameLayout adContainer,
                      @NonNull VideoAdScheduleParam videoAdScheduleParam,
                      EventUrlLogListener eventUrlLogListener) {
        this.adContainer = adContainer;
        this.contentDuration = videoAdScheduleParam.getDuration();
        this.adBreakSessions = getAdBreakSessions(
                context,
                videoScheduleResponse,
                adParam,
                videoAdScheduleParam.getAdNoticeDurationSec(),
                eventUrlLogListener);
    }

    /**
     * Lets the loop fetch and start sessions again and resumes the current ad.
     */
    void resume() {
        NasLogger.i(LOG_TAG, "resume");
        this.isSchedulePaused = false;
        if (currentVideoAdManager != null) {
            currentVideoAdManager.resume();
        }
    }

    /**
     * A changed non-null container is pushed to every session by updateView on the next active
     * tick; setting null stores it but leaves sessions with their previous container.
     */
    void setAdContainer(FrameLayout adContainer) {
        if (this.adContainer != adContainer) {
            this.adContainer = adContainer;
            if (adContainer != null) {
                this.isUpdated = false;
            }
        }
    }

    /**
     * Creates the non-linear container lazily, once, and reuses it for later non-linear ads.
     */
    @VisibleForTesting
    void setNonLinearContainer(@NonNull Context context) {
        if (nonLinearContainer == null) {
            nonLinearContainer = new FrameLayout(context);
        }
    }

    /**
     * Marks settings stale so updateView passes them to a remind-text non-linear view on the next
     * tick.
     */
    void setOuterRemindTextAdViewAttributes(@NonNull RemindTextAdViewAttributes outerRemindTextAdViewAttributes) {
        this.outerRemindTextAdViewAttributes = outerRemindTextAdViewAttributes;
        this.isUpdated = false;
    }

    /**
     * Same staleness rule as the attributes setter; readyToDisplayNonLinearAd also reads this
     * container when mounting.
     */
    void setOuterRemindTextAdViewContainer(@NonNull FrameLayout outerRemindTextAdViewContainer) {
        this.outerRemindTextAdViewContainer = outerRemindTextAdViewContainer;
        this.isUpdated = false;
    }

    void setQoeListener(GfpVideoAdQoeListener qoeListener) {
        this.qoeListener = qoeListener;
    }

    /**
     * Options set here go to sessions built afterwards and, through updateView, to sessions that
     * already exist.
     */
    void setVideoAdOptions(@NonNull GfpVideoAdOptions videoAdOptions) {
        this.videoAdOptions = videoAdOptions;
        this.isUpdated = false;
    }

    /**
     * Mirror of hideLinearAdOverlayUi: stored for updateView and applied to the ad on screen at
     * once.
     */
    void showLinearAdOverlayUi() {
        hideLinearOverlayUi = false;
        isUpdated = false;
        if (currentVideoAdManager != null) {
            currentVideoAdManager.showOverlayUi();
        }
    }

    /**
     * Clears the hide request so the container shows now and setStatus may re-show it after a
     * break.
     */
    void showNonLinearAds() {
        hideNonLinearContainer = false;
        if (nonLinearContainer != null) {
            nonLinearContainer.setVisibility(View.VISIBLE);
        }
    }

    void skip() {
        NasLogger.i(LOG_TAG, "skip");
        if (currentVideoAdManager != null) {
            currentVideoAdManager.skip();
        }
    }

    /**
     * Starts the loop at most once, with a 0 ms initial delay. When no session is a pre-roll,
     * content is told to resume right away instead of waiting for a break to finish.
     */
    void start() {
        if (adBreakProcess == null) {
            adBreakProcess = new RepeatableAction(
                    handler,
                    0L,
                    UPDATE_TIME_INTERVAL,
                    () -> {
                        try {
                            processAdBreak();
                        } catch (Exception e) {
                            NasLogger.e(LOG_TAG, e.getMessage());
                        }
                    });
            adBreakProcess.start();
        }
        if (adBreakSessions == null) {
            NasLogger.w(LOG_TAG, "No AdBreak sessions.");
            return;
        }

        if (CollectionUtils.isEmpty(
                new GfpCollection<>(adBreakSessions)
                        .filtering(session -> LinearAdType.PRE_ROLL == session.linearAdType)
                        .asList())) {
            NasLogger.v(LOG_TAG, "No PreRoll AdBreak.");
            adScheduleManager.contentResumeRequest();
            lastPausedContentPosition = -1L;
        }
    }

    /**
     * One tick of the schedule loop. While the slot is free and the schedule is not paused, it
     * pushes stale settings, fetches idle sessions inside their prefetch window, then lets each
     * session either mount the pending non-linear ad or claim the slot. Because readyToStart sets
     * isAdCanBeDisplayed, at most one session claims the slot per tick and later sessions in the
     * pass are skipped.
     */
    @VisibleForTesting
    void processAdBreak() {
        if (!isAdCanBeDisplayed && !isSchedulePaused) {
            updateView();
            for (AdBreakSession adBreakSession : new GfpCollection<>(adBreakSessions).asList()) {
                if (adBreakSession.isInPosition(getContentPosition()) && adBreakSession.isReadyToFetch()) {
                    // Marking FETCHING before a delayed fetch keeps isReadyToFetch false on the
                    // following ticks, so the same source is not fetched twice while the delay
                    // runs.
                    adBreakSession.setStatus(AdBreakStatus.FETCHING);
                    if (adBreakSession.adSource.getDelayMills() > 0L) {
                        handler.postDelayed(
                                adBreakSession::fetch,
                                adBreakSession.adSource.getDelayMills());
                    } else {
                        adBreakSession.fetch();
                    }
                }

                if (!isAdCanBeDisplayed && !isSchedulePaused) {
                    // Only the session whose ad manager supplied the adopted non-linear info may
                    // mount it; other sessions fall through to the linear start check.
                    if (nonLinearAdInfo == adBreakSession.videoAdManager.getNonLinearAdInfo() && isReadyToDisplayNonLinear(getContentPosition())) {
                        adBreakSession.readyToDisplayNonLinearAd();
                    } else if (adBreakSession.isReadyToStart(getContentPosition())) {
                        adBreakSession.readyToStart();
                    }
                }
            }
        }

        // The schedule is complete when nothing holds the slot and every relevant session is
        // COMPLETED or ERROR. Before content ends all sessions are relevant; after it ends only
        // post-rolls count, so unfinished earlier sessions no longer keep the schedule open.
        if (!isAdCanBeDisplayed && CollectionUtils.isEmpty(
                new GfpCollection<>(adBreakSessions)
                        .filtering(session -> !isContentCompleted || LinearAdType.POST_ROLL == session.linearAdType)
                        .filtering(session -> !session.isFinished())
                        .asList())
        ) {
            NasLogger.v(LOG_TAG, "No more AdBreak to process.");
            if (adBreakProcess != null) {
                adBreakProcess.stop();
            }
            adScheduleManager.adScheduleCompleted();
        }
    }

    /**
     * Pushes the container, options and overlay choice to every session, and remind-text settings
     * to the adopted non-linear view, once per change. With an empty session list isUpdated stays
     * false, so the push is retried on later ticks.
     */
    void updateView() {
        if (!isUpdated && !CollectionUtils.isEmpty(adBreakSessions)) {
            for (AdBreakSession adBreakSession : adBreakSessions) {
                adBreakSession.videoAdManager.setAdContainer(adContainer);
                adBreakSession.videoAdManager.setVideoAdOptions(videoAdOptions);
                if (hideLinearOverlayUi) {
                    adBreakSession.videoAdManager.hideOverlayUi();
                } else {
                    adBreakSession.videoAdManager.showOverlayUi();
                }
            }
            if (nonLinearAdInfo != null && nonLinearAdInfo.getView() instanceof BaseRemindTextAdView) {
                BaseRemindTextAdView adView = (BaseRemindTextAdView) nonLinearAdInfo.getView();
                adView.setOuterRemindTextAdViewContainer(outerRemindTextAdViewContainer);
                adView.setRemindTextAdViewAttributes(outerRemindTextAdViewAttributes);
            }
            isUpdated = true;
        }
    }

    /**
     * Session states, each a distinct bit with later states holding larger values; code compares
     * value to ask whether a session has reached a state.
     */
    @VisibleForTesting
    enum AdBreakStatus {

        IDLE(1 << 0),
        FETCHING(1 << 1),
        LOADED(1 << 2),
        READY_TO_START(1 << 3),
        REQUESTED_TO_START(1 << 4),
        STARTED(1 << 5),
        ERROR(1 << 6),
        COMPLETED(1 << 7),
        ;

        private final int value;

        AdBreakStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Merges a new state into this one without moving back.
         */
        public AdBreakStatus cumulate(AdBreakStatus newStatus) {
            return cumulate(newStatus.value);
        }

        /**
         * ORs the two bits and returns the state of the highest bit set. LOADED (4) with FETCHING
         * (2) gives 6, still LOADED; STARTED (32) with ERROR (64) gives 96, which is ERROR;
         * anything combined with COMPLETED (128) stays COMPLETED, so ERROR followed by COMPLETED
         * ends as COMPLETED.
         */
        public AdBreakStatus cumulate(int newStatusValue) {
            int totalStatusValue = value | newStatusValue;
            if (totalStatusValue >= COMPLETED.value) {
                return COMPLETED;
            } else if (totalStatusValue >= ERROR.value) {
                return ERROR;
            } else if (totalStatusValue >= STARTED.value) {
                return STARTED;
            } else if (totalStatusValue >= REQUESTED_TO_START.value) {
                return REQUESTED_TO_START;
            } else if (totalStatusValue >= READY_TO_START.value) {
                return READY_TO_START;
            } else if (totalStatusValue >= LOADED.value) {
                return LOADED;
            } else if (totalStatusValue >= FETCHING.value) {
                return FETCHING;
            } else {
                return IDLE;
            }
        }

    }

    /**
     * Collects what an AdBreakSession needs; the session constructor reads these fields directly.
     * As an inner class it is created from a manager instance, as getAdBreakSessions does.
     */
    public class AdBreakSessionBuilder {

        private final VideoScheduleResponse.AdBreak adBreak;
        private FrameLayout adContainer;
        private VideoScheduleResponse.AdSource adSource;
        private AdVideoPlayer adVideoPlayer;
        private AdParam adParam;
        private Context context;
        private long contentDuration;
        private long adNoticeDurationSec;
        private GfpVideoAdOptions videoAdOptions;
        private EventUrlLogListener eventUrlLogListener;
        private VideoScheduleResponse videoScheduleResponse;

        AdBreakSessionBuilder(VideoScheduleResponse.AdBreak adBreak) {
            this.adBreak = adBreak;
        }

        AdBreakSessionBuilder adContainer(FrameLayout adContainer) {
            this.adContainer = adContainer;
            return this;
        }

        AdBreakSessionBuilder adNoticeDurationSec(long adNoticeDurationSec) {
            this.adNoticeDurationSec = adNoticeDurationSec;
            return this;
        }

        AdBreakSessionBuilder adParam(AdParam adParam) {
            this.adParam = adParam;
            return this;
        }

        AdBreakSessionBuilder adSource(VideoScheduleResponse.AdSource adSource) {
            this.adSource = adSource;
            return this;
        }

        AdBreakSessionBuilder adVideoPlayer(AdVideoPlayer adVideoPlayer) {
            this.adVideoPlayer = adVideoPlayer;
            return this;
        }

        AdBreakSession build() {
            return new AdBreakSession(this);
        }

        AdBreakSessionBuilder contentDuration(long contentDuration) {
            this.contentDuration = contentDuration;
            return this;
        }

        AdBreakSessionBuilder context(Context context) {
            this.context = context;
            return this;
        }

        AdBreakSessionBuilder eventUrlLogListener(EventUrlLogListener eventUrlLogListener) {
            this.eventUrlLogListener = eventUrlLogListener;
            return this;
        }

        AdBreakSessionBuilder videoAdOptions(GfpVideoAdOptions videoAdOptions) {
            this.videoAdOptions = videoAdOptions;
            return this;
        }

        AdBreakSessionBuilder videoAdSchedule(VideoScheduleResponse videoScheduleResponse) {
            this.videoScheduleResponse = videoScheduleResponse;
            return this;
        }

    }

    /**
     * State for one ad source within one ad break: its timing, its own GfpVideoAdManager and its
     * AdBreakStatus. Sessions of one break cooperate by scanning the manager's session list for a
     * matching adBreakId, which decides notice time, content pausing and when the break is over.
     */
    class AdBreakSession implements Comparable<AdBreakSession> {

        /**
         * Makes writes to the enclosing manager's fields explicit from inside callbacks.
         */
        private VideoAdBreakManager outerManager() {
            return VideoAdBreakManager.this;
        }

        String adBreakId;
        LinearAdType linearAdType;
        long contentDuration;
        /**
         * Break offset in content milliseconds, resolved against contentDuration at construction.
         */
        long timeOffsetMillis;
        /**
         * How long before the offset fetching may begin.
         */
        long preFetchMillis;
        long adNoticeDurationMills;
        /**
         * Sort key computed by setIdNum.
         */
        int idNumber;
        VideoScheduleResponse.AdSource adSource;
        GfpVideoAdManager videoAdManager;
        /**
         * Changed only through setStatus, which never lets it move back.
         */
        AdBreakStatus status = AdBreakStatus.IDLE;

        /**
         * Builds the ad request from the shared AdParam plus break and schedule identifiers, then
         * creates the ad manager with the player, container, ad type and offset. The options
         * object is the one the manager holds, so a live-content source sets the live flag on an
         * object later sessions also receive.
         */
        private AdBreakSession(AdBreakSessionBuilder builder) {
            this.adBreakId = builder.adBreak.getId();
            this.linearAdType = builder.adBreak.getLinearAdType();
            this.contentDuration = builder.contentDuration;
            this.timeOffsetMillis = builder.adBreak.getTimeOffsetMillis(contentDuration);
            this.preFetchMillis = builder.adBreak.getPreFetchMillis();
            this.adSource = builder.adSource;
            // Converted to milliseconds here: an adNoticeDurationSec of 3 gives 3000.
            this.adNoticeDurationMills = builder.adNoticeDurationSec * 1000L;

            AdParam adParam = builder.adParam.buildUpon()
                    .setAdUnitId(builder.adBreak.getAdUnitId())
                    .setVsi(builder.videoScheduleResponse.getVideoAdScheduleId())
                    .setVri(builder.videoScheduleResponse.getRequestId())
                    .setVcl(contentDuration)
                    .setVsd(builder.adBreak.getStartDelay())
                    .setVrr(adSource.getWithRemindAd())
                    .build();
            GfpVideoAdManager videoAdManager = new GfpVideoAdManager(
                    builder.context,
                    adParam,
                    builder.adVideoPlayer,
                    builder.adContainer,
                    this.linearAdType,
                    this.timeOffsetMillis);
            if (adSource.isLiveContent()) {
                builder.videoAdOptions.setLive(true);
            }
            videoAdManager.setVideoAdOptions(builder.videoAdOptions);
            if (builder.eventUrlLogListener != null) {
                videoAdManager.setEventUrlLogListener(builder.eventUrlLogListener);
            }
            this.videoAdManager = videoAdManager;
            setIdNum();
        }

        /**
         * Orders by idNumber, which puts pre-rolls before mid-rolls before post-rolls as long as
         * the parsed source numbers stay below 100.
         */
        @Override
        public int compareTo(AdBreakSession another) {
            return this.idNumber - another.idNumber;
        }

        /**
         * Each fetch installs a fresh listener that forwards events to the schedule manager and
         * advances this session's status; completion and error free the display slot through
         * setStatus.
         */
        private VideoAdListener getVideoAdListener() {
            return new VideoAdListener() {
                @Override
                public void onAdClicked(@NonNull GfpVideoAd ad) {
                    adScheduleManager.adClicked(ad);
                }

                @Override
                public void onAdCompleted(@NonNull GfpVideoAd ad) {
                    isAdStarted.set(false);
                    adScheduleManager.adCompleted(ad);
                    setStatus(AdBreakStatus.COMPLETED);
                }

                @Override
                public void onAdLoaded(@NonNull GfpVideoAd ad) {
                    adScheduleManager.adLoaded(ad);
                    setStatus(AdBreakStatus.LOADED);

                    // Adopts the loaded non-linear info unless it is an icon overlay or a
                    // non-linear ad is already mounted; a replaced info that was not yet mounted
                    // has its view detached first.
                    if (ad.getNonLinearAdInfo() != null
                            && ad.getNonLinearAdInfo().getApiFrameworkType() != VastApiFrameworkType.ICON_OVERLAY) {
                        if (nonLinearAdInfo != null && nonLinearAdInfo.isStarted()) {
                            NasLogger.w(LOG_TAG, "NonLinearAd was started already. Skip this loaded info.");
                            return;
                        }
                        if (nonLinearAdInfo != null) {
                            nonLinearAdInfo.setView(null);
                        }
                        nonLinearAdInfo = ad.getNonLinearAdInfo();
                    }
                }

                @Override
                public void onAdStarted(@NonNull GfpVideoAd ad) {
                    isAdStarted.set(true);
                    adScheduleManager.adStarted(ad);
                    setStatus(AdBreakStatus.STARTED);
                }

                @Override
                public void onError(@NonNull GfpVideoAd ad, @NonNull GfpError adError) {
                    isAdStarted.set(false);
                    adScheduleManager.adError(ad, adError);
                    setStatus(AdBreakStatus.ERROR);
                }
            };
        }

        /**
         * Keeps only digits and dots from the source id and parses the result, so an id like
         * "src12" gives 12. If parsing fails, for example with no digits or a dot left in the
         * text, the number stays 0. The ad type then adds 100, 200 or 300, so a pre-roll with
         * "src12" gets 112.
         */
        private void setIdNum() {
            try {
                this.idNumber =
                        Integer.parseInt(adSource.getId().replaceAll("[^\\d.]", ""));
            } catch (Exception ignored) {
            }

            switch (linearAdType) {
                case PRE_ROLL:
                    this.idNumber += 100;
                    break;
                case MID_ROLL:
                    this.idNumber += 200;
                    break;
                case POST_ROLL:
                    this.idNumber += 300;
                    break;
            }
        }

        /**
         * Releases the ad manager and drops the manager-wide non-linear info, whichever session
         * supplied it.
         */
        @VisibleForTesting
        void destroy() {
            videoAdManager.destroy();
            nonLinearAdInfo = null;
        }

        /**
         * Sessions are equal when their ad sources share an id, matching hashCode; break and
         * status are not compared.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof AdBreakSession)) {
                return false;
            }
            AdBreakSession other = (AdBreakSession) obj;
            return this.adSource.getId().equals(other.adSource.getId());
        }

        /**
         * Installs listeners and properties on the ad manager and requests the ad. A ready ad
         * moves to REQUESTED_TO_START and, if content is still playing, captures the position and
         * asks for content to pause; an ad that cannot start is marked COMPLETED so the loop moves
         * on.
         */
        @VisibleForTesting
        void fetch() {
            setStatus(AdBreakStatus.FETCHING);
            videoAdManager.setAdListener(getVideoAdListener());
            videoAdManager.setQoeListener(qoeListener);
            videoAdManager.setOnStartListener(isStartReady -> {
                if (isStartReady) {
                    setStatus(AdBreakStatus.REQUESTED_TO_START);
                    // A negative lastPausedContentPosition means content has not been paused yet,
                    // so the pause is requested once even when several sources of a break become
                    // ready.
                    if (outerManager().lastPausedContentPosition < 0L && getRequestToStartCount() > 0) {
                        outerManager().lastPausedContentPosition = getContentPosition();
                        outerManager().adScheduleManager.contentPauseRequest();
                    }
                } else {
                    setStatus(AdBreakStatus.COMPLETED);
                }
            });
            videoAdManager.setGfpVideoProperties(adScheduleManager.getGfpVideoProperties());

            videoAdManager.loadAd();
        }

        /**
         * Ids of sessions in this break whose status is at or past the target; because ERROR and
         * COMPLETED have the highest values, finished sessions are included.
         */
        @VisibleForTesting
        List<String> getAdSourceIdListWithTargetState(AdBreakStatus targetStatus) {
            return new GfpCollection<>(adBreakSessions)
                    .filtering(session -> this.adBreakId.equals(session.adBreakId))
                    .filtering(session -> session.status.value >= targetStatus.value)
                    .toList(session -> session.adSource.getId());
        }

        /**
         * A mid-roll gets the notice lead time only while it is not READY_TO_START and no source
         * of its break has reached READY_TO_START or later. readyToStart reads this before setting
         * the status, so the first source of a break gets the notice and later sources of that
         * break get 0.
         */
        @VisibleForTesting
        long getNoticeDurationMillis() {
            return (linearAdType == LinearAdType.MID_ROLL
                    && status != AdBreakStatus.READY_TO_START
                    && !isAdSourceAlreadyStarted())
                    ? adNoticeDurationMills
                    : 0L;
        }

        @VisibleForTesting
        int getRequestToStartCount() {
            return getAdSourceIdListWithTargetState(AdBreakStatus.REQUESTED_TO_START).size();
        }

        @Override
        public int hashCode() {
            return this.adSource.getId().hashCode();
        }

        /**
         * A break is finished when none of its sessions is below ERROR, meaning every source ended
         * with ERROR or COMPLETED.
         */
        @VisibleForTesting
        boolean isAdBreakFinished() {
            return CollectionUtils.isEmpty(
                    new GfpCollection<>(adBreakSessions)
                            .filtering(session -> this.adBreakId.equals(session.adBreakId))
                            .filtering(session -> session.status.value < AdBreakStatus.ERROR.value)
                            .asList());
        }

        @VisibleForTesting
        boolean isAdSourceAlreadyStarted() {
            return CollectionUtils.isNotEmpty(
                    getAdSourceIdListWithTargetState(AdBreakStatus.READY_TO_START));
        }

        @VisibleForTesting
        boolean isFinished() {
            return status == AdBreakStatus.COMPLETED || status == AdBreakStatus.ERROR;
        }

        /**
         * Inclusive fetch window ending at the offset: offset 30000 ms with prefetch 5000 ms
         * accepts positions 25000 through 30000. A position past the offset no longer triggers a
         * fetch.
         */
        @VisibleForTesting
        boolean isInPosition(long currentPosition) {
            return currentPosition >= (timeOffsetMillis - preFetchMillis) && currentPosition <= timeOffsetMillis;
        }

        @VisibleForTesting
        boolean isReadyToFetch() {
            return status == AdBreakStatus.IDLE;
        }

        /**
         * Only LOADED sessions may start. Mid-rolls start inside a window from the notice lead
         * before the offset to the play buffer after it, so offset 30000 with notice 3000 gives
         * 27000 through 40000; post-rolls wait for content completion; any other type starts as
         * soon as it is loaded.
         */
        @VisibleForTesting
        boolean isReadyToStart(long position) {
            if (status != AdBreakStatus.LOADED) {
                return false;
            } else if (linearAdType == LinearAdType.MID_ROLL) {
                return position >= timeOffsetMillis - getNoticeDurationMillis()
                        && position <= timeOffsetMillis + MID_ROLL_PLAY_BUFFER_TIME_MILLIS;
            } else if (linearAdType == LinearAdType.POST_ROLL) {
                return isContentCompleted;
            } else {
                return true;
            }
        }

        /**
         * Mounts the adopted non-linear view into a full-size container added to the ad container
         * and marks it started, so isReadyToDisplayNonLinear stays false afterwards. Without a
         * view it does nothing, and a later tick may try again.
         */
        @VisibleForTesting
        void readyToDisplayNonLinearAd() {
            GfpNonLinearAdView nonLinearAdView = nonLinearAdInfo.getView();
            if (nonLinearAdView != null) {

                setNonLinearContainer(videoAdManager.getContext());

                // Removing first avoids the exception addView throws for a child that already has
                // a parent when a later non-linear ad reuses this container.
                adContainer.removeView(nonLinearContainer);
                adContainer.addView(nonLinearContainer, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER_VERTICAL));
                nonLinearAdView.setAdContainer(nonLinearContainer);
                if (nonLinearAdView instanceof BaseRemindTextAdView) {
                    BaseRemindTextAdView adView = (BaseRemindTextAdView) nonLinearAdView;
                    adView.setOuterRemindTextAdViewContainer(outerRemindTextAdViewContainer);
                    adView.setRemindTextAdViewAttributes(outerRemindTextAdViewAttributes);
                }
                nonLinearAdInfo.setStarted(true);

                adScheduleManager.adNonLinearStartReady(videoAdManager);
            }
        }

        /**
         * Claims the display slot before handing the ad to the schedule manager. If the hand-off
         * throws, the ad manager reports a playback error and the ERROR status frees the slot
         * again through setStatus.
         */
        @VisibleForTesting
        void readyToStart() {
            isAdCanBeDisplayed = true;
            currentVideoAdManager = videoAdManager;
            try {
                videoAdManager.setNoticeDurationMillis(getNoticeDurationMillis());
                adScheduleManager.adStartReady(videoAdManager);
                setStatus(AdBreakStatus.READY_TO_START);
            } catch (Exception e) {
                videoAdManager.adError(GfpError.invoke(
                        GfpErrorType.VIDEO_PLAYBACK_ERROR,
                        "GFP_INTERNAL_ERROR",
                        e.getMessage()));
                setStatus(AdBreakStatus.ERROR);
            }
        }

        /**
         * Merges the target state and reacts only to an actual change. When the whole break is
         * finished, the non-linear container is re-shown unless hidden on request, and for breaks
         * other than post-rolls content is resumed and the pause position cleared.
         */
        @VisibleForTesting
        void setStatus(AdBreakStatus targetStatus) {
            AdBreakStatus currentStatus = status.cumulate(targetStatus);
            if (currentStatus != status) {
                status = currentStatus;
                // The current session releases the display slot when it finishes so
                // processAdBreak can start the next ad.
                if (isFinished() && currentVideoAdManager == videoAdManager) {
                    currentVideoAdManager = null;
                    isAdCanBeDisplayed = false;
                }
                if (isAdBreakFinished()) {
                    if (nonLinearContainer != null
                            && !hideNonLinearContainer
                            && nonLinearContainer.getVisibility() == View.GONE) {
                        nonLinearContainer.setVisibility(View.VISIBLE);
                    }
                    if (linearAdType != LinearAdType.POST_ROLL) {
                        outerManager().adScheduleManager.contentResumeRequest();
                        outerManager().lastPausedContentPosition = -1L;
                    }
                }
            }
        }

    }

    /**
     * Since the same player is handed to every session's ad manager, a completion reported while
     * an ad holds the slot or has started is not taken as the end of content.
     */
    private class InnerPlayerCallback implements AdVideoPlayer.PlayerCallback {

        @Override
        public void onCompleted() {
            if (!isAdCanBeDisplayed && !isAdStarted.get()) {
                //post roll
                isContentCompleted = true;
            }
        }
    }

}
