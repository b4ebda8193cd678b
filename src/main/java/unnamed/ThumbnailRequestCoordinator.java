/*
 * Coordinates a primary image request with a thumbnail request and presents the pair as one
 * request to an optional parent coordinator. The thumbnail may set its image only until the
 * primary has a resource, status and clear notices are allowed for the primary only, and a primary
 * success clears an unfinished thumbnail. setRequests must run before begin, clear, recycle or the
 * status queries, which use both requests without null checks. Each permission check also asks the
 * parent when there is one.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

public class ThumbnailRequestCoordinator implements RequestCoordinator, Request {
    @Nullable
    private final RequestCoordinator parent;
    private Request primaryRequest;
    private Request thumb;

    private boolean isStarted;

    @VisibleForTesting
    ThumbnailRequestCoordinator() {
        this.parent = null;
    }

    public ThumbnailRequestCoordinator(@Nullable RequestCoordinator parent) {
        this.parent = parent;
    }

    public void setRequests(Request primaryRequest, Request thumb) {
        this.primaryRequest = primaryRequest;
        this.thumb = thumb;
    }

    @Override
    public void onRequestFailed(Request requester) {
        // Only a primary failure is passed to the parent, and a thumbnail failure is not
        // forwarded.
        if (requester.equals(primaryRequest)) {
            if (parent != null) {
                parent.onRequestFailed(this);
            }
        }
    }

    @Override
    public boolean canNotifyCleared(Request requester) {
        return (parent == null || parent.canNotifyCleared(this)) && requester.equals(primaryRequest);
    }

    @Override
    public boolean canNotifyStatusChanged(Request requester) {
        // Status changes are allowed only for the primary, and only while no resource is set in
        // this pair or in the parent.
        return (parent == null || parent.canNotifyStatusChanged(this))
                && requester.equals(primaryRequest) && !isAnyResourceSet();
    }

    @Override
    public void onRequestSuccess(Request requester) {
        // A thumbnail success is not forwarded upward.
        if (requester.equals(thumb)) {
            return;
        }
        if (parent != null) {
            parent.onRequestSuccess(this);
        }
        // After the primary succeeds, a thumbnail that has not finished is cleared.
        if (!thumb.isComplete()) {
            thumb.clear();
        }
    }

    /**
     * Returns true if the parent or either request has a resource set.
     */
    @Override
    public boolean isAnyResourceSet() {
        return (parent != null && parent.isAnyResourceSet()) || isResourceSet();
    }


    @Override
    public boolean canSetImage(Request requester) {
        // The primary may always set its image, subject to the parent, while the thumbnail may do
        // so only until the primary has a resource.
        return (parent == null || parent.canSetImage(this)) && (requester.equals(primaryRequest)
                || !primaryRequest.isResourceSet());
    }

    @Override
    public boolean isEquivalentTo(Request other) {
        if (other instanceof ThumbnailRequestCoordinator) {
            ThumbnailRequestCoordinator that = (ThumbnailRequestCoordinator) other;
            // Equivalent when both the primaries and the thumbnails are equivalent, with null
            // matching only null.
            return (this.primaryRequest == null
                    ? that.primaryRequest == null : this.primaryRequest.isEquivalentTo(that.primaryRequest))
                    && (this.thumb == null
                    ? that.thumb == null : this.thumb.isEquivalentTo(that.thumb));
        }
        return false;
    }

    @Override
    public void begin() {
        isStarted = true;
        // The thumbnail starts only while the primary is not complete, and the primary starts if
        // it is not already running.
        if (!primaryRequest.isComplete() && !thumb.isRunning()) {
            thumb.begin();
        }
        if (isStarted && !primaryRequest.isRunning()) {
            primaryRequest.begin();
        }
    }


    @Override
    public void clear() {
        isStarted = false;
        // The thumbnail is cleared before the primary.
        thumb.clear();
        primaryRequest.clear();
    }

    @Override
    public void recycle() {
        primaryRequest.recycle();
        thumb.recycle();
    }

    @Override
    public boolean isCancelled() {
        return primaryRequest.isCancelled();
    }


    @Override
    public boolean isComplete() {
        // Complete when either request is complete, so a finished thumbnail alone counts.
        return primaryRequest.isComplete() || thumb.isComplete();
    }

    @Override
    public boolean isFailed() {
        // Failure, cancellation and running state reflect only the primary.
        return primaryRequest.isFailed();
    }

    @Override
    public boolean isRunning() {
        return primaryRequest.isRunning();
    }

    @Override
    public boolean isResourceSet() {
        return primaryRequest.isResourceSet() || thumb.isResourceSet();
    }
}
