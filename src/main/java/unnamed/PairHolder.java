/*
 * Mutable holder of two values, whose equality, hash and text form follow an androidx Pair.
 */
package unnamed;

import androidx.core.util.Pair;

public class PairHolder
{

    Object first;
    Object second;

    private static boolean objectsEqual(Object obj, Object obj1)
    {
        // Null-safe equality: two nulls are equal, and a single null never equals a non-null
        // value.
        return obj == obj1 || obj != null && obj.equals(obj1);
    }

    public void setValues(Object obj, Object obj1)
    {
        first = obj;
        second = obj1;
    }

    // Equal to an androidx Pair that holds the same two values.
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof Pair)
        {
            Pair pair = (Pair) obj;
            return PairHolder.objectsEqual(pair.first, first) && PairHolder.objectsEqual(pair.second, second);
        } else
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        // XOR of the two hashes, with null counting as 0. For example, hashes 6 and 3 give 5, and
        // swapping the two values gives the same hash.
        int i = 0;
        int j;
        if (first == null)
        {
            j = 0;
        } else
        {
            j = first.hashCode();
        }
        if (second != null)
        {
            i = second.hashCode();
        }
        return j ^ i;
    }

    @Override
    public String toString()
    {
        // For example, a first value of "a" and a null second value give "Pair{a null}".
        return (new StringBuilder("Pair{")).append(first).append(" ").append(second).append("}").toString();
    }
}
