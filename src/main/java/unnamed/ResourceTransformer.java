package unnamed;

public interface ResourceTransformer {
    /**
     * Produces a resource from the given one, using the load options.
     */
    Resource transform(Resource resource, LoadOptions2 options);
}
