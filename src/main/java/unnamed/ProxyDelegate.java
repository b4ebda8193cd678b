/*
 * Abstract kotlin Lazy base, with static helpers that take a ProxyDelegate and either return a
 * DelegateValue or Function0 or take a DelegateValue to assign.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public abstract class ProxyDelegate implements Lazy {
    public static final DelegateValue asDelegateValue(ProxyDelegate delegate) {
        throw null;
    }

    public static final Function0 createFunction0(ProxyDelegate delegate) {
        throw null;
    }

    public static final void assignDelegateValue(ProxyDelegate delegate, DelegateValue value) {
        throw null;
    }
}
