/*
 * Writes three local overview files into the "default" folder under BeautyPaths' local path, loads
 * them for the Korean locale through BeautyOverviewLoader, and checks the mapped beauty and makeup
 * data and the cache files. Each of the first three tests goes through loadOverview and changes
 * only the beauty item or the makeup item it passes. The last test writes a downloaded makeup
 * folder under the app cache and reads that folder directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import com.fendezo.common.beauty.BeautyManager;
import com.fendezo.common.beauty.domain.model.BeautyOverview;
import com.fendezo.common.beauty.domain.model.json.DownloadedContentJson;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The editor's beauty overview is read from the local beauty folder (the default locale when the
 * asked one has no files), mapped, and its beauty and makeup files are written to the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyOverviewLoaderTest {
  /**
   * Parent folders are created first so the file can land in a fresh sandbox; Files.write replaces
   * earlier content, so one test's items never leak into the next.
   */
  private static void write(File file, String text) throws Exception {
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  /** Writes the three local overview files with the given beauty item and makeup item, then loads them. */
  private static BeautyOverview loadOverview(String beautyItem, String makeupItem) throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // Only the "default" folder gets files, while the load asks for KOREA.
    File dir = new File(BeautyPaths.INSTANCE.localPath(), "default");
    // The face shape list carries no defaultId of its own; the test below expects 4, the nclickId
    // of its only item, slim.
    write(new File(dir, "beauty_data.json"),
        "{\"faceShapeList\":{\"items\":[{\"keyName\":\"slim\",\"nclickId\":4}]},"
            + "\"beautyList\":{\"items\":[" + beautyItem + "]}}");
    // The editor list names slim, which is a face shape, and eye_size; the beauty list is expected
    // to hold one item, eye_size.
    write(new File(dir, "edit_beauty.json"),
        "{\"editorBeautyList\":{\"items\":["
            + "{\"keyName\":\"slim\",\"categoryType\":\"edit_beauty\",\"category\":\"face_shape\"},"
            + "{\"keyName\":\"eye_size\",\"categoryType\":\"edit_beauty\",\"category\":\"eyes\"}]}}");
    // defaultId 7 matches the id of each makeup item the tests pass in.
    write(new File(dir, "makeup_data_edit.json"), "{\"defaultId\":7,\"items\":[" + makeupItem + "]}");

    // blockingGet waits for the load on the test thread, so the cache files can be checked right
    // after.
    return new BeautyOverviewLoader(context, BeautyManager.Location.IMAGE_EDIT)
        .loadFromCachedFile(BeautyManager.Locale.KOREA).blockingGet();
  }

  @Test
  public void readsTheLocalOverviewAndCachesIt() throws Exception {
    BeautyOverview overview = loadOverview(
        "{\"keyName\":\"eye_size\",\"nclickId\":21,\"prefix\":\"beauty\"}",
        "{\"id\":7,\"keyName\":\"lip\",\"contents\":[{\"id\":70,\"keyName\":\"lip\"}]}");

    assertEquals(4L, overview.getBeauty().getFaceShapeList().getDefaultId());
    assertEquals(1, overview.getBeauty().getBeautyList().getItems().size());
    assertEquals("eye_size", overview.getBeauty().getBeautyList().getItems().get(0).getKeyName());
    assertEquals("lip", overview.getMakeup().getItems().get(0).getKeyName());
    // The cached copies keep the same file names as the local ones.
    assertTrue(new File(BeautyPaths.INSTANCE.cacheDir(), "beauty_data.json").isFile());
    assertTrue(new File(BeautyPaths.INSTANCE.cacheDir(), "makeup_data_edit.json").isFile());
  }

  @Test
  public void aMakeupWithoutContentsKeepsItsLayerCount() throws Exception {
    BeautyOverview overview = loadOverview(
        "{\"keyName\":\"eye_size\",\"nclickId\":21,\"prefix\":\"beauty\"}",
        "{\"id\":7,\"keyName\":\"lip\",\"maxLayerCount\":3,\"contents\":[]}");

    // An empty contents list must not lose the item's own maxLayerCount of 3.
    assertEquals(3, overview.getMakeup().getItems().get(0).getMaxLayerCount());
  }

  @Test
  public void aBeautyWithoutPrefixIsNamedByItsKey() throws Exception {
    BeautyOverview overview = loadOverview(
        "{\"keyName\":\"eye_size\",\"nclickId\":21}",
        "{\"id\":7,\"keyName\":\"lip\",\"contents\":[{\"id\":70,\"keyName\":\"lip\"}]}");

    // With no prefix field, the distortion name is expected to equal the keyName.
    assertEquals("eye_size", overview.getBeauty().getBeautyList().getItems().get(0).getDistortionName());
  }

  @Test
  public void downloadedContentWithoutATopPathKeepsItEmpty() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // The folder sits under the app cache and is named after content id 70.
    File baseDir = new File(context.getCacheDir(), "makeup_70");
    // The JSON has no top-level resourcePath and one layer whose path is relative.
    write(new File(baseDir, "resource/makeup.json"),
        "{\"id\":70,\"makeupType\":\"lip\",\"layers\":[{\"resourcePath\":\"lip.png\"}]}");

    DownloadedContentJson json = new BeautyOverviewLoader(context, BeautyManager.Location.IMAGE_EDIT)
        .readDownloadedContent(baseDir.getPath());

    // A missing top path stays null rather than being joined to the folder.
    assertNull(json.getResourcePath());
    // The relative layer path is joined to the resource folder that holds makeup.json: baseDir +
    // "/resource/" + "lip.png".
    assertEquals(baseDir.getPath() + "/resource/lip.png", json.getLayers().get(0).getResourcePath());
  }
}
