package unnamed

/**
 * Maps a nullable flag to one of three strings: true gives trueValue, false gives falseValue and
 * null gives defaultValue. For example, select(false) returns n.
 */
object BooleanTextUtils {
    @JvmStatic
    fun select(
        value: Boolean?,
        trueValue: String = "y",
        falseValue: String = "n",
        defaultValue: String = ""
    ): String {
        return when {
            value == true -> trueValue
            value == false -> falseValue
            else -> defaultValue
        }
    }
}
