/*
 * Runs as a checked task that hands its work to the fragment's controller, doBackgroundWork, on
 * whatever thread executes it.
 */
package unnamed;

import com.linecorp.sodacam.android.utils.concurrent.CheckedRunnable;

class DelegatingTask extends CheckedRunnable {
    final GalleryViewFragment fragment;

    DelegatingTask(GalleryViewFragment fragment){
        this.fragment = fragment;
    }


    @Override
    public void runTask() throws Exception {
        // The controller is read when the task runs, not when it is built, so it uses whichever
        // controller the fragment holds at that moment.
        this.fragment.controller.doBackgroundWork();
    }
}
