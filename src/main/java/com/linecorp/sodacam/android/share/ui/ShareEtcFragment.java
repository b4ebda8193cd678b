/*
 * Shows a pull-up sheet listing other apps that can receive a shared file. createInstance stores
 * the file Uri, a video flag and an exclusion flag as arguments. onCreateView reads them back,
 * builds a ShareEtcLayer, registers this fragment as the DoubleScrollLayout callback, opens the
 * sheet to half height and fades in the background. The callback methods forward scrolling and
 * flinging to the inner ScrollView. exitStart fades the background out and exitEnd removes the
 * fragment.
 */
package com.linecorp.sodacam.android.share.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.linecorp.sodacam.android.infra.widget.DoubleScrollLayout;
import com.fendezo.soda.android.R;

import unnamed.VisibilityAnimator;

/**
 * share 선택 화면만 띄우기 위한 fragment
 */
public class ShareEtcFragment extends Fragment implements DoubleScrollLayout.DoubleScrollCallback {

    public static String AREA_CODE_SHARE;
    private ShareEtcLayer shareEtcLayer;
    private DoubleScrollLayout doubleScrollLayout;
    private ScrollView scrollView;
    private View innerLayout;
    private boolean removeShareTypeListInEtcLayer;
    public static final String FRAGMENT_TAG = "photoEndShareEtcFragment";

    /**
     * These three bundle keys must match the ones read in onCreateView character for character.
     * shareFile must be non-null, because toString is called on it.
     */
    public static ShareEtcFragment createInstance(Uri shareFile, boolean isVideo, boolean removeShareTypeListInEtcLayer) {
        ShareEtcFragment shareEtcFragment = new ShareEtcFragment();
        Bundle bundle = new Bundle();
        bundle.putString("shareFragmentShareFile", shareFile.toString());
        bundle.putBoolean("shareFragmentContentType", isVideo);
        bundle.putBoolean("shareFramentRemoveShareTypeList", removeShareTypeListInEtcLayer);
        shareEtcFragment.setArguments(bundle);
        return shareEtcFragment;
    }

    private void finishThisFragment() {
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state. In that case the removal is not part of the restored state.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void exitEnd() {
        finishThisFragment();
    }

    @Override
    public void exitStart() {
        // This 300 ms fade mirrors the fade-in started in onCreateView.
        VisibilityAnimator.animateVisibilityWithDuration(getView().findViewById(R.id.gallery_view_share_etc_background), View.INVISIBLE, false, 300);
    }

    @Override
    public void fling(final int velocityY) {
        scrollView.fling(velocityY);
    }

    @Override
    public View getInnerView() {
        return innerLayout;
    }

    @Override
    public int getScrollY() {
        return scrollView.getScrollY();
    }

    /**
     * Back does not remove the fragment here; removal is left to exitEnd. Before onCreateView has
     * run, the layout is null and the press is ignored.
     */
    public void onBackPressed() {
        if(doubleScrollLayout != null) {
            doubleScrollLayout.animateToMax();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.gallery_view_share_fragment, container, false);
        // These defaults matter only when the fragment has no arguments, that is, when it was not
        // created through createInstance.
        String shareFilePath = "";
        boolean isVideo = false;
        Bundle arguments = getArguments();
        if (arguments != null) {
            shareFilePath = arguments.getString("shareFragmentShareFile");
            isVideo = arguments.getBoolean("shareFragmentContentType");
            removeShareTypeListInEtcLayer = arguments.getBoolean("shareFramentRemoveShareTypeList");
        }
        // The layer fills its icon rows inside its own constructor, so the list is complete before
        // the sheet starts animating.
        shareEtcLayer = new ShareEtcLayer(getActivity(), rootView, Uri.parse(shareFilePath), isVideo, removeShareTypeListInEtcLayer);
        scrollView = (ScrollView) rootView.findViewById(R.id.gallery_view_share_etc_scroll_view);
        innerLayout = rootView.findViewById(R.id.gallery_view_share_etc_visible_layout);
        doubleScrollLayout = (DoubleScrollLayout) rootView.findViewById(R.id.double_scroll_layout);
        doubleScrollLayout.setDoubleScrollListener(ShareEtcFragment.this);
        // The sheet opens at half its range rather than fully expanded.
        doubleScrollLayout.animateToFraction(0.5f);
        VisibilityAnimator.animateVisibilityWithDuration(rootView.findViewById(R.id.gallery_view_share_etc_background), View.VISIBLE, false, 300);
        return rootView;
    }

    /**
     * DoubleScrollLayout drives the inner ScrollView through this and the other forwarding
     * callbacks.
     */
    @Override
    public void scrollBy(final int l, final int t) {
        scrollView.scrollBy(l, t);
    }
}
