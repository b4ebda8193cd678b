package unnamed;

import com.fendezo.sticker.exception.AssertException;

public abstract class Instantiator {
    public static Object newInstance(Class c) {
        try {
            return c.newInstance();
        } catch (Exception e) {
            throw new AssertException(e);
        }
    }
}
