package unnamed

/**
 * ifTrue when the flag is set, ifFalse otherwise, a null flag counting as unset (MapUtils2.choose
 * as an extension, for log values).
 */
fun <T> Boolean?.choose(ifTrue: T, ifFalse: T): T = if (this == true) ifTrue else ifFalse
