/*
 * Singleton that hands out prebuilt, shared option sets for file-tree walks, so callers get the
 * same objects on every call instead of new ones.
 */
package unnamed;

import java.nio.file.FileVisitOption;
import java.nio.file.LinkOption;
import java.util.Set;

public final class FileVisitOptions {
    public static final FileVisitOptions INSTANCE = new FileVisitOptions();

    private static final LinkOption[] noFollowLinks = {LinkOption.NOFOLLOW_LINKS};
    private static final LinkOption[] emptyLinkOptions = new LinkOption[0];
    private static final Set<FileVisitOption> emptySet = kotlin.collections.SetsKt.emptySet();
    private static final Set<FileVisitOption> followLinksSet = kotlin.collections.SetsKt.setOf(FileVisitOption.FOLLOW_LINKS);

    private FileVisitOptions() {
    }

    /**
     * true yields the set holding FOLLOW_LINKS and false yields the empty set; both sets are
     * created once and shared.
     */
    public final Set<FileVisitOption> getFileVisitOptions(boolean followLinks) {
        return followLinks ? followLinksSet : emptySet;
    }
}
