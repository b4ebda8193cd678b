/*
 * Wires the proportions view model and the undo/redo view model to the editor's proportion
 * controller the same way the screen does. Every command from either view model is recorded in one
 * list and then applied to the controller, so the last entry is always the newest command. Slider
 * events from both view models also go into one shared list. The test then walks through picking a
 * part, a committed drag, VIP flags pushed on the controller's subject, and undo and redo.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fendezo.baobab.editor.image.ImageEditor;
import com.fendezo.baobab.editor.image.controller.ImageProportionController;
import com.fendezo.baobab.render.RendererType;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.model.EPProportions;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.model.EPProportionsLongLegMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxConvertKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DeviceInfoProvider;
import unnamed.EditorDefaults;
import unnamed.PreviewBitmapLoader;
import unnamed.ProportionCommand;
import unnamed.ProportionState;
import unnamed.ProportionsValueCommandKt;

/**
 * Proportions: picking a part sends its mode to the editor's proportion controller (long leg
 * starts in its upper mode), a finished drag sets the strength and adds an engine stack entry, the
 * drag is an undo step whose undo steps the engine back and resets the slider, and a VIP part in
 * use (as the controller reports) makes the edit VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class EPProportionsUndoTest {
  /**
   * idleFor moves the main looper's clock ahead by 100 ms. This runs tasks posted with short
   * delays as well as tasks that are already due.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }

  @Test
  public void partDragUndoAndVip() {
    ImageEditor editor = new ImageEditor(0, 0, null, new DeviceInfoProvider(RuntimeEnvironment.getApplication()),
        new EditorDefaults(), RendererType.DEFAULT, new PreviewBitmapLoader() {}, null);
    ImageProportionController controller = editor.proportionController();
    EPProportionsViewModel viewModel = new EPProportionsViewModel();
    EPProportionsUndoRedoViewModel undoRedo = new EPProportionsUndoRedoViewModel(controller);
    // The screen runs both view models' commands on the controller.
    List<ProportionCommand> commands = new ArrayList<>();
    // Each command is recorded first and then applied, which keeps the list in the same order as
    // the controller received the commands.
    RxConvertKt.asObservable(viewModel.getActionFlow(), EmptyCoroutineContext.INSTANCE).subscribe(command -> {
      commands.add(command);
      command.apply(controller);
    });
    RxConvertKt.asObservable(undoRedo.getActionFlow(), EmptyCoroutineContext.INSTANCE).subscribe(command -> {
      commands.add(command);
      command.apply(controller);
    });
    List<ProportionState> slider = new ArrayList<>();
    RxConvertKt.asObservable(undoRedo.eventFlow(), EmptyCoroutineContext.INSTANCE).subscribe(slider::add);
    // Both slider event streams write into one list, so the undo check sees events from either
    // view model.
    RxConvertKt.asObservable(viewModel.getUiEventFlow(), EmptyCoroutineContext.INSTANCE).subscribe(slider::add);
    idle();

    viewModel.setItem(EPProportions.LongLeg);
    idle();
    assertTrue(commands.contains(new ProportionCommand.SetProportions(EPProportions.LongLeg)));
    assertEquals(EPProportionsLongLegMode.UpperMode, viewModel.getLongLegModeValue());
    assertTrue(commands.contains(new ProportionCommand.SetLongLegMode(EPProportionsLongLegMode.UpperMode)));

    viewModel.setItem(EPProportions.Size);
    // The value 0.35 is set as a finished drag. The stack entry below records it as going from 0
    // to 0.35, so undoing it should return the slider to 0.
    viewModel.setValue(0.35f, true);
    undoRedo.pushStack(ProportionsValueCommandKt.ProportionsValueCommand(EPProportions.Size, 0f, 0.35f, EPProportionsLongLegMode.None));
    idle();
    assertEquals(new ProportionCommand.SetProgress(0.35f, true), commands.get(commands.size() - 1));
    assertTrue(undoRedo.modifiedFlow().getValue());

    // The flag lists have one entry for each part. With only the first flag set, the edit is not
    // VIP; with only the second set, it is.
    controller.getDistortionFlagsSubject().onNext(Arrays.asList(true, false, false));
    idle();
    assertFalse(undoRedo.getVipState().getValue());
    controller.getDistortionFlagsSubject().onNext(Arrays.asList(false, true, false));
    idle();
    assertTrue(undoRedo.getVipState().getValue());

    // The list is cleared so that only the events caused by the undo are compared.
    slider.clear();
    undoRedo.undo();
    idle();
    assertEquals(ProportionCommand.Undo.INSTANCE, commands.get(commands.size() - 1));
    // Undo sends a single SetProgress event carrying the entry's starting value of 0.
    assertEquals(Arrays.asList(new ProportionState.SetProgress(0f)), slider);
    // With the only stack entry undone, the edit no longer counts as modified.
    assertFalse(undoRedo.modifiedFlow().getValue());
    undoRedo.redo();
    idle();
    assertEquals(ProportionCommand.Redo.INSTANCE, commands.get(commands.size() - 1));
  }
}
