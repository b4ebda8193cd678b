/*
 * Singleton that relays scheme results to registered listeners on the main thread. Filter, makeup
 * and style ids arrive as strings and are parsed to ints, while reset and tab events are passed on
 * as they are. Every send posts a task to MainThreadPoster.mainHandler, and that task walks the
 * listener list when it runs. Listeners added before then are therefore included. handleScheme
 * works apart from the listeners: it stores the front or back camera in CameraPrefs.
 */
package com.linecorp.sodacam.android.scheme;

import java.util.ArrayList;
import java.util.List;

import unnamed.MainThreadPoster;

import unnamed.CameraIdFinder;
import unnamed.CameraPrefs;
import unnamed.LoggerFactory;
import unnamed.TaggedLogger;

public enum SchemeSender {
    INSTACNCE;
    protected static final TaggedLogger LOG = LoggerFactory.SENDER;

    /**
     * Listeners are called in list order, and addListenerFirst puts one ahead of the rest. A
     * listener added twice is called twice, and removeListener removes only its first entry.
     */
    private List<SchemeSenderListener> listeners = new ArrayList<>();

    public interface SchemeSenderListener {
        void onFilterSelected(int id, boolean needToForceLoadDb);
        void onMakeupSelected(int id, boolean needToForceLoadDb);
        void onStyleSelected(int id, boolean needToForceLoadDb);
        void onReset();
        void onTabSelected(SchemeEvent e);
    }

    public void handleScheme(String tab) {
        SchemeCameraPosition cameraPosition = SchemeCameraPosition.Companion.fromId(tab);

        // An id that fromId cannot resolve leaves the stored camera unchanged.
        if (cameraPosition == null) {
            return;
        }

        // Relies on the declaration order of SchemeCameraPosition: the first constant selects the
        // front camera and the second the back. Any later constant changes nothing.
        switch (cameraPosition.ordinal()) {
            case 0:
                CameraPrefs.getInstance()
                           .setCameraId(CameraIdFinder.getFrontCameraId());

                break;
            case 1:
                CameraPrefs.getInstance()
                           .setCameraId(CameraIdFinder.getBackCameraId());

                break;
        }
    }

    public void addListener(SchemeSenderListener l) {
        listeners.add(l);
    }

    public void addListenerFirst(SchemeSenderListener l) {
        listeners.add(0, l);
    }

    public void removeListener(SchemeSenderListener l) {
        listeners.remove(l);
    }

    public void sendFilterId(String s, final boolean needToForceLoadDb) {
        // The id is parsed inside the posted task, for each listener. A non-numeric id such as
        // "abc" throws on the first listener, the catch takes it, and no listener is notified. A
        // listener that throws, or that changes the list during the loop, also ends dispatch for
        // those after it.
        MainThreadPoster.mainHandler.post(() -> {
            try {
                for (SchemeSenderListener l : listeners) {
                    l.onFilterSelected(Integer.parseInt(s), needToForceLoadDb);
                    LOG.debug("SchemeSender goFilter : " + s + ", needToForceLoadDb : " + needToForceLoadDb);
                }
            } catch (Exception e) {
                // id invalid.
            }
        });
    }

    /**
     * Same parsing and error handling as sendFilterId.
     */
    public void sendMakeupId(String s, final boolean needToForceLoadDb) {
        MainThreadPoster.mainHandler.post(() -> {
            try {
                for (SchemeSenderListener l : listeners) {
                    l.onMakeupSelected(Integer.parseInt(s), needToForceLoadDb);
                    LOG.debug("SchemeSender makeupId : " + s + ", needToForceLoadDb : " + needToForceLoadDb);
                }
            } catch (Exception e) {
                // id invalid.
            }
        });
    }

    /**
     * Same parsing and error handling as sendFilterId.
     */
    public void sendStyleId(String s, final boolean needToForceLoadDb) {
        MainThreadPoster.mainHandler.post(() -> {
            try {
                for (SchemeSenderListener l : listeners) {
                    l.onStyleSelected(Integer.parseInt(s), needToForceLoadDb);
                    LOG.debug("SchemeSender styleId : " + s + ", needToForceLoadDb : " + needToForceLoadDb);
                }
            } catch (Exception e) {
                // id invalid.
            }
        });
    }

    public void sendReset() {
        // A listener that throws keeps the listeners after it from receiving the reset.
        MainThreadPoster.mainHandler.post(() -> {
            try {
                for (SchemeSenderListener l : listeners) {
                    l.onReset();
                }
            } catch (Exception e) {
                // invalid.
            }
        });
    }

    public void selectTab(final SchemeEvent e) {
        MainThreadPoster.mainHandler.post(() -> {
            try {
                for (SchemeSenderListener l : listeners) {
                    // The null check sits inside the loop, so a null event is still posted but
                    // nothing is dispatched or logged.
                    if (e != null) {
                        l.onTabSelected(e);
                        LOG.debug("SchemeSender selectTab: " + e.name());
                    }
                }
            } catch (Exception ex) {
                // invalid.
            }
        });
    }
}
