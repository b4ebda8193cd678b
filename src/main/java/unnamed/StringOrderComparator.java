/*
 * Compares String arguments while ignoring their first four characters; any other argument fails
 * the cast.
 */
package unnamed;

import java.util.Comparator;

final class StringOrderComparator implements Comparator {
   // Compares the characters from index 4 on, then the lengths
   public int compare(Object o1, Object o2) {
      String first = (String) o1;
      String second = (String) o2;
      int min = Math.min(first.length(), second.length());
      // For "abcdX" and "wxyzA", index 4 gives 'X' above 'A', so the result is 1. If either string
      // has four or fewer characters, only the lengths decide.
      for (int index = 4; index < min; index++) {
         char c1 = first.charAt(index);
         char c2 = second.charAt(index);
         if (c1 != c2) {
            return c1 < c2 ? -1 : 1;
         }
      }
      int len1 = first.length();
      int len2 = second.length();
      return len1 == len2 ? 0 : (len1 < len2 ? -1 : 1);
   }
}
