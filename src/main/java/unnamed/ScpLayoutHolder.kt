/*
 * Keeps a ScpLayoutRemoteDataLoader in a private field and exposes nothing.
 */
package unnamed

class ScpLayoutHolder(scpLayoutRemoteDataLoader: ScpLayoutRemoteDataLoader) {
    private val remoteDataLoader = scpLayoutRemoteDataLoader
}
