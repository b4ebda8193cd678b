package com.linecorp.sodacam.android.ep.photo.portrait.feature.firm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fendezo.baobab.editor.image.ImageEditor;
import com.fendezo.baobab.render.RendererType;
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.firm.model.EPFirmMode;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxConvertKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DeviceInfoProvider;
import unnamed.EditorDefaults;
import unnamed.PreviewBitmapLoader;

/**
 * Skin firm on the editor's firm controller: the automatic firm starts at full strength and keeps
 * the strength set after, the edit's report carries what was used, and a user cancel of the
 * automatic firm resets the slider's brush. (The manual brush sizes itself on the GL render chain,
 * a stand-in that needs a surface, so it is left out.)
 */
@RunWith(RobolectricTestRunner.class)
public class EPFirmTest {
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void manualAndAutoFirm() {
    ImageEditor editor = new ImageEditor(0, 0, null, new DeviceInfoProvider(RuntimeEnvironment.getApplication()),
        new EditorDefaults(), RendererType.DEFAULT, new PreviewBitmapLoader() {}, null);
    EPFirmViewModel viewModel = new EPFirmViewModel(editor.firmController(), editor.aiContentsController());
    List<Pair<Float, Float>> slider = new ArrayList<>();
    RxConvertKt.asObservable(viewModel.valueFlow(), EmptyCoroutineContext.INSTANCE).subscribe(slider::add);
    idle();

    viewModel.selectMode(EPFirmMode.AUTO, false, false);
    idle();
    assertEquals(EPFirmMode.AUTO, viewModel.observeModeState().getValue());
    assertEquals(1f, viewModel.getScaleForMode(EPFirmMode.AUTO), 0f);
    viewModel.updateSliderValue(EPFirmMode.AUTO, 0.6f, false);
    idle();
    assertTrue(viewModel.hasAutoScale());
    assertEquals(new EPNClickEvent.SkinFirm(true, false, 0.6f, false), viewModel.getNClick());

    slider.clear();
    viewModel.updateSliderValue(EPFirmMode.AUTO, 0.6f, true);
    idle();
    assertEquals(new Pair<>(0.6f, 0f), slider.get(0));
  }
}
