package com.linecorp.sodacam.android.camera.layoutpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.linecorp.sodacam.android.camera.layoutpicture.data.GridOption;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Layout picture: each shot fills the next cell of the grid; tapping a filled cell twice retakes that
 *  cell without adding a shot; its retake tutorial shows only in layout mode. */
@RunWith(RobolectricTestRunner.class)
public class LayoutPictureViewModelTest {
  @Test
  public void shotsFillTheCellsInOrderAndATappedCellIsRetaken() {
    LayoutPictureViewModel layout = new LayoutPictureViewModel(RuntimeEnvironment.getApplication());
    TestObserver<kotlin.Unit> tutorial = layout.getTutorialObservable().test();
    layout.showLayoutPicture(); // the camera's hint request outside layout mode: no "tap to retake" tutorial
    tutorial.assertNoValues();
    layout.toggleLayoutMode();
    layout.setGridOption(GridOption.TWO_BY_TWO);
    TestObserver<Integer> added = layout.getAddedIndexObservable().test();
    TestObserver<kotlin.Unit> retakes = layout.getRetakeRequestObservable().test();

    for (int shot = 0; shot < 4; shot++) layout.addShot();
    added.assertValues(0, 1, 2, 3);
    assertEquals(4, layout.getShotCount());
    assertEquals(0, layout.getSelectedIndex());

    // The top-right cell (screen coordinates, y from the top).
    layout.onLayoutTapped(0.75f, 0.25f);
    assertEquals(1, layout.getPendingIndex());
    layout.onLayoutTapped(0.75f, 0.25f);
    retakes.assertValueCount(1);
    assertEquals(1, layout.getSelectedIndex());

    layout.addShot();
    added.assertValues(0, 1, 2, 3, 1);
    assertEquals(4, layout.getShotCount());
    assertTrue(layout.hasLayout());

    layout.exitLayoutMode();
    assertEquals(0, layout.getShotCount());
  }

  @Test
  public void undoAfterTheLastCellSelectsThatCell() {
    LayoutPictureViewModel layout = new LayoutPictureViewModel(RuntimeEnvironment.getApplication());
    layout.toggleLayoutMode();
    layout.setGridOption(GridOption.TWO_BY_TWO);
    for (int shot = 0; shot < 4; shot++) layout.addShot();
    assertEquals(0, layout.getSelectedIndex());

    layout.undoLastShot();
    assertEquals(3, layout.getSelectedIndex());
    assertEquals(3, layout.getShotCount());
  }
}
