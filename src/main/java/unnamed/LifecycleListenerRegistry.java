/*
 * Glide Lifecycle that holds listeners weakly and sends them start, stop and destroy events. A
 * listener added later is told the current state at once, with destroyed taking precedence over
 * started. Each event loops over a snapshot, so a listener may add or remove listeners while it is
 * being notified.
 */
package unnamed;

import androidx.annotation.NonNull;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.util.Util;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

class LifecycleListenerRegistry implements Lifecycle {
	/**
	 * Weak keys let a listener that is no longer referenced elsewhere drop out without
	 * removeListener.
	 */
	private final Set<LifecycleListener> listeners = Collections.newSetFromMap(new WeakHashMap<LifecycleListener, Boolean>());

	private boolean isStarted;
	private boolean isDestroyed;

	@Override
	public void addListener(@NonNull LifecycleListener listener) {
		listeners.add(listener);
		if (isDestroyed) {
			listener.onDestroy();
		} else if (isStarted) {
			listener.onStart();
		} else {
			listener.onStop();
		}
	}

	@Override
	public void removeListener(@NonNull LifecycleListener listener) {
		listeners.remove(listener);
	}

	void onDestroy() {
		isDestroyed = true;
		for (LifecycleListener lifecycleListenerItem : Util.getSnapshot(listeners)) {
			lifecycleListenerItem.onDestroy();
		}
	}

	void onStart() {
		isStarted = true;
		for (LifecycleListener lifecycleListenerItem : Util.getSnapshot(listeners)) {
			lifecycleListenerItem.onStart();
		}
	}

	void onStop() {
		isStarted = false;
		for (LifecycleListener lifecycleListenerItem : Util.getSnapshot(listeners)) {
			lifecycleListenerItem.onStop();
		}
	}
}
