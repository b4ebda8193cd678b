/*
 * Supplies pluggable equality and hashing for image model values, with two shared instances that
 * hold no state. DEFAULT compares qg6 values through eight of their accessors and falls back to
 * ordinary equals and hashCode for anything else. ALL_PROPERTIES always defers to the values' own
 * equals and hashCode. Callers pass both values in explicitly, so either delegate can be reused
 * anywhere.
 */
package unnamed

interface AsyncImageModelEqualityDelegate {
    fun equals(e: Any?, other: Any?):kotlin.Boolean
    fun hashCode(e: Any?):kotlin.Int

    companion object {
        /**
         * Compares selected properties of two [qg6] models; any other values
         * are compared with their own equals.
         */
        @JvmField
        val DEFAULT: AsyncImageModelEqualityDelegate = object : AsyncImageModelEqualityDelegate {
            override fun equals(e: Any?, other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                // Two qg6 values match when c, d, q, r, i and x are equal by value and w and v are
                // the very same instances; a qg6 paired with a non-qg6 falls through to the plain
                // equals below.
                if (e is qg6 && other is qg6) {
                    return e.c() == other.c() && e.d() == other.d() &&
                        e.q() == other.q() && e.r() == other.r() &&
                        e.i() == other.i() && e.x() == other.x() &&
                        e.w() === other.w() && e.v() === other.v()
                }
                return e == other
            }

            override fun hashCode(e: Any?): Int {
                if (e !is qg6) {
                    return e?.hashCode() ?: 0
                }
                // Mixes the same eight results as equals with the multiply-by-31 scheme, so qg6
                // values that equals accepts also hash alike; nullable q and i count as 0.
                var result = e.c().hashCode()
                result = 31 * result + e.d().hashCode()
                result = 31 * result + (e.q()?.hashCode() ?: 0)
                result = 31 * result + e.r().hashCode()
                result = 31 * result + (e.i()?.hashCode() ?: 0)
                result = 31 * result + e.x().hashCode()
                result = 31 * result + e.w().hashCode()
                result = 31 * result + e.v().hashCode()
                return result
            }

            override fun toString(): String {
                return "AsyncImageModelEqualityDelegate.Default"
            }
        }

        /** Compares models with their own equals. */
        @JvmField
        val ALL_PROPERTIES: AsyncImageModelEqualityDelegate = object : AsyncImageModelEqualityDelegate {
            override fun equals(e: Any?, other: Any?): Boolean {
                return e == other
            }

            override fun hashCode(e: Any?): Int {
                return e?.hashCode() ?: 0
            }

            override fun toString(): String {
                return "AsyncImageModelEqualityDelegate.AllProperties"
            }
        }
    }
}
