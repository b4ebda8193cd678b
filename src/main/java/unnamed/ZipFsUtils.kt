package unnamed

/**
 * Extension form of knc.j, with the receiver passed as the second argument.
 */
fun js4.zipTo(zipPath: q88): js4 = knc.j(zipPath, this@zipTo)
