package com.linecorp.sodacam.android.ep.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Size;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.WindowTouch;
import com.linecorp.sodacam.android.ep.confirm.EditConfirmFragment;

import io.reactivex.Single;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import unnamed.MediaFileNames;
import unnamed.RendererImageSource;

/**
 * A touch on the editor's Save adds the picture as the editor renders it, of a shared JPEG as a JPEG and of a
 * shared PNG as a PNG, to the save folder's MediaStore rows, and the confirm screen follows. The renderer's read-back
 * of the edit (GL, which the host can't draw) is stood in for by a picture of the asked size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {LoadedEditor.ShadowRenderer.class, EditorSaveTest.ShadowImageSource.class},
    instrumentedPackages = {"unnamed.ImageEditRenderer", "com.linecorp.kuru", "unnamed.RendererImageSource"},
    qualifiers = "w360dp-h640dp-xxhdpi")
public class EditorSaveTest {
  @Implements(RendererImageSource.class)
  public static class ShadowImageSource {
    @Implementation
    protected Single<Object> createResolution() {
      return Single.just(new Size(64, 48));
    }

    @Implementation
    protected Single<Object> createScaledImage(int width, int height) {
      return Single.just(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }
  }

  @Test
  public void saveAddsTheEditedPictureOfItsTypeToTheSaveFolderAndShowsTheConfirmScreen() throws Exception {
    for (Bitmap.CompressFormat format : new Bitmap.CompressFormat[] {Bitmap.CompressFormat.JPEG, Bitmap.CompressFormat.PNG}) {
      LoadedEditor loaded = LoadedEditor.open(format);
      String type = "image/" + format.name().toLowerCase(Locale.ROOT);
      int before = saved(type);
      WindowTouch.tap(loaded.controller.get(), loaded.editor.requireView().findViewById(R.id.btn_save));
      for (Deadline wait = Deadline.start(); wait.running() && saved(type) == before; ) LoadedEditor.idle(); // the picture is written in the background
      LoadedEditor.idle(); // then the confirm screen slides in

      assertEquals(type, before + 1, saved(type));
      assertNotNull(type, LoadedEditor.find(loaded.editor.getChildFragmentManager(), EditConfirmFragment.class));
      assertEquals(List.of(), loaded.crashes());
    }
  }

  /** The save folder's pictures of the type in MediaStore. */
  public static int saved(String type) {
    try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        null, MediaStore.MediaColumns.MIME_TYPE + "=? AND " + MediaStore.MediaColumns.RELATIVE_PATH + " LIKE ?",
        new String[] {type, MediaFileNames.relativePath() + "%"}, null)) {
      return rows.getCount();
    }
  }
}
