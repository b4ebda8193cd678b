/*
 * Adds abstract start and stop hooks to the StringCallback contract for subclasses to fill in.
 */
package unnamed;

public abstract class AbstractCallback implements StringCallback {

    public abstract void onStart();
    public abstract void onStop();
}
