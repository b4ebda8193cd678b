/*
 * Finishes a video recording for the camera controller once muxing ends. onError cancels the video
 * task, ends the save state and shows a failure dialog that cannot be cancelled. onCompleted
 * cancels the task and, when auto-save is on, moves the file to a new media path and registers it.
 * It then reports the recording and ends the save state. Progress updates are ignored.
 */
package unnamed;

import com.linecorp.sodacam.android.utils.FileUtils;
import com.linecorp.sodacam.android.utils.MediaFileNamer;
import com.linecorp.sodacam.android.utils.MediaSaver;
import com.linecorp.sodacam.android.utils.PopupDialog;
import com.fendezo.soda.android.R;

class VideoSaveCallback implements VideoMuxerTask.MuxerCallback {
   final CameraTakeController outer;

   VideoSaveCallback(CameraTakeController outer) {
      this.outer = outer;
   }

   @Override
   public void onError() {
      VideoTaskManager.getInstance().cancel();
      this.outer.previewController.onSaveFinished();
      PopupDialog.Builder builder = new PopupDialog.Builder(this.outer.owner);
      builder.setMessage(R.string.common_alert_savevideofailed);
      builder.setPositiveButton(R.string.common_ok, new SaveFailedDialogListener(this));
      builder.setCancelable(false);
      builder.show();
   }

   @Override
   public void onProgress(int current, int total) {
   }

   @Override
   public void onCompleted() {
      VideoTaskManager.getInstance().cancel();
      if (CameraPrefs.getInstance().isAutoSave()) {
         String filePath = MediaFileNamer.newVideoFilePath();
         // The recorded file is renamed to the new path before MediaSaver registers it with
         // location and duration, and the taken file name is then set to match.
         FileUtils.renameFile(this.outer.videoRecorder.getVideoInfo().getFilePath(), filePath);
         MediaSaver.saveVideo(filePath, 0, this.outer.model.location, this.outer.videoRecorder.getVideoInfo().getDuration());
         this.outer.model.setTakenFileName(filePath);
         this.outer.eventController.onTakenFileSaved();
      }

      this.outer.eventController.onVideoRecorded(this.outer.videoRecorder.getVideoInfo());
      this.outer.previewController.onSaveFinished();
   }
}
