/*
 * Holds one private integer threshold that starts at 150.
 */
package unnamed

class Settings2 {
    private var threshold: Int = 150
    companion object
}
