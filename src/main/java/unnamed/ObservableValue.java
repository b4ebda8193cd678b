package unnamed;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * A value that can be read at any time and whose changes can be observed, such as the skin-smooth
 * tuning values that the debug panel changes and the filters write to their uniforms.
 * observe() sees only later changes; observeCurrent() sends the current value to the observers
 * once more, so a newly initialized observer starts from it.
 */
public class ObservableValue<T> {
    private final BehaviorSubject<T> subject;

    private ObservableValue(T initial) {
        this.subject = BehaviorSubject.createDefault(initial);
    }

    public static <T> ObservableValue<T> create(T initial) {
        return new ObservableValue<>(initial);
    }

    public T getValue() {
        return subject.getValue();
    }

    public void onNext(T value) {
        subject.onNext(value);
    }

    /**
     * Calls the callback for each later value (not the current one).
     */
    public Disposable observe(final Callback<T> callback) {
        return subject.skip(1).subscribe(callback::call);
    }

    /**
     * Sends the current value to the observers again.
     */
    public Disposable observeCurrent() {
        return Observable.just(subject.getValue()).subscribe(subject::onNext);
    }
}
