package unnamed

/** The editor's default filter sticker generator: the engine's own built-in generation. */
class EditorDefaults : FilterStickerGenerator
