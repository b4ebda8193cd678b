package unnamed

/**
 * Throws NullPointerException when the subject holds no value.
 */
fun DefaultValueSubject<Any>.requireValue(): Any {
    return getValue()!!
}
