package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.linecorp.sodacam.android.ep.model.EPSkinToneType;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.EPSkinToneBottomView.SkinToneMode;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.undoredo.EPSkinToneUndoRedoViewModel;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.undoredo.SkinToneUndoRedoItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxConvertKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.SkinToneEvent;

/**
 * Skin tone: an auto slider value goes to the engine's controller as an event, its drag lands on
 * the undo stack (a VIP edit), undo and redo put the old and new values back on the photo, and a
 * manual brush step undone asks the controller to step its brush history back.
 */
@RunWith(RobolectricTestRunner.class)
public class EPSkinToneUndoTest {
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void autoValueAppliesAndUndoes() {
    EPSkinToneViewModel viewModel = new EPSkinToneViewModel();
    EPSkinToneUndoRedoViewModel undoRedo = new EPSkinToneUndoRedoViewModel();
    List<SkinToneEvent> toController = new ArrayList<>();
    RxConvertKt.asObservable(viewModel.getEventFlowValue(), EmptyCoroutineContext.INSTANCE).subscribe(toController::add);
    List<SkinToneEvent> manualSteps = new ArrayList<>();
    RxConvertKt.asObservable(undoRedo.manualUndoEvent(), EmptyCoroutineContext.INSTANCE).subscribe(manualSteps::add);
    idle();

    viewModel.setPercentValue(SkinToneMode.AUTO, EPSkinToneType.COOL_WARM, 40);
    SkinToneUndoRedoItem.Auto drag = new SkinToneUndoRedoItem.Auto(EPSkinToneType.COOL_WARM, 0f, 0.4f);
    undoRedo.pushStack(drag);
    idle();
    assertEquals(new SkinToneEvent.UpdateAutoValue(EPSkinToneType.COOL_WARM, 0.4f), toController.get(toController.size() - 1));
    assertEquals(40, viewModel.getPercentValue(SkinToneMode.AUTO, EPSkinToneType.COOL_WARM));
    assertTrue(undoRedo.getHasVipItemState().getValue());
    assertTrue(undoRedo.undoRedoState().getValue());

    // The screen's undo: the stack gives the step back and its old value is put on the photo.
    SkinToneUndoRedoItem undone = undoRedo.undo();
    assertSame(drag, undone);
    viewModel.restoreValue(drag.getType(), drag.getOldValue());
    idle();
    assertEquals(new SkinToneEvent.UpdateAutoValue(EPSkinToneType.COOL_WARM, 0f), toController.get(toController.size() - 1));
    assertEquals(0f, viewModel.getValue(SkinToneMode.AUTO, EPSkinToneType.COOL_WARM), 0f);
    assertFalse(undoRedo.undoRedoState().getValue());
    assertFalse(undoRedo.getHasVipItemState().getValue());

    assertSame(drag, undoRedo.redo());
    viewModel.restoreValue(drag.getType(), drag.getNewValue());
    idle();
    assertEquals(0.4f, viewModel.getValue(SkinToneMode.AUTO, EPSkinToneType.COOL_WARM), 0f);
    assertTrue(undoRedo.undoRedoState().getValue());

    // A manual brush stroke undone goes to the controller as a manual step back.
    SkinToneUndoRedoItem.Manual stroke = new SkinToneUndoRedoItem.Manual(0.2f, 0.1f);
    undoRedo.pushStack(stroke);
    idle();
    assertSame(stroke, undoRedo.undo());
    idle();
    assertEquals(1, manualSteps.size());
    assertEquals(new SkinToneEvent.ManualUndo(stroke), manualSteps.get(0));
    assertFalse(undoRedo.isProcessing().getValue());
  }
}
