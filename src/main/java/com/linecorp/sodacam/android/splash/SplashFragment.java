/*
 * Shows one splash entry, either an image loaded through Glide or a local video file played in
 * AVFMediaPlayer, and removes itself when a timer, the last video loop, the close button or a link
 * tap ends it. onViewCreated reads the stored SplashModel, picks the stored entry whose id equals
 * the "splash_data" argument, and routes to playVideo or loadImage. An image starts its countdown
 * only once Glide reports it ready. After each load attempt the entry's lastDisplayTime is updated
 * and the shared model is saved. dismiss removes the fragment and reports to the dismiss callback
 * whether a link was tapped and which one.
 */
package com.linecorp.sodacam.android.splash;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.naver.gfpsdk.internal.util.CollectionUtils;
import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.scheme.SchemeDispatcher;
import com.linecorp.sodacam.android.splash.model.MediaType;
import com.linecorp.sodacam.android.splash.model.SplashData;
import com.linecorp.sodacam.android.splash.model.SplashModel;
import com.linecorp.sodacam.android.webview.WebViewActivity;
import com.fendezo.soda.android.R;

import java.io.File;
import java.net.URISyntaxException;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.CompositeDisposable;
import unnamed.EventLogger;
import io.reactivex.Observable;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.AppContextHolder;
import unnamed.SplashInfoStore;
import com.linecorp.sodacam.android.utils.StringUtils2;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public class SplashFragment extends Fragment {
    public static final String TAG = SplashFragment.class.getSimpleName();
    /**
     * Holds the countdown timer subscription; clearing it in onDestroyView stops a pending timeout
     * from firing after the views are gone.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @BindView(R.id.cutout_space)
    View cutout;
    @BindView(R.id.imageView)
    ImageView splashImage;
    @BindView(R.id.closeBtn)
    TextView closeBtn;
    @BindView(R.id.linkActionView)
    View linkActionView;
    @BindView(R.id.videoView)
    AVFMediaPlayer videoView;
    @BindView(R.id.logo)
    ImageView logo;

    /**
     * Invoked from dismiss with linkClicked and clickedLink; when null, dismissal reports nothing.
     */
    private Function2<Boolean, String, Unit> dismissCallback;
    /**
     * The entry taken from splashModel's list rather than the parcelled argument, so display-time
     * changes land in the list that gets saved. Stays null when loadSplashData finds no match.
     */
    private SplashData splashData;
    /**
     * Set at the start of onClickLinkView, before any link opens, so it can be true while
     * clickedLink is still empty.
     */
    private boolean linkClicked;
    private String clickedLink = "";
    /**
     * True when the video display duration is 0, the case where the video loops until closed.
     */
    private boolean infiniteDuration;

    /**
     * Loaded in onViewCreated before loadSplashData, which needs it, and saved back through
     * SplashInfoStore after every lastDisplayTime change.
     */
    SplashModel splashModel;

    public void setDismissCallback(Function2<Boolean, String, Unit> dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lan_splash_dialog, container, false);
    }

    /**
     * Timer subscriptions are cleared before the player is released so no timeout runs against a
     * released view.
     */
    @Override
    public void onDestroyView() {
        videoView.clearAnimation();
        disposables.clear();
        videoView.release();
        super.onDestroyView();
    }

    /**
     * Video playback paused in onStop resumes here; the image countdown timer is not paused by
     * onStop, so images need nothing.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(splashData != null && StringUtils2.isEqual(splashData.getType(), MediaType.VIDEO)) {
           videoView.start();
        }
    }

    @Override
    public void onStop() {
        if(splashData != null && StringUtils2.isEqual(splashData.getType(), MediaType.VIDEO)) {
            videoView.pause();
        }

        super.onStop();
    }

    /**
     * Image timeout handler, delivered on the main thread by observeOn; logs a timeout event with
     * the entry id, then dismisses.
     */
    private void onTimeout(Long aLong) throws Exception {
        EventLogger.send("app", "splash", "timeout", String.valueOf(splashData.getId()));
        dismiss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Binding must come first because every later step touches the bound views.
        ButterKnife.bind(this, view);

        splashModel = SplashInfoStore.getInstance().getSplashInfo();

        loadSplashData();

        // With no matching entry the fragment dismisses before any layout or playback work.
        if(splashData == null) {
            dismiss();
            return;
        }
        // Sizes the spacer view to the display cutout height so the content sits below the cutout.
        cutout.getLayoutParams().height = AppContextHolder.getCutoutHeight();

        if(StringUtils2.isEqual(splashData.getType(), MediaType.VIDEO)) {
            playVideo(splashData.getLocalPath());
        }
        else {
            loadImage(splashData.getLocalPath());
        }
    }

    /**
     * Returns with splashData still null when the arguments, the parcelled entry, the model or its
     * list is missing or empty. Matching uses SplashData.equals, which compares only ids: an
     * argument with id 7 selects the stored entry with id 7 even if its other fields differ.
     */
    private void loadSplashData() {
        Bundle args = getArguments();

        if(args == null) {
            return;
        }

        SplashData argSplashData = args.getParcelable("splash_data");

        if(argSplashData == null) {
            return;
        }

        if(splashModel == null) {
            return;
        }

        if(CollectionUtils.isEmpty(splashModel.getSplashes())) {
            return;
        }

        // the last matching entry wins
        for(SplashData one : splashModel.getSplashes()) {
            if(argSplashData.equals(one)) {
                splashData = one;
            }
        }
    }

    /**
     * Both listener callbacks return false, so Glide still sets the drawable or error on the view
     * itself. A failed load resets lastDisplayTime to 0, saves and dismisses; a successful one
     * starts the countdown and records the current time.
     */
    private void loadImage(@NonNull String url) {
        splashImage.setVisibility(View.VISIBLE);

        ((RequestBuilder) Glide.with(this).load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        splashData.setLastDisplayTime(0);
                        SplashInfoStore.getInstance().saveSplashInfo(splashModel);
                        dismiss();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        onImageShown();

                        splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        splashData.setLastDisplayTime(System.currentTimeMillis());
                        SplashInfoStore.getInstance().saveSplashInfo(splashModel);

                        return false;
                    }
                }).centerCrop()).into(splashImage);
    }

    /**
     * A missing file resets lastDisplayTime to 0, saves the model and dismisses without playing.
     * Otherwise the view is logged and the display time saved before playback starts.
     */
    private void playVideo(String localPath) {
        File file = new File(localPath);
        if(file.exists()) {
            EventLogger.send("app", "splash", "view", String.valueOf(splashData.getId()));
            logo.setVisibility(splashData.isTopLogo() ? View.VISIBLE : View.GONE);

            splashData.setLastDisplayTime(System.currentTimeMillis());
            SplashInfoStore.getInstance().saveSplashInfo(splashModel);

            // a loop count of 0 means the video loops until closed
            int videoLoopCount = 1;
            if(splashData.getDisplay() != null) {
                videoLoopCount = splashData.getDisplay().getDuration();
                infiniteDuration = videoLoopCount == 0;
                new StringBuilder().append("videoLoopCount : ").append(videoLoopCount);
                new StringBuilder().append("showInfiniteDuration : ").append(infiniteDuration);
            }

            videoView.setLoop(videoLoopCount == 0);
            videoView.setDataSource(Uri.fromFile(new File(localPath)));
            videoView.setVisibility(View.VISIBLE);
            closeBtn.setVisibility(splashData.isShowCloseButton() ? View.VISIBLE : View.GONE);

            // Final copy so the anonymous listener can read the loop count.
            final int loopCount = videoLoopCount;
            videoView.setListener(new AVFMediaPlayer.PlaybackListenerAdapter() {
                // Counts plays including the first one.
                private int playCount = 1;

                @Override
                public void onReady() {
                }

                @Override
                public void onEnd() {
                    // A loop count of 0 also restarts here, alongside the player's own looping
                    // flag.
                    if((loopCount == 0) || (playCount < loopCount)) {
                        ++playCount;
                        videoView.seekTo(0);
                        videoView.start();
                    }
                    else {
                        EventLogger.send("app", "splash", "timeout", String.valueOf(splashData.getId()));
                        dismiss();
                    }
                }
            });

            videoView.start();
        }
        else {
            splashData.setLastDisplayTime(0);
            SplashInfoStore.getInstance().saveSplashInfo(splashModel);

            dismiss();
        }
    }

    /**
     * Defaults to 3 seconds when the entry has no display settings. A duration of 0 schedules no
     * timer, so the splash stays until the close button or a link dismisses it.
     */
    private void startCountdown() {
        EventLogger.send("app", "splash", "view", String.valueOf(splashData.getId()));
        closeBtn.setVisibility(splashData.isShowCloseButton() ? View.VISIBLE : View.GONE);

        int duration = 3;
        if(splashData.getDisplay() != null) {
            duration = splashData.getDisplay().getDuration();
        }

        if(duration != 0) {
            disposables.add(Observable.timer(duration, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> onTimeout(aLong)));
        }

        logo.setVisibility(splashData.isTopLogo() ? View.VISIBLE : View.GONE);
    }

    /**
     * Any failure, for example no activity handling the uri, returns false instead of throwing,
     * letting the caller fall back to the link.
     */
    private boolean tryStartViewIntent(Activity activity, String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return true;
        } catch(Exception e) {
            return false;
        }
    }

    /**
     * When SchemeDispatcher resolves the uri, nothing is started here; the link is only recorded for
     * the dismiss callback. Otherwise the uri opens in WebViewActivity. clickedLink must be set
     * before dismiss, which passes it on.
     */
    private void openInternalLink(Activity activity, String uri) {
        Uri u = Uri.parse(uri);
        if(SchemeDispatcher.findHandler(u) != null) {
            clickedLink = uri;

            dismiss();
        }
        else {
            activity.startActivity(WebViewActivity.createIntent(activity,uri));
            clickedLink = uri;

            dismiss();
        }
    }

    /**
     * Parses the link as an intent: uri. When no activity handles it or the syntax is bad, nothing
     * opens, clickedLink stays unchanged and the fragment remains shown.
     */
    private void openIntentUri(Activity activity, String uri) {
        try {
            activity.startActivity(Intent.parseUri(uri, Intent.URI_INTENT_SCHEME));
            clickedLink = uri;

            dismiss();
        } catch(ActivityNotFoundException e) {

        } catch(URISyntaxException e) {
        }
    }

    /**
     * Tracks the ad click with the application context; it does not open anything or dismiss.
     */
    private void openAdUrl(String url) {
        AdClickHelper.trackClick(SodaApplication.getContext(), url);
    }

    /**
     * Logs the close event with the entry id before dismissing.
     */
    @OnClick(R.id.closeBtn)
    public void onClickCloseButton(View view) {
        EventLogger.send("app", "splash", "closeBtn", String.valueOf(splashData.getId()));
        dismiss();
    }

    /**
     * Ad tracking runs first whenever an ad url exists. With both link and scheme, an internal
     * scheme goes to openInternalLink; any other scheme is tried as a view intent, falling back to
     * the link as an intent uri. A scheme alone always goes to openInternalLink; a link alone
     * opens as an intent uri when external, otherwise internally. Exceptions are printed and
     * swallowed.
     */
    @OnClick(R.id.linkActionView)
    public void onClickLinkView(View view) {
        try {
            EventLogger.send("app", "splash", "clickBtn", String.valueOf(splashData.getId()));
            Activity activity = getActivity();
            if(activity == null) return;
            linkClicked = true;

            //광고 URL 호출
            if(splashData.getAd() != null && !StringUtils2.isEmpty(splashData.getAd().getUrl())) {
                openAdUrl(splashData.getAd().getUrl());
            }

            if(splashData.getLink().isEmpty() == false && splashData.getScheme().isEmpty() == false) {
                if(splashData.isInternalScheme()) {
                    openInternalLink(activity, splashData.getScheme());
                } else {
                    boolean result = tryStartViewIntent(activity, splashData.getScheme());
                    if(!result) {
                        openIntentUri(activity, splashData.getLink());
                    }
                }
            } else if(splashData.getScheme().isEmpty() == false) {
                openInternalLink(activity, splashData.getScheme());
            } else if(splashData.getLink().isEmpty() == false) {
                if(splashData.isExternal()) {
                    openIntentUri(activity, splashData.getLink());
                }
                else {
                    openInternalLink(activity, splashData.getLink());
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * True while the fragment is attached and visible, false otherwise; it does not dismiss
     * anything itself.
     */
    public boolean onBackPressed() {
        return isAdded() && isVisible();
    }

    /**
     * Runs pending transactions at once so the removal completes before the callback. An
     * IllegalStateException from the transaction is ignored and the callback still runs; with no
     * activity neither happens.
     */
    public void dismiss() {
        FragmentActivity activity = getActivity();

        if(activity != null) {
            try {
                activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
            }
            catch(IllegalStateException e) {
            }
            if(dismissCallback != null) dismissCallback.invoke(linkClicked, clickedLink);
        }
    }

    /**
     * Called from Glide's ready callback, so the countdown starts only once the image is actually
     * shown.
     */
    void onImageShown() {
        startCountdown();
    }

    /**
     * Package-private accessor; returns null when no stored entry matched.
     */
    SplashData getSplashData() {
        return splashData;
    }
}
