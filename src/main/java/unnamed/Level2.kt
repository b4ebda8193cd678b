package unnamed

/**
 * Levels zero to five, each carrying its integer [value].
 */
sealed class Level2(val value: Int) {
    object LevelZero : Level2(0)
    object LevelOne : Level2(1)
    object LevelTwo : Level2(2)
    object LevelThree : Level2(3)
    object LevelFour : Level2(4)
    object LevelFive : Level2(5)

    /**
     * Lookup of levels by their integer value; values outside 1..5 map to [LevelZero].
     */
    companion object {
        /**
         * Each lazy returns the object singleton itself, so the accessors give the same instances
         * and == comparisons with the objects hold.
         */
        private val oneLazy = lazy<Level2> {
            LevelOne
        }

        private val threeLazy = lazy<Level2> {
            LevelThree
        }

        private val fourLazy = lazy<Level2> {
            LevelFour
        }

        private val zeroLazy = lazy<Level2> {
            LevelZero
        }

        private val twoLazy = lazy<Level2> {
            LevelTwo
        }

        private val fiveLazy = lazy<Level2> {
            LevelFive
        }

        val one: Level2
            get() = oneLazy.value

        val three: Level2
            get() = threeLazy.value

        val four: Level2
            get() = fourLazy.value

        val zero: Level2
            get() = zeroLazy.value

        val two: Level2
            get() = twoLazy.value

        /**
         * For example, fromValue(5) returns LevelFive, while fromValue(0), fromValue(6) and
         * fromValue(-1) all return LevelZero.
         */
        fun fromValue(value: Int): Level2 {
            return when (value) {
                1 -> one
                2 -> two
                3 -> three
                4 -> four
                5 -> LevelFive
                else -> zero
            }
        }
    }

    /**
     * True for [LevelZero] or a mid level ([LevelThree] or [LevelFour]).
     */
    fun isLowOrMid() = this == LevelZero || isMid

    /**
     * True only for LevelThree and LevelFour.
     */
    val isMid: Boolean
        get() = this == LevelThree || this == LevelFour

}
