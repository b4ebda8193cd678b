package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.undoredo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.GenerativeFillStackItem;

/**
 * The generative fill's history: undo goes back to the previous result (none before the first: the original),
 * redo brings the undone result back, a new result drops what was undone, and the undo button's state follows.
 */
@RunWith(RobolectricTestRunner.class)
public class EPGenerativeFillUndoRedoTest {
  @Test
  public void undoRestoresThePreviousResultAndRedoBringsItBack() {
    EPGenerativeFillUndoRedo history = new EPGenerativeFillUndoRedo();
    history.pushStack(new GenerativeFillStackItem("first.png", null, 1f));
    history.pushStack(new GenerativeFillStackItem("second.png", null, 1f));
    ShadowLooper.idleMainLooper();
    assertTrue(history.getState().getValue());

    history.undo();
    assertEquals("first.png", history.getCurrentItemName());
    assertEquals("second.png", history.redo().getPath());
    assertEquals("second.png", history.getCurrentItemName());

    history.undo();
    history.pushStack(new GenerativeFillStackItem("third.png", null, 1f));
    assertNull(history.redo());
    assertEquals("third.png", history.getCurrentItemName());

    history.undo();
    history.undo();
    ShadowLooper.idleMainLooper();
    assertNull(history.getCurrentItemName());
    assertFalse(history.getState().getValue());
  }
}
