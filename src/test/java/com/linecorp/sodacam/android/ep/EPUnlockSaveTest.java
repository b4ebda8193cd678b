/*
 * Opens the editor from a shared PNG, then reports two saves of the same locked content id through
 * the registry's unlock container. It reads the resulting count from the app's private
 * preferences. The unlock model carries a save-count condition of 3 and otherwise empty values,
 * and both status callbacks of the content do nothing, so only the stored count is observed.
 */
package com.linecorp.sodacam.android.ep;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.fendezo.common.san.feature.unlock.UnlockSaveCountContent;
import com.fendezo.common.san.feature.unlock.model.SanUnlockModel;
import com.fendezo.common.san.feature.unlock.model.UnlockCondition;
import com.fendezo.common.san.feature.unlock.model.UnlockType;
import com.linecorp.sodacam.android.san.unlock.SodaVipPosition;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlinx.coroutines.GlobalScope;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import unnamed.SanRegistry;

/**
 * A save of locked save-count content while the editor is open is counted for that content (the unlock container
 * tells the editor, which is one of its listeners); the count is what a save-count unlock spends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EPUnlockSaveTest {
  @Test
  public void lockedContentSavedInTheEditorIsCounted() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_EXTERNAL_STORAGE);
    Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.BLUE);
    File png = new File(app.getCacheDir(), "unlock.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png));
    EPActivity activity = Robolectric.buildActivity(EPActivity.class, send).setup().get();
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

    // The condition is SAVE_COUNT with 3; two saves stay below that threshold, and the expected
    // stored count is 2.
    SanUnlockModel model = new SanUnlockModel("firm", SodaVipPosition.SKIN_FIRM, UnlockType.AD, UnlockCondition.SAVE_COUNT, 3,
        Collections.emptyList(), Collections.emptyList(), 0, "", 0L, 0L, "", "", "", 0);
    // GlobalScope and no-op callbacks are enough here, because the test checks stored state and
    // not status changes.
    UnlockSaveCountContent content = new UnlockSaveCountContent(model, GlobalScope.INSTANCE, Collections.emptyList(),
        (status, id) -> Unit.INSTANCE, (statuses, id) -> Unit.INSTANCE);
    SanRegistry.unlockContainer.onContentSaved(activity, content, "firm-7");
    // A second save with the same content id must be counted again, not dropped as a duplicate.
    SanRegistry.unlockContainer.onContentSaved(activity, content, "firm-7");
    // Drains posted work so that a write queued on the main looper has run before the value is
    // read.
    ShadowLooper.idleMainLooper();

    // A missing key reads as 0, so a count stored under any other key fails as 0 and not as an
    // exception.
    int count = app.getSharedPreferences("preference_app_unlock", Context.MODE_PRIVATE).getInt("saveCount_skin_firm_firm-7", 0);
    assertEquals(2, count);
  }
}
