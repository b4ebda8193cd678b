/*
 * Groups drawable contents built from a shape group's items under one optional animated transform,
 * and fans draw, bounds, path, key-path and content-wiring calls out to them. The constructor
 * turns model items into children, picks the first transform item and lets content absorbers work
 * over the children; after that the children list drives every other method. Drawing and bounds
 * walk children from last to first, combining the caller's matrix with the group transform in the
 * shared matrix field. draw, updateBounds, getPath and getTransformMatrix all overwrite that
 * field, so a matrix returned by getTransformMatrix can change under a later call.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.airbnb.lottie.LottieDrawable;

import java.util.ArrayList;
import java.util.List;

public class ContentGroup implements StickerRenderer3, PathProvider, BaseAnimation.AnimationListener, KeyPathTarget {

    /**
     * Used only to apply the group's alpha when draw composites children through an offscreen
     * layer.
     */
    private final Paint paint;
    private final LottieDrawable drawable;
    /**
     * Child contents in model order, with null conversions already dropped; absorbers may change
     * it during construction.
     */
    private final List children;
    private final String name;
    private final boolean hidden;
    /**
     * Null when the group model has no transform item; every use checks for that.
     */
    private TransformAnimation transform;
    /**
     * Built lazily by getPathContents and never rebuilt.
     */
    private List contentCache;
    private final RectF bounds;
    /**
     * Scratch matrix reused by draw, updateBounds, getPath and getTransformMatrix; each call
     * overwrites it.
     */
    private final Matrix matrix;
    /**
     * Reused for every getPath result, so a returned Path is reset by the next call.
     */
    private final Path path;
    /**
     * Receives each child's bounds before they are unioned into the caller's rectangle.
     */
    private final RectF tmpBounds;

    /**
     * Model items that convert to null content are dropped, and only the first transform item
     * found becomes the group transform.
     */
    public ContentGroup(LottieDrawable drawable, com.airbnb.lottie.model.layer.BaseLayer layer, ShapeGroupModel contentGroup, Composition composition) {
        this(
                drawable,
                layer,
                contentGroup.getName(),
                contentGroup.isHidden(),
                createContents(
                        drawable,
                        composition,
                        layer,
                        contentGroup.getItems()
                ),
                findTransform(contentGroup.getItems()));
    }

    ContentGroup(LottieDrawable drawable, com.airbnb.lottie.model.layer.BaseLayer layer, String name, boolean hidden, List children, TransformModel animatableTransform) {
        paint = new LayerPaint();
        bounds = new RectF();
        matrix = new Matrix();
        path = new Path();
        tmpBounds = new RectF();
        this.name = name;
        this.drawable = drawable;
        this.hidden = hidden;
        this.children = children;

        // The transform's animations are added to the layer and this group listens to them, so
        // each animated change reaches onValueChanged and invalidates the drawable.
        if (animatableTransform != null) {
            transform = animatableTransform.createAnimation();
            transform.addAnimationsToLayer(layer);
            transform.addListener(this);
        }

        // Absorbers are collected from last child to first, then the second loop walks that list
        // backwards, so they absorb in forward child order: for children [A, M1, B, M2] the list
        // is [M2, M1] and M1 goes first.
        List arrayList = new ArrayList<>();

        for (int i = children.size() - 1; i >= 0; i--) {
            ContentItem content = (ContentItem) children.get(i);

            if (content instanceof ContentAbsorber) {
                arrayList.add((ContentAbsorber) content);
            }
        }

        // Each absorber gets a list iterator positioned past the last child, so it can walk
        // backwards; the iterator is over children itself, so any removal made through it shrinks
        // this group's list.
        for (int i = arrayList.size() - 1; i >= 0; i--) {
            ((ContentAbsorber) arrayList.get(i)).absorbContent(children.listIterator(children.size()));
        }
    }

    /**
     * Converts each content model in order with toContent, skipping null results so children never
     * holds null.
     */
    private static List createContents(LottieDrawable drawable, Composition composition, com.airbnb.lottie.model.layer.BaseLayer layer, List contentModels) {
        List arrayList = new ArrayList<>(contentModels.size());

        for (int i = 0; i < contentModels.size(); i++) {
            ContentItem content = ((ContentModel) contentModels.get(i)).toContent(drawable, composition, layer);

            if (content != null) {
                arrayList.add(content);
            }
        }

        return arrayList;
    }

    /**
     * Returns the first TransformModel among the items, or null when there is none; later
     * transform items are ignored.
     */
    static TransformModel findTransform(List contentModels) {
        for (int i = 0; i < contentModels.size(); i++) {
            ContentModel contentModel = (ContentModel) contentModels.get(i);

            if (contentModel instanceof TransformModel) {
                return (TransformModel) contentModel;
            }
        }

        return null;
    }

    /**
     * Counts children that are StickerRenderer3 and returns true as soon as the second is seen,
     * without scanning the rest.
     */
    private boolean hasMultipleContentGroups() {
        int size = 0;

        for (int i = 0; i < children.size(); i++) {
            if ((children.get(i) instanceof StickerRenderer3) && (++size >= 2)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Unions the bounds of every drawable child into outBounds without clearing it first, so
     * callers reset it themselves, as draw does. preConcat makes the group transform act on points
     * before the parent matrix.
     */
    @Override
    public void updateBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        matrix.set(parentMatrix);
        TransformAnimation currentTransform = transform;

        if (currentTransform != null) {
            matrix.preConcat(currentTransform.getMatrix());
        }

        // Zeroed once before the loop, so each child after the first receives the rectangle the
        // previous child left there.
        tmpBounds.set(0.0f, 0.0f, 0.0f, 0.0f);

        for (int i = children.size() - 1; i >= 0; i--) {
            ContentItem content = (ContentItem) children.get(i);

            if (content instanceof StickerRenderer3) {
                ((StickerRenderer3) content).updateBounds(tmpBounds, matrix, applyParents);
                outBounds.union(tmpBounds);
            }
        }
    }

    /**
     * A group named "__container" is transparent: it matches at any depth, adds no key and is
     * never itself a result, but still passes the search on to its children. Any other name must
     * match the query at this depth, is appended to the partial path, and is added to the
     * accumulator when the query ends on it.
     */
    @Override
    public void resolveKeyPath(KeyPathQuery keyPath, int depth, List accumulator, KeyPathQuery currentPartialKeyPath) {
        if (keyPath.matches(getName(), depth) || "__container".equals(getName())) {
            if (!"__container".equals(getName())) {
                currentPartialKeyPath = currentPartialKeyPath.addKey(getName());

                if (keyPath.fullyResolvesTo(getName(), depth)) {
                    accumulator.add(currentPartialKeyPath.resolve(this));
                }
            }

            if (keyPath.propagateToChildren(getName(), depth)) {
                // Children continue at this depth plus the step the query reports for this name.
                int i = depth + keyPath.incrementDepthBy(getName(), depth);

                for (int i2 = 0; i2 < children.size(); i2++) {
                    ContentItem content = (ContentItem) children.get(i2);

                    if (content instanceof KeyPathTarget) {
                        ((KeyPathTarget) content).resolveKeyPath(keyPath, i, accumulator, currentPartialKeyPath);
                    }
                }
            }
        }
    }

    /**
     * Does nothing for a hidden group. The alpha passed to children is the transform's opacity
     * percentage (100 when it has no opacity animation) scaled by parentAlpha: opacity 50 with
     * parentAlpha 200 gives about 100, truncated to int.
     */
    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        int i;
        boolean hasMultipleContentGroups;

        if (!hidden) {
            matrix.set(parentMatrix);
            TransformAnimation currentTransform = transform;

            if (currentTransform != null) {
                matrix.preConcat(currentTransform.getMatrix());
                int intValue = transform.getOpacity() == null ? 100 : (Integer) transform.getOpacity().getValue();
                i = (int) ((((intValue/100f) * parentAlpha) / 255f) * 255);
            } else {
                i = parentAlpha;
            }

            // When drawable.g0() holds, at least two children draw and the alpha is not 255,
            // children are drawn into an offscreen layer at alpha 255 and that layer is blended
            // once with the group alpha, so overlapping children do not show through each other.
            hasMultipleContentGroups = drawable.g0() && hasMultipleContentGroups() && i != 255;

            if (hasMultipleContentGroups) {
                bounds.set(0.0f, 0.0f, 0.0f, 0.0f);
                // Bounds in the combined matrix size the offscreen layer.
                updateBounds(bounds, matrix, true);
                paint.setAlpha(i);
                GraphicsUtils.saveLayer(canvas, bounds, paint);
            }

            if (hasMultipleContentGroups) {
                i = 255;
            }

            // The last child is drawn first, so the first child in the list ends up on top.
            for (int i2 = children.size() - 1; i2 >= 0; i2--) {
                Object content = children.get(i2);

                if (content instanceof StickerRenderer3) {
                    ((StickerRenderer3) content).draw(canvas, matrix, i);
                }
            }

            // Restores only on the same condition as the layer save above, keeping the two paired.
            if (hasMultipleContentGroups) {
                canvas.restore();
            }
        }
    }

    /**
     * Called by the transform's animations; invalidating the drawable schedules a redraw with the
     * new values.
     */
    @Override
    public void onValueChanged() {
        drawable.invalidateSelf();
    }

    /**
     * Each child, walked from last to first, gets contentsBefore plus the children after it as its
     * before-list and the children before it as its after-list: for children [A, B, C] and
     * contentsBefore [X], C gets ([X], [A, B]), B gets ([X, C], [A]) and A gets ([X, C, B], []).
     * One growing list object is handed to every child, so a child that keeps the reference sees
     * later additions.
     */
    @Override
    public void setContents(List contentsBefore, List contentsAfter) {
        List arrayList = new ArrayList<>(contentsBefore.size() + children.size());
        arrayList.addAll(contentsBefore);

        for (int size = children.size() - 1; size >= 0; size--) {
            ContentItem content = (ContentItem) children.get(size);
            content.setContents(arrayList, children.subList(0, size));
            arrayList.add(content);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Builds the outline in this group's own transform space only; unlike draw, it takes no parent
     * matrix. The matrix is reset first so a group without a transform adds child paths
     * untransformed, and a hidden group returns the reset, empty path.
     */
    @Override
    public Path getPath() {
        matrix.reset();
        TransformAnimation currentTransform = transform;

        if (currentTransform != null) {
            matrix.set(currentTransform.getMatrix());
        }

        path.reset();

        if (hidden) {
            return path;
        }

        for (int size = children.size() - 1; size >= 0; size--) {
            ContentItem content = (ContentItem) children.get(size);
            if (content instanceof PathProvider) {
                path.addPath(((PathProvider) content).getPath(), matrix);
            }
        }

        return path;
    }

    /**
     * Only the transform handles value callbacks; a group without a transform ignores them.
     */
    @Override
    public void addValueCallback(Object newValue, ValueHolder2 newDelegate) {
        TransformAnimation currentTransform = transform;

        if (currentTransform != null) {
            currentTransform.applyValueCallback(newValue, newDelegate);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List getChildren() {
        return children;
    }

    /**
     * Caches path-providing children in list order on the first call; later calls return that same
     * list even if children has changed.
     */
    List getPathContents() {
        if (contentCache == null) {
            contentCache = new ArrayList<>();

            for (int i = 0; i < children.size(); i++) {
                ContentItem content = (ContentItem) children.get(i);

                if (content instanceof PathProvider) {
                    contentCache.add((PathProvider) content);
                }
            }
        }

        return contentCache;
    }

    /**
     * Without a transform this returns the shared scratch matrix reset to identity, which the next
     * draw, updateBounds or getPath call overwrites.
     */
    Matrix getTransformMatrix() {
        TransformAnimation currentTransform = transform;

        if (currentTransform != null) {
            return currentTransform.getMatrix();
        }

        matrix.reset();
        return matrix;
    }
}
