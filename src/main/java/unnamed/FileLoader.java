/*
 * Loads a source into a file and delivers the outcome as a Single.
 */
package unnamed;

import java.io.File;
import io.reactivex.Single;

public interface FileLoader {
    Single load(String source, File file);
}
