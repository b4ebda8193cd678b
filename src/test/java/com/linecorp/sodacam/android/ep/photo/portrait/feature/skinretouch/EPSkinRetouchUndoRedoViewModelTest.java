/*
 * Pushes two draw actions for the same brush item, first with the normal brush and then with the
 * eraser, and checks the undo view model after each push. hasEraser becomes true only once the
 * eraser stroke is on the stack. selectedItems lists the shared item once, even though two strokes
 * hold it, so items are not repeated per stroke.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendezo.common.beauty.domain.model.Beauty;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EPSkinRetouchBrushType;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.undoredo.EPSkinRetouchUndoRedoViewModel;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.undoredo.SkinRetouchAction;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.SkinRetouchItem;

/** The skin retouch undo history knows whether an eraser stroke is on it and which items were drawn. */
@RunWith(RobolectricTestRunner.class)
public class EPSkinRetouchUndoRedoViewModelTest {
  @Test
  public void eraserStrokeAndDrawnItems() {
    Beauty beauty = new Beauty();
    beauty.setKeyName("smooth");
    SkinRetouchItem.BrushItem item = new SkinRetouchItem.BrushItem(beauty, 0, 0, 3, 1f);
    EPSkinRetouchUndoRedoViewModel viewModel = new EPSkinRetouchUndoRedoViewModel();

    viewModel.pushStack(new SkinRetouchAction.DrawAction(item, EPSkinRetouchBrushType.NORMAL));
    assertFalse(viewModel.hasEraser());
    viewModel.pushStack(new SkinRetouchAction.DrawAction(item, EPSkinRetouchBrushType.ERASER));
    assertTrue(viewModel.hasEraser());
    assertEquals(Collections.singletonList(item), viewModel.selectedItems());
  }
}
