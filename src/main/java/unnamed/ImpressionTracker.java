package unnamed;

import android.view.View;

import java.util.List;

/**
 * Contract for tracking impressions against a view, using a time and a list.
 */
public interface ImpressionTracker {
    void reset();

    void trackImpression(long time, List list, View view);
}
