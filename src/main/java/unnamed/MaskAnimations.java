/*
 * For each mask in the list, builds an animation of its path and one of its opacity using Lottie's
 * createAnimation. These are kept in two lists parallel to the masks, so index i in each refers to
 * the same mask. The input list is stored as given, and each getter returns its list directly.
 */
package unnamed;

import com.airbnb.lottie.model.content.Mask;

import java.util.ArrayList;
import java.util.List;

public class MaskAnimations {
    private final List masks;
    private final List maskPaths;
    private final List opacities;

    public MaskAnimations(List masks) {
        this.masks = masks;

        maskPaths = new ArrayList<>(masks.size());
        opacities = new ArrayList<>(masks.size());
        for (int i = 0; i < masks.size(); i++) {
            maskPaths.add(((Mask) masks.get(i)).getMaskPath().createAnimation());
            opacities.add(((Mask) masks.get(i)).getOpacity().createAnimation());
        }
    }

    /**
     * Gets a list of animatable masks.
     */
    public List getMaskPaths() {
        return maskPaths;
    }

    /**
     * The masks themselves.
     */
    public List getMasks() {
        return masks;
    }

    /**
     * Gets a list of animatable opacities.
     */
    public List getOpacities() {
        return opacities;
    }
}
