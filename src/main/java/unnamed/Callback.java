package unnamed;

/**
 * An action that takes one value: the subscriber's next and error actions (ActionSubscriber,
 * ErrorAction2, SubjectSubscriptionManager), the no-op of Functions.empty(), and the camera's
 * picture and focus callbacks (AbstractCameraController, HardwareCamera).
 */
public interface Callback<T> extends Marker {
    void call(T t);
}
