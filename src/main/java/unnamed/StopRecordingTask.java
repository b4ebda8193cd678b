/*
 * Ends a recording on outerTask's owner: it clears the recording and swipe-lock flags, tells the
 * record view, re-enables events, posts RecordingStoppedRunnable through MainThreadPoster and
 * hides the progress view.
 */
package unnamed;

import com.linecorp.sodacam.android.utils.concurrent.CheckedRunnable;
import unnamed.MainThreadPoster;

class StopRecordingTask extends CheckedRunnable
{
    StopRecordingTask(OuterTask outer)
    {
        outerTask = outer;
    }

    @Override
    public void runTask() throws Exception
    {
        outerTask.owner.model.isVideoRecording = false;
        outerTask.owner.model.lockSwipe = false;
        outerTask.owner.recordView.onRecordingStopped();
        outerTask.owner.eventController.setEnabled(true);
        MainThreadPoster.post(new RecordingStoppedRunnable(this));
        outerTask.owner.progressView.hide();
    }

    final OuterTask outerTask;
}
