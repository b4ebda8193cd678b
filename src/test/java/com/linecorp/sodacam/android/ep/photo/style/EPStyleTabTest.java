package com.linecorp.sodacam.android.ep.photo.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;
import com.linecorp.kuru.KuruEngine;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.ep.EPActivity;
import com.linecorp.sodacam.android.ep.model.EPContent;
import com.linecorp.sodacam.android.ep.photo.EPPageViewModel;
import com.linecorp.sodacam.android.ep.photo.EditPhotoFragment;
import com.linecorp.sodacam.android.style.model.StyleItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import unnamed.BaobabDistortionController;

/**
 * The editor's style tab: opening it sets the Kuru engine's automatic distortion as the page's distortion
 * controller allows, and leaving it for another tab switches the distortion off again. The Kuru engine is native
 * (not loaded here): its natives run as no-ops in the instrumented package and its service config is recorded by a
 * shadow. Opened on a photo another app sent (nothing else started), the tab asks the app server for its styles and
 * lists them. (Picking a served style starts its download: not run here.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = EPStyleTabTest.ShadowServiceConfig.class, instrumentedPackages = "com.linecorp.kuru")
public class EPStyleTabTest {
  @Implements(KuruEngine.ServiceConfig.class)
  public static class ShadowServiceConfig {
    static final List<Boolean> autoDistortion = new ArrayList<>();

    @Implementation
    public static void setUsesAutoAppDistortion(boolean z) {
      autoDistortion.add(z);
    }
  }

  /** Another app sends a photo: the editor opens on it (the app's cold start when nothing else runs). */
  private static EditPhotoFragment openSharedPhoto() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_EXTERNAL_STORAGE);
    Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.BLUE);
    File png = new File(app.getCacheDir(), "style.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png));
    EPActivity activity = Robolectric.buildActivity(EPActivity.class, send).setup().get();
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    EditPhotoFragment editor = (EditPhotoFragment) activity.getSupportFragmentManager().findFragmentByTag("EditPhoto");
    return editor;
  }

  @Test
  public void styleTabSwitchesTheEnginesAutoDistortionOnAndOff() throws Exception {
    EditPhotoFragment editor = openSharedPhoto();
    EPPageViewModel page = new ViewModelProvider(editor).get(EPPageViewModel.class);

    ShadowServiceConfig.autoDistortion.clear();
    page.selectContent(EPContent.STYLE);
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    assertTrue(editor.getChildFragmentManager().findFragmentByTag(EPContent.STYLE.getKeyName()) instanceof EPStyleFragment);
    assertEquals(List.of(BaobabDistortionController.Companion.isAvailable()), ShadowServiceConfig.autoDistortion);

    ShadowServiceConfig.autoDistortion.clear();
    page.selectContent(EPContent.FILTER);
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    assertEquals(List.of(false), ShadowServiceConfig.autoDistortion);
  }

  @Test
  public void styleTabListsTheServedStylesWhenItFirstOpens() throws Exception {
    LocalAppServer.start();
    EditPhotoFragment editor = openSharedPhoto();
    new ViewModelProvider(editor).get(EPPageViewModel.class).selectContent(EPContent.STYLE);
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    View tab = editor.getChildFragmentManager().findFragmentByTag(EPContent.STYLE.getKeyName()).requireView();
    RecyclerView list = tab.findViewById(R.id.edit_style_list_view);
    List<String> names = new ArrayList<>();
    for (Deadline wait = Deadline.start(); wait.running() && !names.contains("Mono"); ) {
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
      Thread.sleep(20); // the list is fetched on a background thread
      names.clear();
      for (StyleItem item : ((EPStyleListAdapter) list.getAdapter()).getItems()) names.add(item.getName());
    }

    assertTrue(String.valueOf(names), names.containsAll(List.of("Peach", "Mono")));
    assertEquals(View.GONE, tab.findViewById(R.id.style_network_fail_view).getVisibility());
  }
}
