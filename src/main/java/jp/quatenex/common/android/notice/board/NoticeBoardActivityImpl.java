/*
 * Shows a help, terms or notice page in a WebView inside the Activity given to the constructor,
 * and exposes methods named after Activity lifecycle and WebViewClient callbacks. onCreate reads
 * the launch extras, picks a board configuration, builds a vertical layout with a title bar above
 * a frame that stacks the WebView over a hidden error view, then builds the page URL and query
 * string and loads it. shouldOverrideUrlLoading routes each link: only https pages that are not
 * PDFs load in place, and every other URL goes to the browser, the current task, cookie handling,
 * finishing the Activity, or a listener. A file input on the page goes through openFileChooser,
 * and its stored callback is completed in onActivityResult under request code 1.
 */
package jp.quatenex.common.android.notice.board;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

import jp.quatenex.common.android.notice.notification.view.WebViewErrorView;

import unnamed.AppContext;
import unnamed.AppLogger;
import unnamed.AppUtils;
import unnamed.BoardListener;
import unnamed.ClientInfo;
import unnamed.Environment2;
import unnamed.LanSchemePair;
import unnamed.LanSchemeUtil;
import unnamed.TaggedLogger;
import unnamed.NoticeDomain;
import unnamed.PopupNotice;
import unnamed.PrefStore;
import unnamed.SodaUtils;
import unnamed.UserHashUtil;

/**
 * Holds the Activity, the views it builds and the pending file callback, so onCreate must run
 * before onResume, rebuildWebView or onReceivedError, all of which use the views it creates.
 */
public class NoticeBoardActivityImpl
{
    /**
     * Chrome client installed on every WebView built by setupWebView; it shows page alerts in a
     * native dialog and opens a system picker for file inputs.
     */
    public class AlertWebChromeClient extends WebChromeClient
    {
        @Override
        public boolean onJsAlert(final WebView view, final String url,
                final String message, final JsResult result)
        {
            // The dialog is built on the parent Activity, so a standalone Activity with no parent
            // returns false and leaves the alert to the WebView's default handling.
            final Activity parent = activity.getParent();
            if (parent == null || parent.isFinishing()
                    || parent.isRestricted())
            {
                return false;
            }
            // A failure while showing the dialog is swallowed, and true is still returned because
            // the alert was claimed.
            try
            {
                // The OK listener is given this client and the JsResult.
                new AlertDialog.Builder(parent).setMessage(message)
                        .setPositiveButton("OK",
                                new AlertOkClickListener(this, result)).setCancelable(true)
                        .create().show();
            }
            catch (final Exception ignored)
            {
            }
            return true;
        }

        /**
         * Both shorter overloads pass null for the missing arguments and end in the three-argument
         * form.
         */
        public void openFileChooser(final ValueCallback<Uri> uploadMsg)
        {
            this.openFileChooser(uploadMsg, null, null);
        }

        public void openFileChooser(final ValueCallback<Uri> uploadMsg,
                final String acceptType)
        {
            this.openFileChooser(uploadMsg, acceptType, null);
        }

        /**
         * capture is not used; only acceptType affects the intent.
         */
        public void openFileChooser(final ValueCallback<Uri> uploadMsg,
                final String acceptType, final String capture)
        {
            // Stored before the picker starts so onActivityResult can deliver the chosen Uri;
            // opening a second picker before a result arrives replaces the first callback.
            NoticeBoardActivityImpl.this.fileChooserCallback = uploadMsg;

            final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);

            if (TextUtils.isEmpty(acceptType))
            {
                i.setType("*/*");
            }
            else
            {
                i.setType(acceptType);
            }

            final Activity act = NoticeBoardActivityImpl.this.activity;

            // With no Activity the callback stays stored but no picker is shown.
            if (act != null)
            {
                // Request code 1 must match the check in onActivityResult.
                act.startActivityForResult(Intent.createChooser(i, null), 1);

            }
        }
    }

    protected Activity activity;
    /**
     * Board settings such as title, top-bar image, PC layout flag, size and newTerm; onCreate
     * fills it from the category when nothing set it earlier.
     */
    protected BoardListener boardConfig;
    protected WebView webView;
    protected LinearLayout rootView;
    /**
     * Pending upload callback; null whenever no picker result is awaited.
     */
    private ValueCallback<Uri> fileChooserCallback;
    /**
     * Created hidden by setupWebView and made visible by onReceivedError.
     */
    protected WebViewErrorView errorView;
    /**
     * Handed to each new WebView by setupWebView, so it must be assigned before that runs to take
     * effect.
     */
    protected WebViewClient webViewClient;

    private TaggedLogger logger = new TaggedLogger("LAN-Board");

    public NoticeBoardActivityImpl(final Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Combines key, "=" and value through SodaUtils.concatThree; onCreate uses it for every query
     * pair it appends.
     */
    private String makeParam(final String key, final String value)
    {
        return SodaUtils.concatThree(key, "=", value);
    }

    public void onPageFinished(final WebView view, final String url)
    {
        logger.debug("onPageFinished : " + url);
    }

    /**
     * Mirrors the WebViewClient callback of the same name: returning false lets the WebView load
     * the URL itself, true means the URL was handled here.
     */
    public boolean shouldOverrideUrlLoading(final WebView view, final String url)
    {
        logger.debug("shouldOverrideUrlLoading : " + url);
        if (LanSchemeUtil.isHttps(Uri.parse(url)))
        {
            if (LanSchemeUtil.isPdfUrl(Uri.parse(url)))
            {
                LanSchemeUtil.sendToBrowser(view.getContext(), url);
                return true;
            }
            return false;
        }
        else if (LanSchemeUtil.isHttp(Uri.parse(url)))
        {
            LanSchemeUtil.sendToBrowser(view.getContext(), url);
            return true;
        }
        else if (LanSchemeUtil.isMarketScheme(Uri.parse(url)))
        {
            LanSchemeUtil.openInCurrentTask(view.getContext(), url);
            return true;
        }
        else if (LanSchemeUtil.isLanScheme(Uri.parse(url)))
        {
            final LanSchemePair pair = LanSchemeUtil.parseLanScheme(url);
            // An unparsable custom-scheme URL is still consumed so the WebView does not try to
            // load it.
            if (pair == null)
            {
                logger.debug("LanSchmePair null url:" + url);
                return true;
            }

            // For a browser host, the query part of the pair is what gets opened.
            if (LanSchemeUtil.isBrowserHost(pair.host))
            {
                LanSchemeUtil.sendToBrowser(view.getContext(), pair.query);
            }
            else
            {
                if (LanSchemeUtil.lanUserInfoScheme.equalsIgnoreCase(pair.host))
                {
                    // The query is given to setCookieAndLoad with the WebView.
                    LanSchemeUtil.setCookieAndLoad(view, pair.query);
                }
                else if (LanSchemeUtil.closeScheme.equalsIgnoreCase(pair.host))
                {
                    this.activity.finish();
                }
                else
                {
                    // Any other host of the custom scheme is passed to the listener as rebuilt by
                    // pair.toUrl().
                    LanSchemeUtil.notifyListener(pair.toUrl());
                }
            }
            return true;
        }
        else
        {
            // Any scheme not matched above is reported as is and never loaded.
            LanSchemeUtil.notifyListener(url);
            return true;
        }
    }

    protected void onActivityResult(final int requestCode,
            final int resultCode, final Intent intent)
    {

        // Only results from the file picker are handled; other request codes are ignored.
        if (requestCode == 1)
        {

            if (this.fileChooserCallback == null)
            {
                return;
            }

            Uri result = null;

            // Cancelling, or a result without an intent, delivers null so the page's pending file
            // request still ends.
            if ((intent != null) && (resultCode == Activity.RESULT_OK))
            {
                result = intent.getData();
            }

            this.fileChooserCallback.onReceiveValue(result);
            // Cleared after delivery so a later result cannot reach a finished callback.
            this.fileChooserCallback = null;
        }
    }

    public void onCreate(final Bundle savedInstanceState)
    {
        final int orientation = EditMode.getOrientation();
        // only landscape (0) or portrait (1) is applied
        if (orientation == 0 || orientation == 1)
        {
            this.activity.setRequestedOrientation(orientation);

        }

        // getExtras() must not be null, and "category" must be present, since comType.equals is
        // called on it below.
        final int openType = this.activity.getIntent().getExtras().getInt(
                "openType", 0);
        final String comType = this.activity.getIntent().getExtras()
                .getString("category");
        final String documentId = this.activity.getIntent().getExtras()
                .getString("documentId");
        final long timestamp = this.activity.getIntent().getExtras().getLong(
                "timestamp", 0);
        final String contentId = this.activity.getIntent().getExtras()
                .getString("contentId");
        // A configuration set before onCreate takes precedence over the one looked up by category.
        if (this.boardConfig == null)
        {
            this.boardConfig = OnLoadListener.getConfig(comType);
        }

        final Activity currentActivity = this.activity;
        final int sdkVersion = Build.VERSION.SDK_INT;
        try
        {
            // Failure to create the cookie sync manager is only logged, and loading continues.
            CookieSyncManager.createInstance(currentActivity);
        }
        catch (final Exception e)
        {
            AppLogger.LOG.error("createCookieSyncManager createInstance", e);
        }

        // The views are built only once; after onDestroy clears rootView they are built again. The
        // title bar is added before the web frame so it sits above it in the vertical layout.
        if (this.rootView == null)
        {

            this.createRootView();

            this.buildTopBar(this.rootView);

            this.setupWebView(this.rootView);
        }
        this.activity.setContentView(this.rootView);
        final String documentURL;
        // Help pages use a base URL plus "/<appId>/android/pc" or "/sp", chosen by usePcLayout.
        if (comType.equals("help"))
        {
            if (this.boardConfig.usePcLayout)
            {
                documentURL = UserHashUtil.getHelpBaseUrl()
                        + String.format("/%s/android/pc",
                                AppContext.getAppId());
            }
            else
            {
                documentURL = UserHashUtil.getHelpBaseUrl()
                        + String.format("/%s/android/sp",
                                AppContext.getAppId());
            }
        }
        else if (comType.equals("terms"))
        {
            // host depends on the release phase and the service domain
            final Environment2 phase = AppContext.getPhase();
            // Ordinals 0, 1 and 2 pick their own host and any other ordinal picks the last pair;
            // for 0, 1 and the last case the domain picks between two hosts.
            final int ordinal = phase.ordinal();
            final String termsHost;
            if (ordinal == 0)
            {
                termsHost = AppContext.getDomain() == NoticeDomain.LINE
                        ? "terms.alpha.example" : "terms2.alpha.example";
            }
            else if (ordinal == 1)
            {
                termsHost = AppContext.getDomain() == NoticeDomain.LINE
                        ? "terms.beta.example" : "terms2.beta.example";
            }
            else if (ordinal == 2)
            {
                termsHost = "sdbx-terms3rd.sandbox.example";
            }
            else
            {
                termsHost = AppContext.getDomain() == NoticeDomain.LINE
                        ? "terms.service.example" : "terms2.service.example";
            }
            // The China server setting overrides the host above: ordinal 3 selects the second
            // host, and every other ordinal selects the first.
            final String host = AppContext.useChinaServer()
                    ? (phase.ordinal() != 3 ? "terms2-cn-beta.camera.example"
                            : "terms2-cn.camera.example")
                    : termsHost;
            documentURL = new StringBuilder().append("https://" + host)
                    .append(String.format("/%s/android/%s/sp",
                            AppContext.getAppId(), documentId)).toString();
        }
        else
        {
            final Environment2 phase = AppContext.getPhase();
            final int ordinal = phase.ordinal();
            final String noticeHost;
            if (ordinal == 0)
            {
                noticeHost = AppContext.getDomain() == NoticeDomain.LINE
                        ? "notice.alpha.example" : "notice2.alpha.example";
            }
            else if (ordinal == 1)
            {
                noticeHost = AppContext.getDomain() == NoticeDomain.LINE
                        ? "notice.beta.example" : "notice2.beta.example";
            }
            else if (ordinal == 2)
            {
                noticeHost = "sdbx-notice3rd.sandbox.example";
            }
            else
            {
                noticeHost = AppContext.getDomain() == NoticeDomain.LINE
                        ? "notice.service.example" : "notice2.service.example";
            }
            final String host = AppContext.useChinaServer()
                    ? (phase.ordinal() != 3 ? "notice2-cn-beta.camera.example"
                            : "notice2-cn.camera.example")
                    : noticeHost;
            documentURL = new StringBuilder().append("https://" + host)
                    .append(String.format("/%s/android/document/%s",
                            AppContext.getAppId(), comType)).toString();
        }

        // The query always begins with lang, country, platformVer, appVer, device and userHash, so
        // the later parameters can all start with "&".
        final StringBuilder sb = new StringBuilder();
        sb.append("?");
        sb.append(this.makeParam("lang", AppContext.getLanguage()));
        sb.append("&");
        sb.append(this.makeParam("country", AppContext.getCountry()));
        sb.append("&");
        sb.append(this.makeParam("platformVer", AppUtils.getVersionPrefix(
                ClientInfo.getPlatformVersion(), 3)));
        sb.append("&");
        sb.append(this.makeParam("appVer", AppUtils.getVersionPrefix(
                ClientInfo.getAppVersion(), 3)));
        sb.append("&");
        sb.append(this.makeParam("device", ClientInfo.getDevice()));
        sb.append("&");
        sb.append(this.makeParam("userHash", UserHashUtil.getUserHash()));
        if (AppContext.isAutoShow())
        {
            sb.append("&");
            sb.append(this.makeParam("isNewly", "true"));
        }
        // openType 0 (the default when the extra is missing) sends size and newTerm, plus
        // timestamp when it is not 0.
        if (openType == 0)
        {
            sb.append("&");
            sb.append(this.makeParam("size", "" + this.boardConfig.size));
            sb.append("&");
            sb.append(this.makeParam("newTerm", SodaUtils.appendObjectAndText(
                    new StringBuilder(), this.boardConfig.newTerm, "")));
            if (timestamp != 0)
            {
                sb.append("&");
                sb.append(this.makeParam("timestamp", "" + timestamp));
            }
        }
        else
        {
            // Help sends documentId under the name contentId; string concatenation turns a null
            // documentId into the text "null".
            if (comType.equals("help"))
            {
                sb.append("&");
                sb.append(this.makeParam("contentId", "" + documentId));
            }
            else if (contentId != null && contentId.length() > 0)
            {
                sb.append("&");
                sb.append(this.makeParam("contentId", contentId));
                if (timestamp != 0)
                {
                    sb.append("&");
                    sb.append(this.makeParam("timestamp", "" + timestamp));
                }
            }
            else
            {
                sb.append("&");
                sb.append(this.makeParam("documentId", "" + documentId));
            }
        }

        // Extra parameters are appended last, in the map's iteration order.
        final Map<String, String> extras = AppContext.getExtras();
        if (extras != null)
        {
            for (final String key : extras.keySet())
            {
                sb.append("&");
                sb.append(this.makeParam(key, extras.get(key)));
            }
        }
        // The query is appended straight after the path, giving for example
        // ".../document/news?lang=en&country=US&...".
        final String urlString = SodaUtils.newBuilder(documentURL).append(
                sb.toString()).toString();
        this.webView.loadUrl(urlString);
    }

    public void onDestroy()
    {
        // After destroy, both views are nulled so a later onCreate builds fresh ones.
        if (this.webView != null)
        {
            this.webView.destroy();
        }
        this.webView = null;
        this.rootView = null;
        this.logger.debug("onDestroy");
    }

    public void onPause()
    {
        final CookieSyncManager syncManager = PrefStore.getCookieSyncManager();
        if (syncManager != null)
        {
            syncManager.stopSync();
        }
    }

    public void onResume()
    {
        final CookieSyncManager syncManager = PrefStore.getCookieSyncManager();
        if (syncManager != null)
        {
            syncManager.startSync();
        }
        // Needs the WebView from onCreate; calling this after onDestroy would find it null.
        this.webView.resumeTimers();
    }

    public void onStop()
    {
        PrefStore.syncCookies();
    }

    /**
     * Requires rootView to exist. The WebView's parent frame, which also holds the error view, is
     * removed. The new frame is appended after the title bar.
     */
    public void rebuildWebView()
    {
        if (this.webView != null)
        {
            this.rootView.removeView((View) this.webView.getParent());
            this.webView.destroy();
        }
        this.setupWebView(this.rootView);
    }

    public LinearLayout createRootView()
    {
        this.rootView = new LinearLayout(this.activity);
        this.rootView.setOrientation(LinearLayout.VERTICAL);
        return this.rootView;
    }

    private void setupWebView(final LinearLayout rootView)
    {
        // -1 is MATCH_PARENT, so the frame, the WebView and the error view all fill the available
        // space.
        final FrameLayout.LayoutParams rootViewLp = new FrameLayout.LayoutParams(
                -1, -1);
        // The frame stacks the error view on top of the WebView, so showing it covers the page.
        final FrameLayout wrap = new FrameLayout(this.activity);
        this.webView = new WebView(this.activity);
        final WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        this.webView.setWebChromeClient(new AlertWebChromeClient());
        this.webView.setWebViewClient(webViewClient);
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        final LinearLayout.LayoutParams webLp = new LinearLayout.LayoutParams(
                -1, -1);
        wrap.addView(this.webView, webLp);

        this.errorView = new WebViewErrorView(this.activity);
        final FrameLayout.LayoutParams errorViewLp = new FrameLayout.LayoutParams(
                -1, -1);
        wrap.addView(this.errorView, errorViewLp);
        this.errorView.setReloadOnClickListener(new ReloadClickListener(this));
        // Hidden until onReceivedError; a rebuilt frame starts hidden again.
        this.errorView.setVisibility(View.GONE);

        rootView.addView(wrap, rootViewLp);
    }

    public void buildTopBar(final LinearLayout rootView)
    {
        // boardConfig must already be set, which onCreate ensures before calling this.
        final String title = this.boardConfig.title;
        final int topBarDrawableId = this.boardConfig.topBarDrawableId;
        Drawable topBarImage = null;

        // Id 0 means no image was configured; an id that does not resolve also falls back to the
        // bundled image below.
        if (topBarDrawableId != 0)
        {
            try
            {
                topBarImage = this.activity.getResources().getDrawable(
                        topBarDrawableId);
            }
            catch (final Resources.NotFoundException e)
            {
                topBarImage = null;
            }
        }

        if (topBarImage == null)
        {
            topBarImage = PopupNotice.loadDrawable(this.activity,
                    "images/img_topbar_bg.9.png");
        }

        // Bar height is 42.67 dp converted to pixels for this device.
        final RelativeLayout.LayoutParams topBarLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(
                        this.activity, 42.67));
        final RelativeLayout mainTitle = new RelativeLayout(this.activity);
        mainTitle.setBackgroundDrawable(topBarImage);

        final RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);

        final TextView titleText = new TextView(this.activity);
        titleText.setText(title);
        // setTextSize(float) uses sp, so the title is 18.67 sp.
        titleText.setTextSize((float) 18.67);
        titleText.setTextColor(Color.parseColor("#ffffff"));
        titleText.setTypeface(null, Typeface.BOLD);
        // A shadow with radius 1, no horizontal offset and 1 pixel downward, in a dark colour
        // under white text.
        titleText.setShadowLayer((float) 1, (float) 0, (float) 1,
                Color.parseColor("#181E2A"));
        mainTitle.addView(titleText, titleLp);

        rootView.addView(mainTitle, topBarLP);
    }

    public void onPageStarted(final WebView view, final String url,
            final Bitmap favicon)
    {
        this.logger.debug("onPageStarted : " + url);
    }

    /**
     * Mirrors the WebViewClient callback: logs the code, description and failing URL, then shows
     * the error view over the page.
     */
    public void onReceivedError(final WebView view, final int errorCode,
            final String description, final String failingUrl)
    {
        SodaUtils.appendAndDebug(new StringBuilder().append("onReceivedError : ")
                .append(errorCode).append(" ").append(description)
                .append(" url:"), failingUrl, this.logger);
        this.errorView.setVisibility(View.VISIBLE);

    }
}
