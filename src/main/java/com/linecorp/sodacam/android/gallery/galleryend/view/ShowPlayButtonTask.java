/*
 * Posted by pauseVideo to swap the pause icon for the play icon 300 ms after pausing.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view;

import com.linecorp.sodacam.android.utils.concurrent.CheckedRunnable;

class ShowPlayButtonTask extends CheckedRunnable {

    final GalleryItemHolder holder;

    ShowPlayButtonTask(GalleryItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void runTask() throws Exception {
        holder.updateControlButtons(true);
    }
}
