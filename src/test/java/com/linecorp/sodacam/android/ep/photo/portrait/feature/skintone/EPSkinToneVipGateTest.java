/*
 * Runs the whole editor under Robolectric with native graphics. It grants media read permissions,
 * writes a 64 by 48 gray PNG to the cache, and starts the editor activity with an ACTION_SEND
 * intent carrying that file. After letting the main looper run, it finds the editor fragment by
 * tag, switches the page to portrait and then to the skin tone feature through the page view
 * model, and searches the child fragment tree for the skin tone fragment. Pushing one auto tone
 * step onto that fragment's undo view model should turn the subscription view model's savable
 * state from true to false for an unsubscribed user.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.linecorp.sodacam.android.ep.EPActivity;
import com.linecorp.sodacam.android.ep.model.EPContent;
import com.linecorp.sodacam.android.ep.model.EPSkinToneType;
import com.linecorp.sodacam.android.ep.photo.EPPageViewModel;
import com.linecorp.sodacam.android.ep.photo.EPSubscriptionViewModel;
import com.linecorp.sodacam.android.ep.photo.EditPhotoFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.undoredo.EPSkinToneUndoRedoViewModel;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.undoredo.SkinToneUndoRedoItem;
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitFeature;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Skin tone is a VIP menu as a whole: once an unpaid user has changed the photo's tone, the
 * editor's VIP gate closes (saving or applying asks for the subscription).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EPSkinToneVipGateTest {
  /**
   * Searches depth-first through each fragment and its child manager, returning the first instance
   * of the given type, or null if none is attached.
   */
  private static Fragment find(FragmentManager manager, Class<?> type) {
    for (Fragment fragment : manager.getFragments()) {
      if (type.isInstance(fragment)) return fragment;
      Fragment inner = find(fragment.getChildFragmentManager(), type);
      if (inner != null) return inner;
    }
    return null;
  }

  @Test
  public void unpaidToneChangeClosesTheVipGate() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Both the newer media permissions and the older storage permission are granted, so reading
    // the shared image passes the permission check on either API level.
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_EXTERNAL_STORAGE);
    // With native graphics mode the bitmap is really drawn and can be compressed into a readable
    // PNG.
    Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.GRAY);
    File png = new File(app.getCacheDir(), "tone.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png));
    // setup() takes the activity through create, start, resume and becoming visible.
    EPActivity activity = Robolectric.buildActivity(EPActivity.class, send).setup().get();
    // Advances simulated time by 500 ms and runs the main-looper tasks due in that span, giving
    // the editor time to take in the image and add its fragments.
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    EditPhotoFragment editor = (EditPhotoFragment) activity.getSupportFragmentManager().findFragmentByTag("EditPhoto");
    // With the editor fragment as owner, the provider returns the same page view model instance
    // that the editor uses.
    EPPageViewModel page = new ViewModelProvider(editor).get(EPPageViewModel.class);
    page.selectContent(EPContent.PORTRAIT);
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    page.setFeature(EPPortraitFeature.SKINTONE);
    // What the editor's render-mode switch sets once its render pass is done (no EGL here).
    page.setRenderMode(EPPortraitFeature.SKINTONE.getRenderMode());
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    EPSkinToneFragment skinTone = (EPSkinToneFragment) find(editor.getChildFragmentManager(), EPSkinToneFragment.class);
    assertNotNull(skinTone);
    EPSubscriptionViewModel subscription = new ViewModelProvider(editor).get(EPSubscriptionViewModel.class);
    // Before any tone change the edit can still be saved.
    assertTrue(subscription.isSavableState().getValue());

    // The screen's tone slider drag lands on its undo list.
    new ViewModelProvider(skinTone).get(EPSkinToneUndoRedoViewModel.class)
        .pushStack(new SkinToneUndoRedoItem.Auto(EPSkinToneType.COOL_WARM, 0f, 0.4f));
    // The gate changes through posted tasks, so the looper has to run before the savable state is
    // read.
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    // The test sets up no subscription, so the user counts as unpaid.
    assertFalse(subscription.isSubscribed());
    assertFalse(subscription.isSavableState().getValue());
  }
}
