/*
 * Checks the share list that ShareListCreator.get builds for a file type against the package
 * manager Robolectric shadows. An installed package brings its entry, a package left unregistered
 * keeps its entry out, and MORE is present. A text share puts COPY_TEXT first, and a list saved as
 * null in ShareHistoryStore is built again. Each test pins the default locale to US before
 * building a list, so any locale-based choice the creator makes comes out the same on every
 * machine.
 */
package com.linecorp.sodacam.android.share.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import com.linecorp.sodacam.android.share.type.ShareFileType;
import com.linecorp.sodacam.android.share.type.ShareType;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.ShareHistoryStore;

/** The share sheet lists the installed apps and the always-shown targets, not apps that are missing. */
@RunWith(RobolectricTestRunner.class)
public class ShareListCreatorTest {
  @Test
  public void listsInstalledAppsAndMore() {
    Locale.setDefault(Locale.US);
    Context context = RuntimeEnvironment.getApplication();
    PackageInfo instagram = new PackageInfo();
    instagram.packageName = "com.instagram.android";
    // Registering only the package info with the shadow package manager makes this app installed
    // for the test. The FACEBOOK package is never registered, which the last assertion relies on.
    shadowOf(context.getPackageManager()).installPackage(instagram);

    List<ShareType> list = ShareListCreator.get(context, null, ShareFileType.PHOTO);

    assertTrue(list.contains(ShareType.INSTAGRAM));
    assertTrue(list.contains(ShareType.MORE));
    assertFalse(list.contains(ShareType.FACEBOOK));
  }

  @Test
  public void firstTextShareListsCopyTextFirst() {
    Locale.setDefault(Locale.US);
    Context context = RuntimeEnvironment.getApplication();

    // Nothing is installed in this test, so the entry at index 0 comes from the TEXT file type
    // alone.
    List<ShareType> list = ShareListCreator.get(context, null, ShareFileType.TEXT);

    assertEquals(ShareType.COPY_TEXT, list.get(0));
  }

  @Test
  public void listSavedAsNullIsBuiltAgain() {
    Locale.setDefault(Locale.US);
    Context context = RuntimeEnvironment.getApplication();
    // Saving null for VIDEO sets up the case under test: get must not return the saved null but
    // build a fresh list, which then includes MORE.
    ShareHistoryStore.getInstance().saveList(null, ShareFileType.VIDEO);

    List<ShareType> list = ShareListCreator.get(context, null, ShareFileType.VIDEO);

    assertTrue(list.contains(ShareType.MORE));
  }
}
