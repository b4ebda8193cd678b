package unnamed

/** ifTrue when the flag is set, ifFalse otherwise (MapUtils2.choose as an extension, for log values). */
fun <T> Boolean.choose(ifTrue: T, ifFalse: T): T = if (this) ifTrue else ifFalse
