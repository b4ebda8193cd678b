/*
 * Keeps one start time in a private SharedPreferences file under the key "time". getStartTime
 * returns -1 until setStartTime has stored a value, and commit writes that value synchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AceStartTimeStore implements StartTimeStore {
	private SharedPreferences prefs;
	public AceStartTimeStore(Context context) {
		prefs = context.getSharedPreferences("ace-param-repo", Context.MODE_PRIVATE);
	}
	public long getStartTime() {
		return prefs.getLong("time", -1);
	}

	public void setStartTime(final long time) {
		prefs.edit().putLong("time", time).commit();
		if(Log.isLoggable("aceClient", Log.DEBUG)){
			String message = "startTime saved in SharedPreferences: " + time;
		}
	}
}
