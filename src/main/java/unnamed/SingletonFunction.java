/*
 * Zero-argument function whose two shared instances both return the NeedUpdate status. A
 * constructor kind other than 0 or 1 makes invoke throw a NullPointerException through "throw
 * null".
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class SingletonFunction extends Lambda implements Function0 {
    public final static SingletonFunction FIRST_INSTANCE = new SingletonFunction(0);
    public final static SingletonFunction SECOND_INSTANCE = new SingletonFunction(1);

    public SingletonFunction(int kind) {
        super(0);
        this.kind = kind;
    }

    public Object invoke() {
        switch (kind) {
        case 0:
            return ReadyStatus.NeedUpdate.INSTANCE;
        case 1:
            return ReadyStatus.NeedUpdate.INSTANCE;
        default:
            throw null;
        }
    }

    public final int kind;
}
