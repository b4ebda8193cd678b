/*
 * Holds a single recordable flag, true by default, with equality and hashing on that flag alone,
 * plus a shared default instance.
 */
package unnamed

class Option(
    val recordable: Boolean = true
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is Option) {
            return false
        }

        val option = other as Option?
        return this.recordable == option!!.recordable
    }

    override fun hashCode(): Int {
        return recordable.hashCode()
    }

    override fun toString(): String {
        return "SnowImageRendererOption(recordable=$recordable)"
    }

    companion object {
        /**
         * Created once with recordable = true; every getDefault call returns this same object.
         */
        private val DEFAULT: Option = Option()

        fun getDefault(): Option {
            return DEFAULT
        }
    }
}
