/*
 * Shows one splash entry, an image or a video, over the current activity, then removes itself. The
 * entry passed in is matched against the stored splash info so that its last display time can be
 * updated and saved with the whole model. The time is reset to 0 when the media is missing. Images
 * close after a timer, and videos hand their duration to a playback listener. Taps on the close
 * button or the link view log an event. A tap on the link view opens the link as an intent URI,
 * through the in-app scheme route or in a web view.
 */
package com.linecorp.sodacam.android.splash;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.naver.gfpsdk.internal.util.CollectionUtils;
import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.scheme.SchemeActivity;
import com.linecorp.sodacam.android.splash.model.LinkType;
import com.linecorp.sodacam.android.splash.model.SplashData;
import com.linecorp.sodacam.android.splash.model.SplashModel;
import com.linecorp.sodacam.android.splash.model.MediaType;
import com.linecorp.sodacam.android.utils.StringUtils2;
import com.linecorp.sodacam.android.webview.WebViewActivity;
import com.fendezo.soda.android.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;
import unnamed.EventLogger;
import unnamed.SchemeRouter2;
import unnamed.SplashInfoStore;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.ViewAnimator;

public class SplashDialogFragment extends Fragment {

    public static final String TAG = "SplashDialogFragment";
    @BindView(R.id.imageView) ImageView splashImage;
    @BindView(R.id.closeBtn) TextView closeBtn;
    @BindView(R.id.linkActionView) View linkActionView;
    @BindView(R.id.videoView) AVFMediaPlayer videoView;

    /**
     * Run after a link has been opened, if it has been set.
     */
    private Runnable closeCallback;
    SplashModel splashModel;
    /**
     * Points into splashModel's list rather than at the argument, so changes to it are written by
     * saveSplashInfo.
     */
    SplashData splashData;

    /**
     * Holds the image timer. onDestroyView clears it so that onTimeout cannot fire after the view
     * is gone.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public static SplashDialogFragment newInstance(@NonNull SplashData splashData) {

        SplashDialogFragment fragment = new SplashDialogFragment();
        Bundle args = new Bundle();
        // The key must match the one read back in onViewCreated.
        args.putParcelable("splash_data", splashData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override @Nullable public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lan_splash_dialog, container, false);
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        this.splashModel = SplashInfoStore.getInstance().getSplashInfo();

        // 전달된 SplashData 로 splashModel에서 올바른 SplashData를 찾아옵니다.
        Bundle arguments = getArguments();
        if(arguments != null) {
            SplashData data = arguments.getParcelable("splash_data");
            if(data != null && splashModel != null && !CollectionUtils.isEmpty(splashModel.getSplashes())) {
                // The loop does not break, so if several stored entries equal the argument, the
                // last one is used.
                for(SplashData splashData : splashModel.getSplashes()) {
                    if(data.equals(splashData)) {
                        this.splashData = splashData;
                    }
                }
            }
        }

        // Reached when there are no arguments, no stored model, an empty list or no equal entry.
        // Returning here skips every view setup.
        if(this.splashData == null) {
            dismiss();
            return;
        }

        if(StringUtils2.equals(this.splashData.getType(), MediaType.VIDEO)) {

            String videoPath = this.splashData.getLocalPath();
            File videoFile = new File(videoPath);

            if(!videoFile.exists()) {
                // Resetting the time to 0 and saving it records this entry as not shown.
                this.splashData.setLastDisplayTime(0);
                SplashInfoStore.getInstance().saveSplashInfo(splashModel);
                dismiss();
                return;
            }

            // The time is stamped and saved before playback starts.
            this.splashData.setLastDisplayTime(System.currentTimeMillis());
            SplashInfoStore.getInstance().saveSplashInfo(splashModel);

            // The default of 1 is used only when the entry has no display settings.
            int duration = 1;
            if(this.splashData.getDisplay() != null) {
                duration = this.splashData.getDisplay().getDuration();
            }

            videoView.setDataSource(Uri.fromFile(videoFile));
            videoView.setVisibility(View.VISIBLE);
            closeBtn.setVisibility(this.splashData.isShowCloseButton() ? View.VISIBLE : View.GONE);

            int finalDuration = duration;
            videoView.setListener(new VideoPlaybackListener(this, finalDuration));
            videoView.start();
        } else {
            // decodeFile returns null for a missing or undecodable file, and both cases are
            // handled like a missing video.
            Bitmap bitmap = BitmapFactory.decodeFile(this.splashData.getLocalPath());
            if(bitmap == null) {
                this.splashData.setLastDisplayTime(0);
                SplashInfoStore.getInstance().saveSplashInfo(splashModel);
                dismiss();
                return;
            }

            closeBtn.setVisibility(this.splashData.isShowCloseButton() ? View.VISIBLE : View.GONE);

            // The default is 3 seconds when there are no display settings.
            int duration = 3;
            if(this.splashData.getDisplay() != null) {
                duration = this.splashData.getDisplay().getDuration();
            }

            // The timer emits once. It is observed on the main thread so that onTimeout can touch
            // views. For a duration of 5, the splash closes 5 seconds after the view is created
            // unless it is closed earlier.
            this.compositeDisposable.add(Observable.timer(duration, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((l) -> SplashDialogFragment.this.onTimeout(l)));

            splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.splashData.setLastDisplayTime(System.currentTimeMillis());
            SplashInfoStore.getInstance().saveSplashInfo(splashModel);

            splashImage.setImageBitmap(bitmap);
            ViewAnimator.fadeIn(splashImage, 0, false);
        }

    }

    final void dismiss() {
        // The fragment removes itself through the activity's fragment manager. Committing with
        // state loss allowed means the removal still goes ahead after the activity has saved its
        // state.
        getActivity().getFragmentManager().beginTransaction().remove(SplashDialogFragment.this).commitAllowingStateLoss();
    }

    @OnClick(R.id.closeBtn) public void onClickCloseButton(View v) {
        EventLogger.send("app", "splash", "closeBtn", String.valueOf(this.splashData.getId()));
        dismiss();
    }

    @OnClick(R.id.linkActionView) public void onClickLinkView(View v) {

        // A tap on an entry with no link does nothing, including logging.
        if(StringUtils2.isEmpty(this.splashData.getLink())) {
            return;
        }

        String linkUrl = this.splashData.getLink();
        String linkType = this.splashData.getLinkType();

        try {
            EventLogger.send("app", "splash", "clickBtn", String.valueOf(this.splashData.getId()));
            Activity activity = getActivity();
            if(activity == null) {
                return;
            }
            // The ad click is tracked before any navigation, and only when the ad URL is not
            // empty.
            if(this.splashData.getAd() != null && !StringUtils2.isEmpty(this.splashData.getAd().getUrl())) {
                String pcUrl = this.splashData.getAd().getUrl();
                AdClickHelper.trackClick(SodaApplication.getContext(), pcUrl);
            }
            if (StringUtils2.equals(linkType, LinkType.INTENT_URI)) {
                // The parsed intent gets the browsable category, loses its explicit component and
                // selector, and has all URI grant flags cleared. It therefore resolves like a
                // browsable link, with no fixed target and no URI permission grants.
                Intent linkIntent = Intent.parseUri(linkUrl, Intent.URI_INTENT_SCHEME);
                linkIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                linkIntent.setComponent(null);
                linkIntent.setSelector(null);
                linkIntent.setFlags(linkIntent.getFlags()
                        & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                activity.startActivity(linkIntent);
                dismiss();
                if(closeCallback != null) {
                    closeCallback.run();
                }
            } else {
                // A link with no in-app route opens in the web view. Otherwise SchemeActivity
                // receives the link as its data.
                if (SchemeRouter2.resolveRoute(Uri.parse(linkUrl)) == null) {
                    activity.startActivity(WebViewActivity.createIntent(activity, linkUrl));
                    dismiss();
                    if(closeCallback != null) {
                        closeCallback.run();
                    }
                } else {
                    Intent intent = new Intent(activity, SchemeActivity.class);
                    intent.setData(Uri.parse(linkUrl));
                    activity.startActivity(intent);
                    dismiss();
                    if(closeCallback != null) {
                        closeCallback.run();
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void onTimeout(Long aLong) throws Exception {
        // Runs only for images, because the timer is set up only in that branch.
        EventLogger.send("app", "splash", "timeout", String.valueOf(this.splashData.getId()));
        dismiss();
    }

    @Override public void onPause() {

        // The null check covers the case where onViewCreated dismissed early without finding an
        // entry.
        if(this.splashData != null && StringUtils2.equals(this.splashData.getType(), MediaType.VIDEO)) {
            this.videoView.pause();
        }

        super.onPause();
    }

    @Override public void onResume() {
        super.onResume();
        if(this.splashData != null && StringUtils2.equals(this.splashData.getType(), MediaType.VIDEO)) {
            // This also runs on the first resume after onViewCreated has already started playback.
            this.videoView.start();
        }
    }

    @Override public void onDestroyView() {
        videoView.clearAnimation();
        // Clearing the disposables cancels a pending timer before the player is released.
        this.compositeDisposable.clear();
        videoView.release();
        super.onDestroyView();
    }

}
