/*
 * Marks a BaseAdapter built over a Source2 as deprecated and passes the source straight to the
 * superclass.
 */
package unnamed;

@Deprecated
public final class DeprecatedAdapter extends BaseAdapter {

    public DeprecatedAdapter(Source2<?> source) {
        super(source);
    }
}
