/*
 * Orders a list of notices for display and records which update notices were discarded. Banners
 * are left out, maintenance notices go to the front, and at most one update or forceupdate notice
 * is kept. The remaining notices and the pages are each sorted by ListSorter and appended in that
 * order. All the work happens in the constructor, and the getters return the resulting lists
 * themselves.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class NoticeSorter {
    private List<Message2> orderedItems = new ArrayList<>();
    private List<Message2> droppedUpdates = new ArrayList<>();

    public NoticeSorter(List<Message2> inputNotices) {
        List<Message2> pages = new ArrayList<>();
        List<Message2> others = new ArrayList<>();
        Message2 update = null;
        Message2 updateToDrop = null;

        // Group the items by type
        for (Message2 message : inputNotices) {
            if (message.getType() == NoticeType.page) {
                pages.add(message);
            } else if (message.getType() == NoticeType.banner
                    || message.getType() == NoticeType.banner2
                    || message.getType() == NoticeType.bannerlg) {
                // Banner notices are left out
                continue;
            } else if (message.getType() == NoticeType.update ||
                    message.getType() == NoticeType.forceupdate) {
                // When two update notices meet, one is kept and the other is recorded as dropped.
                // Forceupdate beats update, and within the same type the higher id wins, with a
                // tie going to the later notice; for example, update id 5 followed by update id 5
                // keeps the second.
                if (update != null) {
                    boolean replace = false;

                    if (update.getType() == NoticeType.forceupdate && message.getType() != NoticeType.forceupdate)
                        // An "update" notice never replaces a "forceupdate" notice
                        replace = false;
                    else if (update.getType() != NoticeType.forceupdate && message.getType() == NoticeType.forceupdate)
                        // Any "forceupdate" notice replaces any "update" notice
                        replace = true;
                    else if (message.getId() >= update.getId())
                        // Of the same type, a notice with an equal or higher id replaces the kept one
                        replace = true;
                    else
                        // Otherwise the kept notice will be maintained
                        replace = false;

                    if (replace)
                        updateToDrop = update;
                    else
                        updateToDrop = message;

                    droppedUpdates.add(updateToDrop);
                    // A dropped incoming notice must not become the kept one, so the assignment
                    // below is skipped.
                    if (message == updateToDrop)
                        continue;
                }
                update = message;
            } else if (message.getType() == NoticeType.maintenance) {
                // Each maintenance notice is inserted at index 0, so several of them end up in
                // reverse input order.
                orderedItems.add(0, message);
            } else {
                others.add(message);
            }
        }

        ListSorter.sort(others);
        ListSorter.sort(pages);

        if (update != null) {
            // A plain update goes right after the first maintenance notice, while a forceupdate
            // goes ahead of everything.
            if (orderedItems.size() > 0 && orderedItems.get(0).getType() == NoticeType.maintenance && update.getType() != NoticeType.forceupdate)
                orderedItems.add(1, update);
            else
                orderedItems.add(0, update);
        }

        if (others.size() > 0)
            orderedItems.addAll(others);

        if (pages.size() > 0)
            orderedItems.addAll(pages);
    }

    public List<Message2> getOrderedItems() {
        return orderedItems;
    }

    public List<Message2> getDroppedUpdates() {
        return droppedUpdates;
    }
}
