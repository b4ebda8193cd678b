/*
 * Parses one Lottie keyframe object from a JsonReader into a Keyframe2. It picks one of three
 * readers from the animated and hasInTangents flags. Values go through the supplied ValueParser at
 * the given scale, and easing handles become cubic-bezier path interpolators. Those interpolators
 * are shared through a process-wide cache of weak references, keyed by a hash of the four clamped
 * control values and guarded by the class lock, unless Lottie's global cache-disable flag is set.
 * A hold keyframe forces a linear curve and copies the start value into the end value.
 */
package unnamed;

import android.graphics.PointF;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.collection.SparseArrayCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.airbnb.lottie.L;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.utils.Utils;

import java.io.IOException;
import java.lang.ref.WeakReference;

abstract class KeyframeJsonParser {

    /**
     * Shared linear curve used for hold keyframes and for keyframes that lack one of the two
     * easing handles.
     */
    private static final Interpolator LINEAR = new LinearInterpolator();

    /**
     * The key order fixes the case numbers in the switches below: t=0, s=1, e=2, o=3, i=4, h=5,
     * to=6, ti=7. selectName returns -1 for any other key, which falls through to skipValue.
     */
    static JsonReader.Options KEYFRAME_NAMES = JsonReader.Options.of("t", "s", "e", "o", "i", "h", "to", "ti");

    /**
     * In split tangent objects, x maps to case 0 and y to case 1.
     */
    static JsonReader.Options POINT_NAMES = JsonReader.Options.of("x", "y");

    /**
     * Created lazily by getCache. Entries hold weak references so unused interpolators can be
     * garbage collected; a cleared reference is treated as a cache miss.
     */
    private static SparseArrayCompat<WeakReference<Interpolator>> interpolatorCache;

    /**
     * Reads go through getCache under the class lock, so the first lookup also creates the map.
     */
    private static WeakReference<Interpolator> getCachedInterpolator(int hash) {
        synchronized (KeyframeJsonParser.class) {
            return (WeakReference<Interpolator>) getCache().get(hash);
        }
    }

    /**
     * Writes take the same class lock as reads.
     */
    private static void putCachedInterpolator(int hash, WeakReference<Interpolator> interpolator) {
        synchronized (KeyframeJsonParser.class) {
            interpolatorCache.put(hash, interpolator);
        }
    }

    /**
     * Not synchronized itself; its only caller holds the class lock.
     */
    private static SparseArrayCompat getCache() {
        if (interpolatorCache == null) {
            interpolatorCache = new SparseArrayCompat();
        }
        return interpolatorCache;
    }

    /**
     * Clamps the caller's PointF objects in place, x to [-1, 1] and y to [-100, 100]. For example,
     * an ease-out of (1.5, 250) becomes (1, 100) before hashing and path building.
     */
    private static Interpolator createInterpolator(PointF controlPoint1, PointF controlPoint2) {
        controlPoint1.x = RangeUtils.clamp(controlPoint1.x, -1.0f, 1.0f);
        controlPoint1.y = RangeUtils.clamp(controlPoint1.y, -100.0f, 100.0f);
        controlPoint2.x = RangeUtils.clamp(controlPoint2.x, -1.0f, 1.0f);
        controlPoint2.y = RangeUtils.clamp(controlPoint2.y, -100.0f, 100.0f);
        WeakReference<Interpolator> interpolatorRef;
        // The hash is taken after clamping, so inputs that clamp to the same four values reuse one
        // cached interpolator.
        int hash = Utils.hashFor(controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y);
        // With caching disabled, the lookup is skipped here and nothing is stored further down.
        if (!L.getDisablePathInterpolatorCache()) {
            interpolatorRef = getCachedInterpolator(hash);
        } else {
            interpolatorRef = null;
        }
        Interpolator interpolator = null;
        if (interpolatorRef != null) {
            interpolator = (Interpolator) interpolatorRef.get();
        }
        // A hit needs both a map entry and a live referent; a collected referent falls through, is
        // rebuilt, and is stored again.
        if (interpolatorRef != null && interpolator != null) {
            return interpolator;
        }

        Interpolator createdInterpolator;
        // Builds a cubic Bezier from (0,0) through the two control points to (1,1).
        try {
            createdInterpolator =
                    PathInterpolatorCompat.create(
                            controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y
                    );
        } catch (IllegalArgumentException e) {
            // When the curve doubles back on itself, retry with the second control x raised to at
            // least 0; the first x is already at most 1 after clamping. A second failure
            // propagates to the caller.
            if ("The Path cannot loop back on itself.".equals(e.getMessage())) {
                createdInterpolator =
                        PathInterpolatorCompat.create(
                                Math.min(controlPoint1.x, 1.0f),
                                controlPoint1.y,
                                Math.max(controlPoint2.x, 0.0f),
                                controlPoint2.y
                        );
            } else {
                // Any other argument error falls back to a new linear curve, which is still cached
                // under the hash below.
                createdInterpolator = new LinearInterpolator();
            }
        }

        // Stores only a weak reference, so the cache alone never keeps the interpolator alive. The
        // disable flag is read again here, separately from the lookup.
        if (!L.getDisablePathInterpolatorCache()) {
            try {
                putCachedInterpolator(hash, new WeakReference<>(createdInterpolator));
            } catch (ArrayIndexOutOfBoundsException e) {
                // Caching is best effort; the interpolator is still returned.
            }
        }
        return createdInterpolator;
    }

    /**
     * Routing: animated with hasInTangents goes to parseSplitBoth, animated alone to
     * parseSplitValue, and anything not animated to parseSimple, which ignores composition.
     */
    static Keyframe2 parse(
            JsonReader reader, LottieComposition composition, float scale, ValueParser valueParser, boolean animated, boolean hasInTangents
    ) throws IOException {
        if (animated && hasInTangents) {
            return parseSplitBoth(composition, reader, scale, valueParser);
        } else if (animated) {
            return parseSplitValue(composition, reader, scale, valueParser);
        } else {
            return parseSimple(reader, scale, valueParser);
        }
    }

    /**
     * Reads one keyframe object whose o and i handles are single points; composition is passed
     * straight to the Keyframe2.
     */
    private static Keyframe2 parseSplitValue(
            LottieComposition composition, JsonReader reader, float scale, ValueParser valueParser
    ) throws IOException {
        Object startValue = null;
        Object endValue = null;
        float startFrame = 0f;
        PointF easeOut = null;
        PointF easeIn = null;
        boolean holdFlag = false;
        PointF startControlPoint = null;
        PointF endControlPoint = null;

        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.selectName(KEYFRAME_NAMES)) {
                case 0:
                    // The start frame is read as a double and narrowed to float.
                    startFrame = (float) reader.nextDouble();
                    break;
                case 1:
                    startValue = valueParser.parse(reader, scale);
                    break;
                case 2:
                    endValue = valueParser.parse(reader, scale);
                    break;
                case 3:
                    // Easing handles are read at scale 1, unlike the to and ti control points,
                    // which use the keyframe scale.
                    easeOut = JsonPointReader.readPoint(reader, 1f);
                    break;
                case 4:
                    easeIn = JsonPointReader.readPoint(reader, 1f);
                    break;
                case 5:
                    // Only the integer 1 sets hold; 0 or any other number leaves it false.
                    holdFlag = reader.nextInt() == 1;
                    break;
                case 6:
                    startControlPoint = JsonPointReader.readPoint(reader, scale);
                    break;
                case 7:
                    endControlPoint = JsonPointReader.readPoint(reader, scale);
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();

        Interpolator interpolator;
        // Hold wins over easing: endValue is overwritten with startValue, so the value stays fixed
        // across the segment, and any o or i read is ignored.
        if (holdFlag) {
            interpolator = LINEAR;
            endValue = startValue;
        } else if (easeOut != null && easeIn != null) {
            interpolator = createInterpolator(easeOut, easeIn);
        } else {
            interpolator = LINEAR;
        }

        // The to and ti points are attached after construction and stay null if those keys were
        // absent.
        Keyframe2 keyframe = new Keyframe2(composition, startValue, endValue, interpolator, startFrame, null);
        keyframe.startControlPoint = startControlPoint;
        keyframe.endControlPoint = endControlPoint;
        return keyframe;
    }

    /**
     * Like parseSplitValue, except that o and i may each be a single point or an object with
     * separate x and y entries, which yields independent curves for the x and y components.
     */
    private static Keyframe2 parseSplitBoth(
            LottieComposition composition, JsonReader reader, float scale, ValueParser valueParser
    ) throws IOException {
        Object startValue = null;
        Object endValue = null;
        float startFrame = 0f;
        PointF easeOut = null;
        PointF easeIn = null;
        boolean holdFlag = false;
        PointF startControlPoint = null;
        PointF endControlPoint = null;
        PointF rotationOut = null;
        PointF rotationOutControlPoint = null;
        PointF rotationIn = null;
        PointF rotationInControlPoint = null;

        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.selectName(KEYFRAME_NAMES)) {
                case 0:
                    startFrame = (float) reader.nextDouble();
                    break;
                case 1:
                    startValue = valueParser.parse(reader, scale);
                    break;
                case 2:
                    endValue = valueParser.parse(reader, scale);
                    break;
                case 3:
                    // An object here gives per-axis easing. x and y each hold a number or an
                    // array; the first element feeds the x-component curve and the optional second
                    // element feeds the y-component curve.
                    if (reader.peek() == JsonReader.Token.BEGIN_OBJECT) {
                        reader.beginObject();
                        float outX = 0.0f;
                        float outY = 0.0f;
                        float outControlX = 0.0f;
                        float outControlY = 0.0f;
                        while (reader.hasNext()) {
                            switch (reader.selectName(POINT_NAMES)) {
                                case 0:
                                    // A bare number serves both curves, so x: 0.2 puts 0.2 into
                                    // both handles.
                                    if (reader.peek() == JsonReader.Token.NUMBER) {
                                        outX = (float) reader.nextDouble();
                                        outControlX = outX;
                                    } else {
                                        reader.beginArray();
                                        outX = (float) reader.nextDouble();
                                        // A one-element array reuses its first value for the
                                        // y-component curve.
                                        if (reader.peek() == JsonReader.Token.NUMBER) {
                                            outControlX = (float) reader.nextDouble();
                                        } else {
                                            outControlX = outX;
                                        }
                                        reader.endArray();
                                    }
                                    break;
                                case 1:
                                    // Same layout as x, supplying the y coordinate of each handle.
                                    if (reader.peek() == JsonReader.Token.NUMBER) {
                                        outY = (float) reader.nextDouble();
                                        outControlY = outY;
                                    } else {
                                        reader.beginArray();
                                        outY = (float) reader.nextDouble();
                                        if (reader.peek() == JsonReader.Token.NUMBER) {
                                            outControlY = (float) reader.nextDouble();
                                        } else {
                                            outControlY = outY;
                                        }
                                        reader.endArray();
                                    }
                                    break;
                                default:
                                    reader.skipValue();
                                    break;
                            }
                        }
                        reader.endObject();
                        // The pair of first elements forms the x-curve handle, and the pair of
                        // second elements forms the y-curve handle.
                        rotationOut = new PointF(outX, outY);
                        rotationOutControlPoint = new PointF(outControlX, outControlY);
                    } else {
                        // A non-object value is one plain easing point, read through
                        // JsonPointReader with the keyframe scale.
                        easeOut = JsonPointReader.readPoint(reader, scale);
                    }
                    break;
                case 4:
                    // Mirrors case 3 for the incoming handle i.
                    if (reader.peek() == JsonReader.Token.BEGIN_OBJECT) {
                        reader.beginObject();
                        float inX = 0.0f;
                        float inY = 0.0f;
                        float inControlX = 0.0f;
                        float inControlY = 0.0f;
                        while (reader.hasNext()) {
                            switch (reader.selectName(POINT_NAMES)) {
                                case 0:
                                    if (reader.peek() == JsonReader.Token.NUMBER) {
                                        inX = (float) reader.nextDouble();
                                        inControlX = inX;
                                    } else {
                                        reader.beginArray();
                                        inX = (float) reader.nextDouble();
                                        if (reader.peek() == JsonReader.Token.NUMBER) {
                                            inControlX = (float) reader.nextDouble();
                                        } else {
                                            inControlX = inX;
                                        }
                                        reader.endArray();
                                    }
                                    break;
                                case 1:
                                    if (reader.peek() == JsonReader.Token.NUMBER) {
                                        inY = (float) reader.nextDouble();
                                        inControlY = inY;
                                    } else {
                                        reader.beginArray();
                                        inY = (float) reader.nextDouble();
                                        if (reader.peek() == JsonReader.Token.NUMBER) {
                                            inControlY = (float) reader.nextDouble();
                                        } else {
                                            inControlY = inY;
                                        }
                                        reader.endArray();
                                    }
                                    break;
                                default:
                                    reader.skipValue();
                                    break;
                            }
                        }
                        reader.endObject();
                        rotationIn = new PointF(inX, inY);
                        rotationInControlPoint = new PointF(inControlX, inControlY);
                    } else {
                        easeIn = JsonPointReader.readPoint(reader, scale);
                    }
                    break;
                case 5:
                    holdFlag = reader.nextInt() == 1;
                    break;
                case 6:
                    startControlPoint = JsonPointReader.readPoint(reader, scale);
                    break;
                case 7:
                    endControlPoint = JsonPointReader.readPoint(reader, scale);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        Interpolator interpolator;
        Interpolator yInterpolator = null;
        Interpolator xInterpolator = null;
        // Priority order: hold, then a single eased curve, then split x/y curves (which need all
        // four points), otherwise linear.
        if (holdFlag) {
            interpolator = LINEAR;
            endValue = startValue;
        } else if (easeOut != null && easeIn != null) {
            interpolator = createInterpolator(easeOut, easeIn);
        } else if (rotationOut != null && rotationOutControlPoint != null && rotationIn != null && rotationInControlPoint != null) {
            xInterpolator = createInterpolator(rotationOut, rotationIn);
            yInterpolator = createInterpolator(rotationOutControlPoint, rotationInControlPoint);
            // Left null on this branch because the two-interpolator constructor is chosen below.
            interpolator = null;
        } else {
            interpolator = LINEAR;
        }

        Keyframe2 keyframe;
        // Example: o = {x:[0.2,0.4], y:[0.1,0.3]} and i = {x:[0.8,0.6], y:[0.9,0.7]} give an x
        // curve from (0.2,0.1) to (0.8,0.9) and a y curve from (0.4,0.3) to (0.6,0.7).
        if (xInterpolator != null && yInterpolator != null) {
            keyframe = new Keyframe2(composition, startValue, endValue, xInterpolator, yInterpolator, startFrame, null);
        } else {
            keyframe = new Keyframe2(composition, startValue, endValue, interpolator, startFrame, null);
        }
        keyframe.startControlPoint = startControlPoint;
        keyframe.endControlPoint = endControlPoint;
        return keyframe;
    }

    /**
     * The whole JSON value goes to the ValueParser and is wrapped by the single-argument Keyframe2
     * constructor; no easing is read.
     */
    private static Keyframe2 parseSimple(JsonReader reader, float scale, ValueParser valueParser)
            throws IOException {
        Object value = valueParser.parse(reader, scale);
        return new Keyframe2(value);
    }
}
