/*
 * Builds an ImageFirmController from an ImageEditRenderer, a face detection handler and one shared
 * EngineEventHandler. It sets a number property on the object named body. It then checks that
 * buildSlideItems reports that value, not the value carried in the SlideItem passed in.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.fendezo.baobab.editor.image.controller.ImageFirmController;
import com.fendezo.sticker.SlideType;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A slider value set on a sticker object is what its slider shows when the slider list is built again. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.linecorp.kuru"})
public class StickerSlideControllerTest {
  @Test
  public void rebuiltSlidersShowTheValueSetOnTheObject() {
    EngineEventHandler events = new EngineEventHandler();
    ImageEditRenderer renderer = new ImageEditRenderer(0, events, new DeviceInfoProvider(RuntimeEnvironment.getApplication()));
    ImageFirmController controller = new ImageFirmController(renderer, new FaceDetectEventHandler(renderer, events), events);

    // The value 0.7 is stored on the strength property of body before any slider list is built.
    controller.setNumberProperty("body", "strength", 0.7f);

    // The item passed in carries 0.3, so getting 0.7 shows the stored value wins; the zero delta
    // demands an exact float match.
    assertEquals(0.7f, controller.buildSlideItems("body",
        Collections.singletonList(new SlideItem("strength", 0.3f, SlideType.NORMAL))).get(0).getValue(), 0f);
  }
}
