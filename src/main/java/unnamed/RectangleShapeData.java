/*
 * Immutable description of a Lottie rectangle shape: a name, an animatable position, size and
 * corner radius, and a hidden flag. createLayer builds a RectangleContent for the given drawable
 * and layer and passes this object to it, so the content reads these values.
 */
package unnamed;

import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.LottieDrawable;

public class RectangleShapeData implements LottieLayerFactory {

    private final String name;

    private final AnimatableValue position;
    private final AnimatableValue size;

    private final AnimatableFloat cornerRadius;

    private final boolean hidden;

    public RectangleShapeData(String name, AnimatableValue position, AnimatableValue size, AnimatableFloat cornerRadius, boolean hidden) {
        this.name = name;
        this.position = position;
        this.size = size;
        this.cornerRadius = cornerRadius;
        this.hidden = hidden;
    }

    @Override
    public Content createLayer(LottieDrawable drawable, LottieComposition composition, com.airbnb.lottie.model.layer.BaseLayer layer) {
        return new RectangleContent(drawable, layer, this);
    }

    public AnimatableFloat getCornerRadius() {
        return cornerRadius;
    }

    public String getName() {
        return name;
    }

    public AnimatableValue getPosition() {
        return position;
    }

    public AnimatableValue getSize() {
        return size;
    }

    public boolean isHidden() {
        return hidden;
    }

    @Override
    public String toString() {
        // Lists only position and size; name, corner radius and hidden are left out.
        return "RectangleShape{" +
                "position=" + position +
                ", size=" + size +
                '}';
    }
}
