/*
 * Holds the parsed data of one animation, which init sets all at once: bounds, frame range and
 * rate, layers as a list and by id, precomps, images, characters, fonts and markers. Until init
 * runs, these fields are null and the getters that use them fail or return null. Getters hand back
 * the stored objects directly. The frame helpers derive a duration and interpolate within
 * startFrame..endFrame. Warnings and a nesting depth counter are kept alongside. The performance
 * tracker is switched on or off through reflection.
 */
package unnamed;

import android.graphics.Rect;

import androidx.collection.LongSparseArray;
import androidx.collection.SparseArrayCompat;

import com.airbnb.lottie.PerformanceTracker;
import com.airbnb.lottie.model.Marker;
import com.airbnb.lottie.model.layer.Layer;
import com.airbnb.lottie.utils.Logger;
import com.airbnb.lottie.utils.MiscUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class LottieComposition {
    private final PerformanceTracker performanceTracker = new PerformanceTracker();
    /**
     * Being a set, it keeps each distinct warning once, while addWarning still logs every call.
     */
    private final HashSet warnings = new HashSet();
    private Rect bounds;
    private float startFrame;
    private float endFrame;
    private float frameRate;
    private List layers;
    private LongSparseArray layerMap;
    private Map precomps;
    private Map images;
    private List markers;
    private SparseArrayCompat characters;
    private Map fonts;
    /**
     * Changed only by addDepth, which accepts positive or negative deltas; it starts at 0.
     */
    private int depth = 0;
    private boolean performanceEnabled;

    public void addWarning(String warning) {
        Logger.warning(warning);
        warnings.add(warning);
    }

    public Rect getBounds() {
        return bounds;
    }

    public SparseArrayCompat getCharacters() {
        return characters;
    }

    /**
     * Milliseconds = frames / frameRate * 1000, truncated to whole ms by the long cast and widened
     * back to float; e.g. frames 0..90 at 30 fps give 3000. A frameRate of 0 gives Infinity, cast
     * to Long.MAX_VALUE, or NaN, cast to 0.
     */
    public float getDurationMs() {

        return (long) (this.getDurationFrames() / frameRate * 1000);
    }

    public float getDurationFrames() {
        float subtracted1 = endFrame;
        float subtracted2 = startFrame;
        return subtracted1 - subtracted2;
    }

    public float getEndFrame() {
        return endFrame;
    }

    public Map getFonts() {
        return fonts;
    }

    /**
     * frame is the interpolation fraction: 0 gives startFrame, 1 gives endFrame, and 0.5 over
     * 10..30 gives 20.
     */
    public float lerpFrame(float frame) {
        return MiscUtils.lerp(startFrame, endFrame, frame);
    }

    public float getFrameRate() {
        return frameRate;
    }

    public Map getImages() {
        return images;
    }

    public List getLayers() {
        return layers;
    }

    /**
     * Linear search in list order. The first marker whose matchesName accepts the name wins, and
     * null is returned when none matches.
     */
    public Marker getMarker(String marker) {
        int size = markers.size();
        for (int i = 0; i < size; i++) {
            Marker candidate = (Marker) markers.get(i);
            if (candidate.matchesName(marker)) {
                return candidate;
            }
        }

        return null;
    }

    public int getDepth() {
        return this.depth;
    }

    public PerformanceTracker getPerformanceTracker() {
        return this.performanceTracker;
    }

    public List getPrecomposedLayers(String id) {
        return (List) precomps.get(id);
    }

    public float getStartFrame() {
        return startFrame;
    }

    public boolean isPerformanceEnabled() {
        return performanceEnabled;
    }

    /**
     * Requires init to have supplied a non-null images map.
     */
    public boolean hasImages() {
        return !images.isEmpty();
    }

    public void addDepth(int diff) {
        depth += diff;
    }

    /**
     * Stores each argument reference directly, so later changes to these collections by the caller
     * show through the getters.
     */
    public void init(Rect bounds, float startFrame, float endFrame,
                     float frameRate, List layers, LongSparseArray layerMap,
                     Map precomps, Map images, SparseArrayCompat characters,
                     Map fonts, List markers) {
        this.bounds = bounds;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.frameRate = frameRate;
        this.layers = layers;
        this.layerMap = layerMap;
        this.precomps = precomps;
        this.images = images;
        this.characters = characters;
        this.fonts = fonts;
        this.markers = markers;
    }

    /**
     * Appends each top-level layer's tab-indented description after the header line.
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("LottieComposition:\n");
        for (Layer layer : (List<Layer>) layers) {
            builder.append(layer.toString("\t"));
        }
        return builder.toString();
    }

    public Layer getLayerById(long id) {
        return (Layer) layerMap.get(id);
    }

    /**
     * Only stores the flag that isPerformanceEnabled returns; the tracker itself is switched by
     * setPerformanceTrackerEnabled.
     */
    public void setPerformanceEnabled(boolean enabled) {
        this.performanceEnabled = enabled;
    }

    /**
     * The method is looked up by name on every call; if it is missing or cannot be invoked, only a
     * warning is logged and the tracker keeps its previous state.
     */
    public void setPerformanceTrackerEnabled(boolean enabled) {
        // PerformanceTracker.setEnabled is package-private to com.airbnb.lottie
        try {
            java.lang.reflect.Method setEnabled = PerformanceTracker.class.getDeclaredMethod("setEnabled", boolean.class);
            setEnabled.setAccessible(true);
            setEnabled.invoke(this.performanceTracker, enabled);
        } catch (ReflectiveOperationException e) {
            Logger.warning("PerformanceTracker.setEnabled: " + e);
        }
    }
}
