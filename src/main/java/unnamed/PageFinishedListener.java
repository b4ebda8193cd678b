/*
 * Callback that receives the non-null WebView whose page finished loading.
 */
package unnamed;

import android.webkit.WebView;

import org.jetbrains.annotations.NotNull;

public interface PageFinishedListener {
    void onPageFinished(@NotNull WebView webView);
}
