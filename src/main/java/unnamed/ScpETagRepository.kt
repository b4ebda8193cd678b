/*
 * Implements ETagRepository, holding an API client, an ETag store and one string field.
 */
package unnamed

class ScpETagRepository(
  private val scpApiClient: ScpApiClient,
  private val eTagHelper: EtagStore
) : ETagRepository {
  private var cachedETag: String = ""
}
