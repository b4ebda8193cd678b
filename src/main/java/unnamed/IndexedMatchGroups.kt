package unnamed

/**
 * Match groups that can also be read by position; get may return null.
 */
public interface IndexedMatchGroups : Collection<MatchGroup> {
    /**
     * Returns the group at the given [index].
     */
    public operator fun get(index: Int): MatchGroup?
}
