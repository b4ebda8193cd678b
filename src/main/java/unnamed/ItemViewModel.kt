package unnamed

/**
 * A row of the studio lists as the row listeners name it: the lists' item base, ListItem.
 */
typealias ItemViewModel = ListItem
