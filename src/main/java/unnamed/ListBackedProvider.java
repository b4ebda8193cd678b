/*
 * List-backed source whose create builds a PointKeyframeAnimation over the stored keyframes.
 */
package unnamed;

import java.util.List;

public class ListBackedProvider extends ArrayListSource {

    public ListBackedProvider(List list) {
        super(list);
    }

    @Override
    public Factory create() {
        return new PointKeyframeAnimation(this.keyframes);
    }

}
