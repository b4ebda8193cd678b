package unnamed

/** The skin tone screen's name for the nClick logger. */
typealias NClickSender = NClickLogger
