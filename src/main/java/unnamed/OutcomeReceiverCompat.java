/*
 * Casts any object to android.os.OutcomeReceiver; an object of another type fails with
 * ClassCastException, and null passes through.
 */
package unnamed;

import android.os.OutcomeReceiver;

/**
 * 对 OutcomeReceiver 的兼容封装。
 */
public abstract class OutcomeReceiverCompat {

    public static OutcomeReceiver asOutcomeReceiver(Object object) {
        return (OutcomeReceiver) object;
    }
}
