/*
 * Writes a sticker json named after its id into a temporary folder, then loads it with
 * StickerManager.getSticker(id, folder) and checks the model built from it. A second test loads a
 * sticker with slider settings and reads the slider's camera defaults after populate.
 */
package com.fendezo.sticker.model.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fendezo.baobab.editor.image.sticker.StickerManager;
import com.linecorp.kale.android.camera.shooting.sticker.StickerSlider;
import com.linecorp.kale.android.camera.shooting.sticker.DrawType;
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A downloaded sticker's json becomes a sticker model: items in draw order with ids filled in, the lowest item fps,
 * the face flag from its items, its filter id; a sticker without a json is the NULL sticker.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerModelTest {
  /**
   * A fresh folder for each test, deleted afterwards, so json files from one test never reach
   * another.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void jsonBecomesAPopulatedSticker() throws Exception {
    File root = folder.getRoot();
    // The BACKGROUND item has no id and fps 30. The FACE_DISTORTION item has id 5 and fps 15.
    String json = "{\"result\":{\"name\":\"bunny\",\"filterName\":\"12\",\"items\":["
        + "{\"drawType\":\"BACKGROUND\",\"fps\":30,\"triggerType\":\"ALWAYS\"},"
        + "{\"id\":5,\"drawType\":\"FACE_DISTORTION\",\"fps\":15}]}}";
    // The file name is the sticker id plus ".json". That is how getSticker(7L, ...) finds it.
    Files.write(new File(root, "7.json").toPath(), json.getBytes(StandardCharsets.UTF_8));

    StickerManager manager = new StickerManager();
    Sticker sticker = manager.getSticker(7L, root.getPath());
    assertFalse(sticker.isNull());
    assertEquals(7L, sticker.getStickerId());
    DownloadedSticker downloaded = sticker.getDownloaded();
    assertEquals(2, downloaded.items.size());
    StickerItem first = downloaded.items.get(0);
    StickerItem second = downloaded.items.get(1);
    // The loaded order is reversed from the json: the face distortion comes first and keeps id 5,
    // and the background gets 6, the next number after it.
    assertEquals(DrawType.FACE_DISTORTION, first.getDrawType());
    assertEquals(5, first.id);
    assertEquals(DrawType.BACKGROUND, second.getDrawType());
    assertEquals(6, second.id);
    // min(30, 15) = 15.
    assertEquals(15L, sticker.getMinFps());
    assertTrue(sticker.hasFace());
    // The json's filterName is the string "12", and it comes back as the int 12.
    assertEquals(12, downloaded.getFilterId());
    // A second request for the same id returns the same instance, so the manager keeps loaded
    // stickers.
    assertSame(sticker, manager.getSticker(7L, root.getPath()));

    // No 8.json exists, so the shared NULL sticker is returned instead of null.
    assertSame(Sticker.NULL, manager.getSticker(8L, root.getPath()));
    assertTrue(Sticker.NULL.isNull());
  }

  @Test
  public void anOutOfRangeSliderDefaultFallsBackToFullAndKeepsTheBackValue() throws Exception {
    File root = folder.getRoot();
    // One slider with defaultValue 150, above 100, and defaultBackValue 60.
    String json = "{\"result\":{\"name\":\"glow\",\"items\":[{\"drawType\":\"BACKGROUND\"}],"
        + "\"sliderSettings\":{\"sliders\":[{\"defaultValues\":[{\"defaultValue\":150,\"defaultBackValue\":60}]}]}}}";
    Files.write(new File(root, "9.json").toPath(), json.getBytes(StandardCharsets.UTF_8));

    DownloadedSticker downloaded = new StickerManager().getSticker(9L, root.getPath()).getDownloaded();
    downloaded.populate(root.getPath()); // as a camera sticker is populated for its folder
    StickerSlider slider = downloaded.sliderSettings.getSlider(0);
    // With false the back value 60 is kept as it is.
    assertEquals(60, slider.getCameraDefaultValue(false));
    // With true the out-of-range 150 becomes 100.
    assertEquals(100, slider.getCameraDefaultValue(true));
  }
}
