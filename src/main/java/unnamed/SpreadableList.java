/*
 * Collects objects into a list, adding single elements with add or flattening a container's
 * contents with spread; toArray copies the result out.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class SpreadableList {
	private final ArrayList<Object> list;

	public void add(Object element) {
		this.list.add(element);
	}

	public SpreadableList(int estimateCount) {
		list = new ArrayList<Object>(estimateCount);
	}

	public int size() {
		return this.list.size();
	}

	public Object[] toArray(Object[] array) {
		return this.list.toArray(array);
	}

	public void spread(Object res) {
		if (res == null) {
			return;
		}

		// Only arrays of references match Object[]; a primitive array falls through to the
		// exception.
		if (res instanceof Object[]) {
			Object[] obj = (Object[])res;
			if(obj.length > 0) {
				this.list.ensureCapacity(this.list.size() + obj.length);
				Collections.addAll(this.list, obj);
			}
		} else if (res instanceof Collection) {
			this.list.addAll((Collection<?>)res);
		} else if (res instanceof Iterable) {
			for (Object o : (Iterable<?>) res) {
				this.list.add(o);
			}
		} else if (res instanceof Iterator) {
			for (Iterator<?> i = ((Iterator<?>)res); i.hasNext(); ) {
				this.list.add(i.next());
			}
		} else {
			throw new UnsupportedOperationException(SodaUtils.newBuilder("Don't know how to spread ").append(res.getClass()).toString());
		}
	}
}
