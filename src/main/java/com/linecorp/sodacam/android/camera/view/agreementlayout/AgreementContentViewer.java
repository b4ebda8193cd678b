/*
 * Full-screen activity that shows either the privacy policy or the terms of use, as a bundled HTML
 * asset in a WebView. Callers use start(), which puts the enum constant's name in the intent under
 * the enum's class name. onCreate reads that name back, sets the back button to finish, and picks
 * the title and page from the content type and the region held in RegionHolder.
 */
package com.linecorp.sodacam.android.camera.view.agreementlayout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fendezo.soda.android.R;

import com.linecorp.sodacam.android.infra.BaseActivity;
import unnamed.Region;
import unnamed.RegionHolder;

public class AgreementContentViewer extends BaseActivity {

    /**
     * Pages are loaded from the app's assets, and each document has a separate variant for the
     * China region.
     */
    private static String PRIVACY_POLICY_URL =
            "file:///android_asset/soda_privacy.html";
    private static String PRIVACY_POLICY_CN_URL =
			"file:///android_asset/soda_privacy_cn.html";
	private static String TERM_OF_USE_URL =
			"file:///android_asset/soda_term_of_use.html";
	private static String TERM_OF_USE_CN_URL =
			"file:///android_asset/soda_term_of_use_cn.html";

	public enum ContentType2 {
        PRIVACY_POLICY,
        TERM_OF_USE
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP removes activities above an existing instance and reuses
     * that instance instead of stacking a second viewer.
     */
    public static void start(Context ctx, ContentType2 type) {
        Intent intent = new Intent(ctx, AgreementContentViewer.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(ContentType2.class.getName(), type.name());
        ctx.startActivity(intent);
    }

    Button agreeBackBtn;
    WebView content;
    ContentType2 contentType;
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agree_viewer_activity_layout);
	    ButterKnife.bind( this );
	    // Enum.valueOf throws if the extra is missing (NullPointerException) or holds an unknown
	    // name (IllegalArgumentException), so this activity must be launched through start().
	    contentType = ContentType2.valueOf(getIntent().getStringExtra(ContentType2.class.getName()));


	    agreeBackBtn.setOnClickListener(new BackClickListener(this));
        // Any value other than PRIVACY_POLICY falls through to the terms page.
        if (contentType == ContentType2.PRIVACY_POLICY) {
            title.setText(R.string.setting_privacy_policy);
            // The China asset is chosen only when the region is exactly Region.CHINA; any other or
            // unset region gets the default page.
            content.loadUrl(Region.CHINA == RegionHolder.region ? PRIVACY_POLICY_CN_URL : PRIVACY_POLICY_URL);
        }
        else {
            title.setText(R.string.setting_terms_of_use);
            content.loadUrl(Region.CHINA == RegionHolder.region ? TERM_OF_USE_CN_URL : TERM_OF_USE_URL);
        }
    }

}
