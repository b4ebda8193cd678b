/*
 * Presents the groups of one regex match as a list of strings, reading the match result from the
 * holder on every call instead of caching it. Queries with non-String arguments find nothing and
 * return false or -1.
 */
package unnamed;

import java.util.Iterator;
import java.util.ListIterator;

public final class MatchGroupList extends AbstractMatchList {
   final RegexMatcherHolder regexMatcherHolder;

   public Object get(int index) {
      String group = RegexMatcherHolder.access$getMatchResult(this.regexMatcherHolder).group(index);
      // A null group, for example one that took no part in the match, is returned as an empty
      // string.
      return group != null ? group.toString() : "";
   }

   MatchGroupList(RegexMatcherHolder holder) {
      super();
      this.regexMatcherHolder = holder;
   }

   public final boolean contains(Object element) {
      return element instanceof String ? super.contains((String)element) : false;
   }

   // group 0, the whole match, counts as well
   public int getSize() {
      return RegexMatcherHolder.access$getMatchResult(this.regexMatcherHolder).groupCount() + 1;
   }

   public final int indexOf(Object $receiver) {
      if ($receiver instanceof String) {
         String element$iv = (String)$receiver;
         Iterable $receiver$iv = (Iterable)this;
         int index$iv = 0;
         Iterator iterator = $receiver$iv.iterator();

         while(iterator.hasNext()) {
            Object item$iv = iterator.next();
            // The first group equal to the element gives its index; reaching the end gives -1.
            if (Intrinsics.areEqual(item$iv, element$iv)) {
               return index$iv;
            }

            ++index$iv;
         }

         return -1;
      } else {
         return -1;
      }
   }

   public final int lastIndexOf(Object $receiver) {
      if ($receiver instanceof String) {
         String element$iv = (String)$receiver;
         // The iterator starts past the last element and steps backward; once previous() returns
         // an equal group, nextIndex() is that group's index.
         ListIterator iterator = this.listIterator(this.size());

         do {
            if (!iterator.hasPrevious()) {
               return -1;
            }
         } while(!Intrinsics.areEqual(iterator.previous(), element$iv));

         return iterator.nextIndex();
      } else {
         return -1;
      }
   }
}
