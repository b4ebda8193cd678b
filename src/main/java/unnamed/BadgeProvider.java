package unnamed;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * One launcher's way of showing an unread count on the app icon (LauncherBadgeProvider writes it
 * to that launcher's content provider), with the launcher packages it serves.
 */
public interface BadgeProvider {

    void setBadgeCount(Context context, ComponentName launcherName, int count) throws BadgeException;

    List<String> getSupportedPackages();
}
