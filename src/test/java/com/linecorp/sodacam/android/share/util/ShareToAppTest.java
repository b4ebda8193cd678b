package com.linecorp.sodacam.android.share.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sharing a saved photo to an app: the app's own file goes out as a content uri of the app's file provider that the
 * target may read; nothing is started when the target app is not installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToAppTest {
  @Test
  public void savedPhotoGoesToTheAppThroughTheFileProvider() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    File photo = new File(activity.getFilesDir(), "share/photo.jpg");
    photo.getParentFile().mkdirs();
    // Four known bytes are written so the read through the provider can be checked against the
    // first one, 1.
    Files.write(photo.toPath(), new byte[] {1, 2, 3, 4});

    ShareUtils.shareWithPackageName(activity, "com.instagram.android", Uri.fromFile(photo), false);
    // No package-manager entry names the target yet, so the call must start nothing.
    assertNull(shadowOf(activity).getNextStartedActivity());

    ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.share.ShareActivity");
    shadowOf(activity.getPackageManager()).addActivityIfNotPresent(instagram);
    IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addDataType("image/*");
    shadowOf(activity.getPackageManager()).addIntentFilterForActivity(instagram, filter);

    // The same file uri goes in as before; the assertions below expect it to come out rewritten as
    // a content uri.
    ShareUtils.shareWithPackageName(activity, "com.instagram.android", Uri.fromFile(photo), false);
    Intent sent = shadowOf(activity).getNextStartedActivity();
    assertNotNull(sent);
    assertEquals(Intent.ACTION_SEND, sent.getAction());
    assertEquals("com.instagram.android", sent.getPackage());
    Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("content", stream.getScheme());
    assertEquals(activity.getPackageName() + ".fileprovider", stream.getAuthority());
    assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    // Reading through the content resolver proves the provider maps the uri back to the written
    // file, whose first byte is 1.
    try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
      assertEquals(1, in.read());
    }
  }
}
