/*
 * Holds one AdLoadListener, which subclasses read through the protected field and setDelegate
 * replaces.
 */
package unnamed;

public abstract class DelegateHolder {
    protected AdLoadListener delegate;

    public void setDelegate(AdLoadListener customListener) {
        this.delegate = customListener;
    }
}
