package unnamed;

/**
 * Combines FusionRequestHandler and RequestTarget and declares no members of its own.
 */
public interface ResourceRequest extends FusionRequestHandler, RequestTarget {}
