package com.linecorp.sodacam.android.ep.photo.portrait.feature.firm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fendezo.baobab.editor.image.ImageEditor;
import com.fendezo.baobab.editor.image.controller.ImageAiContentsController;
import com.fendezo.baobab.render.RendererType;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.firm.model.EPFirmMode;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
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
import unnamed.UndoRedoState;

/**
 * Firm's adjust (eraser/restore) mode: the AI-content mask's undo and redo states reach the
 * screen's undo and redo buttons as they are (a stroke can be undone, not redone). The engine's
 * mask history is native, so its answer is put on the controller's state streams here.
 */
@RunWith(RobolectricTestRunner.class)
public class EPFirmAdjustUndoRedoTest {
  @SuppressWarnings("unchecked")
  @Test
  public void adjustStrokeEnablesUndoNotRedo() {
    ImageEditor editor = new ImageEditor(0, 0, null, new DeviceInfoProvider(RuntimeEnvironment.getApplication()),
        new EditorDefaults(), RendererType.DEFAULT, new PreviewBitmapLoader() {}, null);
    ImageAiContentsController ai = editor.aiContentsController();
    EPFirmViewModel viewModel = new EPFirmViewModel(editor.firmController(), ai);
    List<UndoRedoState> buttons = new ArrayList<>();
    RxConvertKt.asObservable(viewModel.undoRedoStateFlow(), EmptyCoroutineContext.INSTANCE).subscribe(buttons::add);
    viewModel.selectMode(EPFirmMode.ADJUST_ERASER, false, false);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(EPFirmMode.ADJUST_ERASER, viewModel.observeModeState().getValue());

    ((BehaviorSubject<Boolean>) ai.undoableObservable()).onNext(true);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(new UndoRedoState(true, false), buttons.get(buttons.size() - 1));
  }
}
