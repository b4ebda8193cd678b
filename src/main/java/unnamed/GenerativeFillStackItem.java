package unnamed;

import com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.model.EPGenerativeFillItem;

/**
 * One generative-fill undo entry: the saved image path, the ratio item selected for it and the
 * ratio value.
 */
public class GenerativeFillStackItem {
    private final String imagePath;
    private final EPGenerativeFillItem item;
    private final float ratio;

    public GenerativeFillStackItem(String imagePath, EPGenerativeFillItem item, float ratio) {
        this.imagePath = imagePath;
        this.item = item;
        this.ratio = ratio;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getPath() {
        return imagePath;
    }

    public EPGenerativeFillItem getItem() {
        return item;
    }

    public float getRatio() {
        return ratio;
    }
}
