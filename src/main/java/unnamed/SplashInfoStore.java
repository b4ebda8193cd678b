/*
 * Singleton that stores one splash model as Gson JSON under a single key in a private preferences
 * file, and reads it back or removes it. The instance is built when the class loads, so the
 * application context and the preferences are fetched at that point.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.splash.model.SplashModel;
import com.linecorp.sodacam.android.utils.StringUtils2;

import java.lang.reflect.Type;

public class SplashInfoStore {
	
	private static SplashInfoStore instance = new SplashInfoStore();
	
	private Gson gson;
	private SharedPreferences preferences;
	
	private SplashInfoStore() {
		gson = new Gson();
		preferences = SodaApplication.getContext().getSharedPreferences("preference_splash", Context.MODE_PRIVATE);
	}
	
	public static SplashInfoStore getInstance() {
		return instance;
	}
	
	public void saveSplashInfo(final @Nullable SplashModel info) {
		// Gson serializes a null model as the text null, and that text is stored as-is.
		String jsonStr = gson.toJson(info);
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a following getSplashInfo already sees the new value.
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putString("preference_splash_infoS", jsonStr)
		.apply();
	}
	
	@Nullable
	public SplashModel getSplashInfo() {
		String infoStr = preferences.getString("preference_splash_infoS", null);
		// A missing key gives null here, and that null, like any string StringUtils2 reports as
		// empty, returns before Gson is called.
		if (StringUtils2.isEmpty(infoStr)) {
			return null;
		}
		// The type token subclass supplies the full type for Gson to parse the stored JSON into.
		Type type = new SplashModelTypeToken(this).getType();
		return gson.fromJson(infoStr, type);
	}
	
	public void clearSplashInfo() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("preference_splash_infoS").apply();
	}
}
