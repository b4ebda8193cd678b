/*
 * Supplies Glide with a header set that is always empty, through an immutable map that callers
 * cannot add to.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

class EmptyHeaders implements com.bumptech.glide.load.model.Headers {

    @Override
    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }
}
