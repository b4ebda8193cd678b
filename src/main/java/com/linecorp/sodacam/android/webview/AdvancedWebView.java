package com.linecorp.sodacam.android.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * The app's web view. Its own AdvancedWebViewClient reports page start, finish, error and
 * disallowed URLs to mListener and forwards every callback to the client that callers set
 * (customClient); ForwardingDownloadListener reports downloads. Scrolling is reported to a
 * ScrollEventListener.
 */
public class AdvancedWebView extends WebView {

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onReceivedError(int errorCode, String description, String failingUrl);

        void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

        void onExternalPageRequest(String url);
    }

    public interface WebViewListener extends Listener {
    }

    public interface ScrollEventListener {
        void onScrollUp();

        void onScrollDown();
    }

    WebViewClient customClient;
    Listener mListener;
    private boolean error;
    private ScrollEventListener scrollEventListener;
    private boolean scrollUpEventEnabled;

    public AdvancedWebView(Context context) {
        super(context);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setWebViewClient(new AdvancedWebViewClient(this));
        setDownloadListener(new ForwardingDownloadListener(this));
    }

    public void setListener(Activity activity, Listener listener) {
        mListener = listener;
    }

    public void setListener(Fragment fragment, Listener listener) {
        mListener = listener;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        customClient = client;
    }

    public void setScrollEventListener(ScrollEventListener listener) {
        scrollEventListener = listener;
    }

    public void setScrollUpEventEnabled(boolean enabled) {
        scrollUpEventEnabled = enabled;
    }

    public boolean isScrollUpEventEnabled() {
        return scrollUpEventEnabled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollEventListener == null) return;
        if (t < oldt) {
            if (scrollUpEventEnabled) scrollEventListener.onScrollUp();
        } else if (t > oldt) {
            scrollEventListener.onScrollDown();
        }
    }

    void markError() {
        error = true;
    }

    boolean hasError() {
        return error;
    }

    // No allow-list is kept, so every URL may load here.
    boolean isUrlAllowed(String url) {
        return true;
    }

    @Override
    public void loadUrl(String url) {
        error = false;
        super.loadUrl(url);
    }

    @Override
    public void reload() {
        error = false;
        super.reload();
    }

    /** The file types a page's file input may pick (its accept types, e.g. "image/*"). */
    private String uploadableFileTypes = "";

    public void setUploadableFileTypes(String fileTypes) {
        uploadableFileTypes = fileTypes == null ? "" : fileTypes;
    }

    public String getUploadableFileTypes() {
        return uploadableFileTypes;
    }

    public void setBridge(Object bridge, String jsInterfaceName) {
        addJavascriptInterface(bridge, jsInterfaceName);
    }

    /** Goes back in the page history; false when there is none, so the host handles back. */
    public boolean onBackPressed() {
        if (!canGoBack()) return false;
        goBack();
        return true;
    }

    /**
     * The title of the chooser that picks a file for the page, in the device's language where known
     * (as the AdvancedWebView library words it).
     */
    public String getFileUploadPromptLabel() {
        String language = java.util.Locale.getDefault().getLanguage();
        switch (language) {
            case "ko": return "파일 선택";
            case "ja": return "ファイルを選択";
            case "zh": return "选择文件";
            default: return "Choose a file";
        }
    }

    public void onDestroy() {
        destroy();
    }
}
