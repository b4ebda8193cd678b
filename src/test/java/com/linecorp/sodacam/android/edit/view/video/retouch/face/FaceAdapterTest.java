/*
 * Drives the face adapter through a submit, a selection and a progress update. After each step it
 * sleeps and drains the main looper until the adapter's current list shows the result, because
 * these updates land only after the looper runs. The progress row counts in the current list but
 * not in getFaceItems.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.edit.view.video.face.FaceClusteringViewModel;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.FaceItem;

/** The video-retouch face list: faces arrive behind the progress row, and selecting a face moves the mark. */
@RunWith(RobolectricTestRunner.class)
public class FaceAdapterTest {
  /**
   * Builds an unselected face whose path comes from the id, so face(2) has /faces/2.jpg.
   */
  private static FaceItem face(int id) {
    return new FaceItem(new FaceClusteringViewModel.ClusteringFaceData(id, "/faces/" + id + ".jpg"), false);
  }

  /**
   * Polls until the displayed list has the given size or the deadline ends. The caller asserts
   * afterwards, so a timeout shows as a failed assertion instead of a hang.
   */
  private static void settle(FaceAdapter adapter, int size) throws InterruptedException {
    for (Deadline wait = Deadline.start(); wait.running() && adapter.getCurrentList().size() != size; ) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  @Test
  public void facesArriveAndSelectionMoves() throws Exception {
    AtomicInteger appeared = new AtomicInteger();
    FaceAdapter adapter = new FaceAdapter(appeared::incrementAndGet);

    adapter.submitFaceItems(Arrays.asList(face(1), face(2)));
    // Two faces plus the progress row make three displayed rows.
    settle(adapter, 3);
    assertEquals(2, adapter.getFaceItems().size());
    // The callback given to the constructor fired once when the first faces arrived.
    assertEquals(1, appeared.get());

    // Null stands for no earlier selection. The new face is a fresh object with id 2, so the mark
    // has to be matched by id.
    adapter.updateSelection(null, face(2));
    for (Deadline wait = Deadline.start(); wait.running() && !adapter.findFaceById(2).isSelected(); ) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(adapter.findFaceById(2).isSelected());
    assertFalse(adapter.findFaceById(1).isSelected());

    // At 100 percent the progress row leaves, and only the two faces stay.
    adapter.updateProgress(100);
    settle(adapter, 2);
    assertEquals(2, adapter.getCurrentList().size());
  }
}
