package unnamed;

/**
 * Base of the items a text sticker holds in its lists: render items, locations and repeat ranges.
 */
public class BaseItem {
}
