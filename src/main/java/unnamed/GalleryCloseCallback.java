package unnamed;

/**
 * Title bar listener. A back-button click logs the event and then finishes the hosting activity.
 */
class GalleryCloseCallback implements GalleryTitleBar.GalleryTitleListener {
    final GalleryFragment fragment;

    GalleryCloseCallback(GalleryFragment galleryFragment) {
        this.fragment = galleryFragment;
    }

    @Override
    public void onBackButtonClicked() {
        // Logged before finish() so the event is recorded while the activity is still alive.
        AceLogger.logShortEvent("gallery", "top", "close");
        fragment.getActivity().finish();
    }

    @Override
    public void onEditClicked() {
        GalleryFragment.access$3300(this.fragment, true);
    }

    @Override
    public void cancelClick() {
        GalleryFragment.access$3300(this.fragment, false);
    }
}
