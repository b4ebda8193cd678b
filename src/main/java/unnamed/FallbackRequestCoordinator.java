/*
 * Wraps a primary and an error request and presents them to a parent coordinator as one request.
 * begin starts only the primary. When the primary reports failure, the error request starts in its
 * place, and the parent hears nothing until that one fails too. Status queries go to whichever
 * request is current, and permission checks ask the parent first. setRequests must run before any
 * other call, since the methods use both requests without null checks.
 */
package unnamed;

import android.support.annotation.Nullable;

/**
 * Runs a primary request and starts the error request once the primary request fails.
 */
public final class FallbackRequestCoordinator implements RequestCoordinator, Request3 {
  /**
   * When null, every parent check passes and success or failure is not forwarded.
   */
  @Nullable private final RequestCoordinator parent;
  private Request3 primary;
  private Request3 error;

  public FallbackRequestCoordinator(@Nullable RequestCoordinator parent) {
    this.parent = parent;
  }

  public void setRequests(Request3 primary, Request3 error) {
    this.primary = primary;
    this.error = error;
  }

  /**
   * The primary always counts as current; the error request counts only once the primary has
   * failed.
   */
  private boolean matchesCurrent(Request3 request) {
    return request.equals(primary) || (primary.isFailed() && request.equals(error));
  }

  @Override
  public boolean canNotifyStatus() {
    // True if the parent allows it or the current request already has its resource set.
    return (parent != null && parent.canNotifyStatus()) || request().isResourceSet();
  }

  @Override
  public boolean canNotifyCleared(Request3 request) {
    return parentCanNotifyCleared() && matchesCurrent(request);
  }

  @Override
  public boolean canNotifyFailed(Request3 request) {
    return parentCanNotifyFailed() && matchesCurrent(request);
  }

  @Override
  public boolean canSetImage(Request3 request) {
    return parentCanSetImage() && matchesCurrent(request);
  }

  private boolean parentCanNotifyCleared() {
    return parent == null || parent.canNotifyCleared(this);
  }

  private boolean parentCanNotifyFailed() {
    return parent == null || parent.canNotifyFailed(this);
  }

  private boolean parentCanSetImage() {
    return parent == null || parent.canSetImage(this);
  }

  @Override
  public void onRequestSuccess(Request3 request) {
    if (parent != null) {
      parent.onRequestSuccess(this);
    }
  }

  @Override
  public void onRequestFailed(Request3 request) {
    // Any request other than the error one counts as the primary failing: the error request starts
    // unless already running, and nothing is reported up.
    if (!request.equals(error)) {
      if (!error.isRunning()) {
        error.begin();
      }
      return;
    }
    // The error request failed as well, so report the failure upwards.
    if (parent != null) {
      parent.onRequestFailed(this);
    }
  }

  @Override
  public boolean isEquivalentTo(Request3 other) {
    if (other instanceof FallbackRequestCoordinator) {
      FallbackRequestCoordinator that = (FallbackRequestCoordinator) other;
      // Equivalent only to another coordinator whose primary and error requests are each
      // equivalent to these.
      return primary.isEquivalentTo(that.primary) && error.isEquivalentTo(that.error);
    }
    return false;
  }

  private Request3 request() {
    // The error request once the primary has failed, otherwise the primary.
    return primary.isFailed() ? error : primary;
  }

  @Override
  public void begin() {
    if (!primary.isRunning()) {
      primary.begin();
    }
  }

  @Override
  public void clear() {
    // The primary is always cleared; the error request only while running.
    primary.clear();
    if (error.isRunning()) {
      error.clear();
    }
  }

  @Override
  public boolean isRunning() {
    return request().isRunning();
  }

  @Override
  public boolean isComplete() {
    return request().isComplete();
  }

  @Override
  public boolean isResourceSet() {
    return request().isResourceSet();
  }

  @Override
  public boolean isCancelled() {
    return request().isCancelled();
  }

  @Override
  public boolean isFailed() {
    // Failed only when both failed, so a primary failure alone stays hidden while the error
    // request runs.
    return primary.isFailed() && error.isFailed();
  }
  
  @Override
  public void recycle() {
	this.primary.recycle();
	this.error.recycle();
  }
}
