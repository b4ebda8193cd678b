/*
 * Abstract Kotlin Sequence base that declares static accessors for a path, its link options, and
 * the follows-links and secure-check flags.
 */
package unnamed;

import java.nio.file.LinkOption;
import java.nio.file.Path;

import kotlin.sequences.Sequence;

public abstract class PathSequence implements Sequence {
    public static final boolean getFollowsLinks(PathSequence pathSequence) {
        throw null;
    }

    public static final boolean getIsSecureCheck(PathSequence pathSequence) {
        throw null;
    }

    public static final LinkOption[] getLinkOptions(PathSequence pathSequence) {
        throw null;
    }

    public static final Path getPath(PathSequence pathSequence) {
        throw null;
    }
}
