package com.linecorp.sodacam.android.ep.photo.portrait.feature.faceangle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.faceangle.model.EPFaceAngle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxConvertKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.EPFaceAngleFocus;
import unnamed.FocusProgressAction;

/**
 * Face angle: a deep link's key picks its angle (an unknown key falls back to vertical); a value
 * set on the focused face goes to the face rotation controller as that face's angle of that kind,
 * the angle reads as modified for that face only, and the click log names the changed angle.
 */
@RunWith(RobolectricTestRunner.class)
public class EPFaceAngleTest {
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void angleGoesToTheFocusedFace() {
    EPFaceAngleViewModel viewModel = new EPFaceAngleViewModel();
    List<FocusProgressAction.SetProgress> commands = new ArrayList<>();
    RxConvertKt.asObservable(viewModel.getSelectionEvents(), EmptyCoroutineContext.INSTANCE).subscribe(commands::add);
    List<Object> horizontalModified = new ArrayList<>();
    RxConvertKt.asObservable(viewModel.isModifiedFlow(EPFaceAngle.Horizontal), EmptyCoroutineContext.INSTANCE)
        .subscribe(horizontalModified::add);

    viewModel.applyFaceAngle("nosuchangle");
    idle();
    assertEquals(EPFaceAngle.Vertical, viewModel.currentFocusValue().getItem());
    viewModel.applyFaceAngle("horizontal");
    viewModel.setFocusedTrackId(1);
    idle();
    assertEquals(new EPFaceAngleFocus(1, EPFaceAngle.Horizontal), viewModel.currentFocusValue());
    assertFalse(viewModel.getAnyChanged().getValue());

    viewModel.updateScale(0.4f, true);
    idle();
    assertEquals(new FocusProgressAction.SetProgress(new EPFaceAngleFocus(1, EPFaceAngle.Horizontal), 0.4f),
        commands.get(commands.size() - 1));
    assertTrue(viewModel.getAnyChanged().getValue());
    assertEquals(true, horizontalModified.get(horizontalModified.size() - 1));
    assertEquals(0.4f, viewModel.getFaceAngleValue(new EPFaceAngleFocus(1, EPFaceAngle.Horizontal)), 0f);

    // Another face has no angle change.
    viewModel.setFocusedTrackId(2);
    idle();
    assertEquals(false, horizontalModified.get(horizontalModified.size() - 1));
    assertEquals(new EPNClickEvent.FaceAngle(Collections.singletonMap(EPFaceAngle.Horizontal, 0.4f)),
        viewModel.faceAngleFeature(List.of(2, 1)));
  }
}
