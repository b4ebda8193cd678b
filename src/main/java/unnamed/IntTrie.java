/*
 * Immutable map from int keys over an IntTrieNode root. put returns this when the root is
 * unchanged and otherwise a new IntTrie around the new root. One shared empty instance serves
 * every value type through an unchecked cast.
 */
package unnamed;

final class IntTrie<V> {
    private static final IntTrie<Object> EMPTY = new IntTrie<>(IntTrieNode.EMPTY_NODE);

    private final IntTrieNode<V> root;

    private IntTrie(IntTrieNode<V> root) {
        super();

        this.root = root;
    }

    public static <V> IntTrie<V> empty() {
        return (IntTrie<V>) EMPTY;
    }

    public IntTrie<V> put(int key, V value) {
        IntTrieNode<V> newRoot = root.put(key, value);
        return newRoot == root ? this : new IntTrie<>(newRoot);
    }

    public V get(int key) {
        return root.get(key);
    }
}
