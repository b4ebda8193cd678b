// Stand-in for the GFP SDK's EventReporter (the SDK is not served): where the adapters report viewable
// impressions and tracker urls.
package com.naver.gfpsdk.internal;

import java.util.List;

public interface EventReporter {

    void fireVImp1pxEvent(EventReporterQueries queries);

    void fireVImp100pEvent(EventReporterQueries queries);

    void fireVImp100Event(EventReporterQueries queries);

    void reportViaTrackers(List<EventTracker> eventTrackers);
}
