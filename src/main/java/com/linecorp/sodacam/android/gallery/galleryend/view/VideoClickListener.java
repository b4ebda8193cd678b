/*
 * Handles taps on a video page's surface and play button. Tapping the surface pauses playback, and
 * it toggles full mode only when the video is paused or not started. The play button resumes a
 * paused video or starts fresh playback once a Surface exists. It then turns full mode off in
 * share mode and on otherwise.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view;

import android.view.View;

import com.fendezo.soda.android.R;

import unnamed.AceLogger;

class VideoClickListener implements View.OnClickListener {

    final GalleryItemHolder holder;

    VideoClickListener(GalleryItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gallery_view_pager_item_video_view) {

            if (holder.player.isPaused() || holder.player.isStarted() == false) {
                holder.model.toggleFullMode();

                AceLogger.logShortEvent("photo", "touch", holder.model.fullMode.getValue() ? "toFullMode" : "fromFullMode");
            }
            holder.pauseVideo();

        } else if (v.getId() == R.id.gallery_view_pager_item_video_play_btn) {
            if (holder.player.isPaused()) {
                holder.player.resume();
            } else {
                if (holder.surface != null) {
                    holder.playButton.setVisibility(View.GONE);
                    // Releasing first resets any earlier playback before the same player gets the
                    // surface and URL, and the cover hides 300 ms later. The screen is kept on
                    // until showEndButton clears it.
                    holder.release();

                    holder.root.setKeepScreenOn(true);
                    holder.player.setSurface(holder.surface);
                    holder.player.playUri(holder.videoUrl);
                    holder.player.setListener(holder.playerListener);

                    holder.setImageVisibleDelayed(false, true);
                }
                if (holder.model.isShareMode()) {
                    holder.model.fullMode.onNext(false);
                } else {
                    holder.model.fullMode.onNext(true);
                }
            }
        }
    }
}
