/*
 * Immutable holder that pairs a value with a time and its TimeUnit. The constructor rejects a null
 * unit, while the value may be null. equals and hashCode both cover value, time and unit, so equal
 * instances hash alike; toString lists all three.
 */
package unnamed;

import io.reactivex.internal.functions.ObjectHelper;
import java.util.concurrent.TimeUnit;

public final class TimedValue {
    final Object value;
    final long time;
    final TimeUnit unit;

    public TimedValue(Object value, long time, TimeUnit unit) {
        this.value = value;
        this.time = time;
        this.unit = ObjectHelper.requireNonNull(unit, "unit is null");
    }

    public long getTime() {
        return this.time;
    }

    public Object getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof TimedValue) {
            TimedValue w = (TimedValue) o;
            return ObjectHelper.equals(this.value, w.value) && this.time == w.time && ObjectHelper.equals(this.unit, w.unit);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int h1 = this.value != null ? this.value.hashCode() : 0;
        // Folds the long time into the int hash by xoring it with itself shifted right by 31 bits,
        // so its high bits still affect the result.
        h1 = h1 * 31 + (int) (this.time ^ this.time >>> 31);
        h1 = h1 * 31 + this.unit.hashCode();
        return h1;
    }

    @Override
    public String toString() {
        return "Timed[time=" + this.time + ", unit=" + this.unit + ", value=" + this.value + "]";
    }
}
