package unnamed;

/**
 * Formats the path and query of a {@link UrlParts} instance into a string.
 */
public final class UrlFormatter {

    /**
     * Gets the formatted path out of the urlParts instance, given as a string.
     *
     * @param urlParts The URL parts (path and query) to be formatted.
     * @return The formatted path.
     */
    public static String format(UrlParts urlParts) {

        final String result;

        final String urlPath = urlParts.getPath();
        final String queryParams = urlParts.getQuery();

        // A null query adds no '?', but an empty query still does: path /a with query "" gives
        // /a?.
        if (queryParams != null) {
            result = urlPath + "?" + queryParams;
        } else {
            result = urlPath;
        }

        return result;
    }
}
