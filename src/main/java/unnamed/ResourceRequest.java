package unnamed;

import io.reactivex.disposables.Disposable;

/**
 * Combines FusionRequestHandler and Disposable and declares no members of its own.
 */
public interface ResourceRequest extends FusionRequestHandler, Disposable {}
