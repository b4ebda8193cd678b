package unnamed;

import android.view.View;

import java.util.List;

/**
 * Contract for tracking impressions against a view, using a time and a list.
 */
public interface ImpressionTracker {
    void reset();

    void trackImpression(long time, List list, View view);

    /**
     * Opens a link content of a studio list (the template id, the list it stands in, the view the
     * opening transition starts from): the studio collection screen opens it in its template pager
     * through trackImpression.
     */
    default void openLinkContent(long templateId, List list, View sharedView) {
        trackImpression(templateId, list, sharedView);
    }
}
