package unnamed;

import android.graphics.Point;

import com.linecorp.sodacam.android.utils.concurrent.CheckedRunnable;

/**
 * Forwards a stored tap point to the controller's capture view; an exception from showFocusAt propagates
 * out of runTask.
 */
class PointTapTask extends CheckedRunnable {
    final CameraTakeController takeController;
    final Point point;

    PointTapTask( CameraTakeController takeController, Point point ) {
      this.takeController = takeController;
      this.point = point;
    }

    @Override
    public void runTask() throws Exception {
      takeController.captureView.showFocusAt( point );
    }
  }
