package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import com.bumptech.glide.util.Util;

/**
 * A class for tracking, canceling, and restarting in progress, completed, and failed requests.
 */
public class RequestTracker {

    /**
     * Weak keys let requests that are referenced nowhere else drop out without removeRequest.
     * pendingRequests holds strong references, so queued requests stay in the set.
     */
    private final Set<Request3> requests =
            Collections.newSetFromMap(new WeakHashMap<Request3, Boolean>());
    // A set of requests that have not completed and are queued to be run again later.
    private final List<Request3> pendingRequests = new ArrayList<>();
    private boolean isPaused;

    /**
     * Starts tracking the given request.
     */
    public void addRequest(@NonNull Request3 request) {
        // Tracked either way. While paused, the request is cleared and queued instead of started.
        requests.add(request);
        if (!isPaused) {
            request.begin();
        } else {
            request.clear();
            Log.isLoggable("RequestTracker", Log.VERBOSE);
            pendingRequests.add(request);
        }
    }

    /**
     * Stops tracking the given request, clears it and recycles it.
     *
     * @param request The request to remove and recycle.
     * @return True if the request was null or was tracked here.
     */
    public boolean removeRequest(@Nullable Request3 request) {
        return clearRequest(request, true);
    }

    /**
     * Returns false only when the request is in neither collection, and then leaves it untouched.
     * removeFromSet only decides recycling: the request leaves both collections either way.
     */
    private boolean clearRequest(@Nullable Request3 request, boolean removeFromSet) {
        boolean isOwnedByUs = true;
        if (request == null) {
            // If the Request is null, the request is already cleared and we don't need to search further
            // for its owner.
            return true;
        }
        boolean isOwnedBySet = requests.remove(request);
        // The request may be in the queued requests, in the main set, or in both.
        if (!pendingRequests.remove(request) && !isOwnedBySet) {
            isOwnedByUs = false;
        }
        if (isOwnedByUs) {
            request.clear();
            if (removeFromSet) {
                request.recycle();
            }
        }
        return isOwnedByUs;
    }

    /**
     * Pauses any in progress requests, marking them to be restarted in {@link #resumeRequests()}.
     */
    public void pauseRequests() {
        isPaused = true;
        // Iterates a snapshot, so the loop is unaffected if the set changes meanwhile.
        for (Request3 request : Util.getSnapshot(requests)) {
            if (request.isRunning()) {
                // Cleared now and restarted on resume.
                request.clear();
                pendingRequests.add(request);
            }
        }
    }

    /**
     * Restarts any paused requests.
     */
    public void resumeRequests() {
        isPaused = false;
        for (Request3 request : Util.getSnapshot(requests)) {
            // Every pending request is also in the set and cannot be collected while queued, so
            // this loop restarts all of them.
            if (!request.isComplete() && !request.isRunning()) {
                request.begin();
            }
        }

        // Pending requests were restarted above.
        pendingRequests.clear();
    }

    /**
     * Restarts any requests that are neither complete nor cancelled.
     */
    public void restartRequests() {
        for (Request3 request : Util.getSnapshot(requests)) {
            if (!request.isComplete() && !request.isCancelled()) {
                request.clear();
                if (!isPaused) {
                    request.begin();
                } else {
                    // Restarted when requests are resumed.
                    pendingRequests.add(request);
                }
            }
        }
    }

    /**
     * Cancels all requests and clears their resources.
     */
    public void clearRequests() {
        // Clears every tracked request without recycling it, then empties the queue.
        for (Request3 request : Util.getSnapshot(requests)) {
            clearRequest(request, /* removeFromSet= */ false);
        }
        pendingRequests.clear();
    }

    @Override
    public String toString() {
        return super.toString() + "{numRequests=" + requests.size() + ", isPaused=" + isPaused + "}";
    }

}
