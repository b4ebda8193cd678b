/*
 * Forwards start, stop and destroy events to a group of GlideTarget listeners. The set is backed
 * by a WeakHashMap, so a listener drops out once nothing else holds it strongly, without any call
 * to removeListener.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public final class LifecycleListenerSet implements LifecycleCallbacks{
    private final Set listeners = Collections.newSetFromMap(new WeakHashMap());

    public void clear() {
        listeners.clear();
    }

    public List getListeners() {
        return CollectionsUtil.toList(listeners);
    }

    public void addListener(GlideTarget glideTarget) {
        listeners.add(glideTarget);
    }

    public void removeListener(GlideTarget glideTarget) {
        listeners.remove(glideTarget);
    }

    @Override
    public void onDestroy() {
        // Events go over the list from CollectionsUtil.toList rather than the live set, and each
        // target in that list is called in list order.
        List targets = CollectionsUtil.toList(listeners);
        int i = 0;
        while (i < targets.size()) {
            ((GlideTarget) targets.get(i)).onDestroy();
            i++;
        }
    }

    @Override
    public void onStart() {
        List targets = CollectionsUtil.toList(listeners);
        int i = 0;
        while (i < targets.size()) {
            ((GlideTarget) targets.get(i)).onStart();
            i++;
        }
    }

    @Override
    public void onStop() {
        List targets = CollectionsUtil.toList(listeners);
        int i = 0;
        while (i < targets.size()) {
            ((GlideTarget) targets.get(i)).onStop();
            i++;
        }
    }
}
