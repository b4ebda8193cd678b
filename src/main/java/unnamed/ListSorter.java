/*
 * Sorts a message list in place by id, largest id first.
 */
package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListSorter {

    public static void sort(List<Message2> messages) {
        Collections.sort(messages, new DescendingIdComparator());
    }

    static class DescendingIdComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            Message2 msg1 = (Message2) o1;
            Message2 msg2 = (Message2) o2;
            // Returns 1 when the first id is smaller, so ids 5 and 9 compare as 1 and 9 sorts
            // ahead of 5; equal ids give 0 and keep their order.
            return msg1.getId() < msg2.getId() ? 1 : (msg1.getId() > msg2.getId() ? -1 : 0);
        }
    }
}
