/*
 * Holds a value that is returned for interpolation requests. transform packs its seven arguments
 * through the TransformBuilder and hands the result to getValue. Here getValue ignores that result
 * and returns the stored value, and subclasses can override it.
 */
package unnamed;

public class ValueHolder2 {
    private Factory listener;
    protected Object value;
    private final TransformBuilder helper = new TransformBuilder();

    public ValueHolder2() {
        this.value = null;
    }

    public ValueHolder2(Object value) {
        this.value = value;
    }

    public Object getValue(TransformBuilder transformerHelper) {
        return this.value;
    }

    public final Object transform(float start, float end, Object startValue, Object endValue, float progress, float interpolated, float overall) {
        return getValue(this.helper.build(start, end, startValue, endValue, progress, interpolated, overall));
    }

    public final void setListener(Factory factory) {
        this.listener = factory;
    }
}
