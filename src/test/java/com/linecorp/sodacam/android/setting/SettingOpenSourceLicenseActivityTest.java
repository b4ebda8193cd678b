/*
 * Builds SettingOpenSourceLicenseActivity and calls its WebViewClient by hand. The first load must
 * target the licence page, and a reported error must show the error layout and hide the web view.
 * A reload tap followed by page-started and page-finished callbacks must bring the web view back.
 * The callbacks are called directly because the shadow WebView does not load the page.
 */
package com.linecorp.sodacam.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendezo.soda.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The licences screen loads the open-source licence page; a failed load shows the error screen until a reload starts. */
@RunWith(RobolectricTestRunner.class)
public class SettingOpenSourceLicenseActivityTest {
  @Test
  public void loadsTheLicencePageAndRecoversFromAnError() {
    SettingOpenSourceLicenseActivity screen =
        Robolectric.buildActivity(SettingOpenSourceLicenseActivity.class).setup().get();
    WebView page = screen.findViewById(R.id.webview);
    String url = shadowOf(page).getLastLoadedUrl();
    assertTrue(url, url.contains("OpenSourceLicense_android"));

    WebViewClient client = shadowOf(page).getWebViewClient();
    client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
    assertEquals(View.VISIBLE, screen.findViewById(R.id.error_layout).getVisibility());
    assertEquals(View.GONE, page.getVisibility());

    screen.findViewById(R.id.reload_btn).performClick();
    // The reload click is not checked on its own; visibility is asserted only after the started
    // and finished callbacks that a real reload would bring.
    client.onPageStarted(page, url, null);
    client.onPageFinished(page, url);
    assertEquals(View.GONE, screen.findViewById(R.id.error_layout).getVisibility());
    assertEquals(View.VISIBLE, page.getVisibility());
  }
}
