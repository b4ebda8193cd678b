/*
 * Shows a crash dialog started with a SessionID string and a BROKEN_INFO parcel, applies any
 * settings carried by that parcel to NeloStorage, and on OK sends either a crash report built from
 * the parcel or a plain crash log. OK, Cancel and a back-key cancel each finish the activity.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Objects;

import com.nhncorp.nelo2.android.errorreport.BrokenInfo;
import org.apache.commons.lang3.StringUtils;

public class CrashReportActivity extends Activity implements DialogInterface.OnClickListener {

	/**
	 * Used when the parcel carries no title or message resource.
	 */
	private String defaultTitle = "App has crashed.";
	private String defaultMessage = "An unexpected error occurred forcing the application to stop. Please help us fix this by sending us error data, all you have to do is click OK.";

	/**
	 * Sent with the report; stays a dash when the extra is missing or empty.
	 */
	private String sessionId = "-";

	private BrokenInfo brokenInfo = null;

	AlertDialog mDialog;

	@Override
	public void onClick(DialogInterface dialog, final int which) {

		
		if (which == DialogInterface.BUTTON_POSITIVE) {
            if(brokenInfo != null){
                Throwable tr = brokenInfo.throwable;
                // The summary is the cause's string, or the throwable's message when there is no
                // cause.
                NeloStorage.sendCrashReport(brokenInfo, Objects.toString(tr.getCause(),tr.getMessage()) ,tr.toString(), null, sessionId);
            }else{
                NeloStorage.sendCrashLog(null, "Nelo2 Crash Log", "Nelo2 Crash Log");
            }

			
		}
		finish();

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		sessionId = StringUtils.defaultIfEmpty(getIntent().getStringExtra("SessionID"), "-");
		brokenInfo = getIntent().getParcelableExtra("BROKEN_INFO");

        if(brokenInfo != null){
			// Icon, title and message are passed as Android resource ids; zero or below means
			// none, so no icon is set and the default title and message apply.
			if(brokenInfo.pdb > 0) {
                builder.setIcon(brokenInfo.pdb);
            }

			if(brokenInfo.qdb > 0){
				builder.setTitle(brokenInfo.qdb);
			}else{
				builder.setTitle(defaultTitle);
			}

			// Each NeloStorage setting is applied only when the parcel supplies it: non-null for
			// objects, positive for the limit.
			if(brokenInfo.kdb != null){
				NeloStorage.applyCrashConfig(brokenInfo.kdb);
			}
			if(brokenInfo.Xdb != null){
				NeloStorage.applyTransportConfig(brokenInfo.Xdb);
			}
			if(brokenInfo.Eeb != null){
				NeloStorage.setReportEnabled(brokenInfo.Eeb);
			}

			if(brokenInfo.Feb != null){
				NeloStorage.setDebug(brokenInfo.Feb);
			}

			if(brokenInfo.Geb > 0){
				NeloStorage.setLimit(brokenInfo.Geb);
			}

			if(brokenInfo.Ddb != null){
				NeloStorage.applyLogConfig(brokenInfo.Ddb);
			}

		}


		/** Create Layout */
		LinearLayout tab = new LinearLayout(this);
		tab.setOrientation(LinearLayout.VERTICAL);
		tab.setPadding(10, 10, 10, 10);
		tab.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tab.setFocusable(true);
		tab.setFocusableInTouchMode(true);
		
		ScrollView scrollView = new ScrollView(this);
		// Weight 1 gives the scroll view the space left in the column, so the description scrolls
		// when it is long.
		tab.addView(scrollView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
		
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(layout);
		
		/* TextView (description) */
		TextView descr = new TextView(this);
			
		if (brokenInfo != null && brokenInfo.rdb >0) {
			descr.setText(brokenInfo.rdb);
		} else {
			descr.setText(defaultMessage);
		}
		
		layout.addView(descr);


		builder.setView(tab);

		builder.setPositiveButton(android.R.string.ok, this);
		builder.setNegativeButton(android.R.string.cancel, this);

		// Dismiss the crash notification
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(666);

		mDialog = builder.create();
		// Outside taps do not dismiss the dialog; the back key still cancels it, and the listener
		// below then finishes the activity.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		mDialog.show();

	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}


}
