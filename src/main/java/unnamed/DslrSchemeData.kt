package unnamed

/** The DSLR feature's part of an editor link: the menu to open (see SchemeParser). */
class DslrSchemeData(private val schemeData: String) {
    fun menuKey(): String? = SchemeParser(schemeData).parseKeyName()
}
