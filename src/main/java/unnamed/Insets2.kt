package unnamed

/**
 * Four inset sizes in pixels (padding or margin). left and right are start and end.
 */
data class Insets2(val start: Int, val top: Int, val end: Int, val bottom: Int) {

    constructor(all: Int) : this(all, all, all, all)

    val left: Int
        get() = start

    val right: Int
        get() = end

    companion object {
        fun default(): Insets2 = Insets2(0)

        fun empty(): Insets2 = Insets2(0)
    }
}
