package unnamed

/**
 * The holder that StickerStatus reaches (Holder.INSTANCE) when it stores a status.
 */
object Holder
