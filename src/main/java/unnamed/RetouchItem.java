package unnamed;

/**
 * A row of the video-retouch face list: a detected face or the detection progress row. Rows are
 * matched by id (a face's unique face id).
 */
public abstract class RetouchItem {
    public abstract int getId();
}
