package unnamed;

import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

class LifecycleListenerRegistry implements LifecycleListener {
	/**
	 * Weak keys let listeners drop out once nothing else references them, even without
	 * removeListener.
	 */
	private final Set<LifecycleListenerItem> listeners = Collections.newSetFromMap(new WeakHashMap<LifecycleListenerItem, Boolean>());

	private boolean isStarted;
	private boolean isDestroyed;

	@Override
	public void addListener(@NonNull LifecycleListenerItem listener) {
		// A new listener is brought to the current state at once, and destroyed takes precedence
		// over started.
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
	public void removeListener(@NonNull LifecycleListenerItem listener) {
		listeners.remove(listener);
	}

	void onDestroy() {
		isDestroyed = true;
		// A copy is iterated so callbacks can add or remove listeners.
		for (LifecycleListenerItem lifecycleListenerItem : CollectionUtils.copyOf(listeners)) {
			lifecycleListenerItem.onDestroy();
		}
	}

	void onStart() {
		isStarted = true;
		for (LifecycleListenerItem lifecycleListenerItem : CollectionUtils.copyOf(listeners)) {
			lifecycleListenerItem.onStart();
		}
	}

	void onStop() {
		isStarted = false;
		for (LifecycleListenerItem lifecycleListenerItem : CollectionUtils.copyOf(listeners)) {
			lifecycleListenerItem.onStop();
		}
	}
}
