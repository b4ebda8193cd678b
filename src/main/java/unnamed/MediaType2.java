/*
 * Five media kinds whose ordinals run from 0 to 4 in declaration order.
 */
package unnamed;

public enum MediaType2 {
    FILE, IMAGE, GIF, VIDEO, EMPTY
}
