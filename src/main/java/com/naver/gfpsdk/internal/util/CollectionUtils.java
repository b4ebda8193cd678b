package com.naver.gfpsdk.internal.util;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java.util.function.Supplier;

/**
 * <p>Operations on collection classes.</p>
 *
 * <p>#ThreadSafe#</p>
 */
@Keep
public class CollectionUtils {

    /**
     * No instances; every member is static.
     */
    private CollectionUtils() {
        super();
    }

    /**
     * Adds an element to the list, If the element is not null.
     *
     * @param listOfValues The original list.
     * @param value        The element will be added to the original list.
     * @param <T>          The current generic type of the Collection elements.
     */
    public static <T> void addIfNotNull(List<T> listOfValues, T value) {
        // Only the value is checked. A null list throws as soon as a non-null value arrives.
        if (value != null) {
            listOfValues.add(value);
        }
    }

    /**
     * If the specified key is not already associated with a value, computes its value using the given supplier
     * and enters it into the map, even if the computed value is null.
     *
     * @param map      The original map.
     * @param key      The key with which the specified value is to be associated
     * @param function the supplier to compute a value
     * @param <K>      the type of keys maintained by the original map
     * @param <V>      the type of mapped values
     * @return the current (existing) or computed value associated with the specified key
     */
    public static <K, V> V computeIfAbsent(Map<K, V> map, K key, Supplier<? extends V> function) {
        // The get and the put are separate calls, so this is not atomic on any map. A key mapped
        // to null counts as absent and is recomputed on every call.
        V value = map.get(key);
        if (value == null) {
            // A null result is still stored. The key then maps to null, and the supplier runs
            // again on the next call.
            value = function.get();
            map.put(key, value);
        }
        return value;
    }

    /**
     * Returns the given set, or the default set if the given set is null or empty.
     *
     * @param set      the set to check, may be null
     * @param function the default set
     * @param <T>      the current generic type of the Collection elements.
     * @return the given set or the default
     */
    public static <T> Set<T> defaultIfEmpty(Set<T> set, Set<T> function) {
        // Returns either the caller's set or the default set itself, never a copy. The default is
        // not checked and may itself be null or empty.
        return isEmpty(set) ? function : set;
    }

    /**
     * <p>Null-safe check if the Collection is null or empty.</p>
     *
     * <p>#Null safe#</p>
     *
     * @param value the collection to check, may be null
     * @return {@code true} if empty or null
     */
    public static boolean isEmpty(Collection<?> value) {
        return null == value || value.isEmpty();
    }

    /**
     * <p>Null-safe check if the Collection is not null or empty.</p>
     *
     * <p>#Null safe#</p>
     *
     * @param value the collection to check, may be null
     * @return {@code true} if not null or not empty
     */
    public static boolean isNotEmpty(Collection<?> value) {
        return !isEmpty(value);
    }

    /**
     * Creates a <i>mutable</i> {@code ArrayList} instance containing the given elements.
     *
     * @return a new {@code ArrayList} containing the given elements
     */
    @SafeVarargs
    public static <E> ArrayList<E> newArrayList(E... elements) {
        // Capacity equals the argument count, so filling never grows the array. With no arguments
        // the list is empty.
        ArrayList<E> list = new ArrayList<>(elements.length);
        Collections.addAll(list, elements);
        return list;
    }

    /**
     * Creates a <i>mutable</i> {@code HashSet} instance containing the given elements.
     *
     * @return a new {@code HashSet} containing the given elements
     */
    @SafeVarargs
    public static <E> HashSet<E> newHashSet(E... elements) {
        // Duplicates collapse, so newHashSet("a", "a", "b") has size 2.
        HashSet<E> list = new HashSet<>(elements.length);
        Collections.addAll(list, elements);
        return list;
    }

    /**
     * <p>Returns an immutable equivalent of the list. The state of the
     * returned list is equivalent to the state of the list when this method was called. Further changes
     * to the original list will not be reflected in the returned list.</p>
     *
     * <p>#Null safe#</p>
     *
     * @param list The original list.
     * @param <T>  The current type of the returned list elements.
     * @return An immutable equivalent list.
     * @see Collections#emptyList()
     * @see Collections#unmodifiableList(java.util.List)
     */
    public static <T> List<T> toImmutableList(List<T> list) {
        List<T> copyToImmutableList;
        // Null and empty input both return the shared empty list, which rejects writes just as the
        // copy does.
        if (isEmpty(list)) {
            copyToImmutableList = Collections.emptyList();
        } else {
            // The copy is detached from later changes to the list. The elements themselves are the
            // same objects.
            copyToImmutableList = Collections.unmodifiableList(new ArrayList<T>(list));
        }
        return copyToImmutableList;
    }

    /**
     * Converts the given array into a {@link List} of notBlank {@link String}s.
     *
     * @param array the source array, may be {@code null}
     * @return a notNull, possibly empty, list of {@code String}
     */
    public static List<String> toNotBlankStringList(String... array) {
        // A new mutable list on every call, empty for a null or all-blank array.
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (String s : array) {
                // Kept strings are not trimmed: (" a ", " ", null) gives [" a "].
                if (StringUtils.isNotBlank(s)) {
                    list.add(s);
                }
            }
        }
        return list;
    }

    /**
     * Returns the given list, or the default list if the given list is null or empty.
     *
     * @param list     the list to check, may be null
     * @param function the default list
     * @param <T>      the current generic type of the Collection elements.
     * @return the given list or the default
     */
    public static <T> List<T> defaultIfEmpty(List<T> list, List<T> function) {
        // Same rule as the Set overload: the argument or the default instance is returned as is,
        // and the default may be null.
        return isEmpty(list) ? function : list;
    }

    /**
     * <p>Null-safe check if the Map is null or empty.</p>
     *
     * <p>#Null safe#</p>
     *
     * @param value the map to check, may be null
     * @return {@code true} if empty or null
     */
    public static boolean isEmpty(Map<?, ?> value) {
        return null == value || value.isEmpty();
    }

    /**
     * <p>Null-safe check if the Map is not null or empty.</p>
     *
     * <p>#Null safe#</p>
     *
     * @param value the map to check, may be null
     * @return {@code true} if not null or not empty
     */
    public static boolean isNotEmpty(Map<?, ?> value) {
        return !isEmpty(value);
    }

    /**
     * Returns the given map, or the default map if the given map is null or empty.
     *
     * @param map the map to check, may be null
     * @param fn  the default map
     * @param <K> the current type of keys maintained by the original map
     * @param <V> the current type of mapped values
     * @return the given map or the default
     */
    public static <K, V> Map<K, V> defaultIfEmpty(Map<K, V> map, Map<K, V> fn) {
        // Same rule as the List and Set overloads; no copy is made.
        return isEmpty(map) ? fn : map;
    }
}
