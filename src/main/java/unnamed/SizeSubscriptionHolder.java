/*
 * Holds a size state starting at 960 by 1280, plus one queued task in tasks. When run, that task
 * maps each size to a constant (1, 1) PointF, forwards the events into a local StateHolder and
 * adds the subscription to subscriptions.
 */
package unnamed;

import android.graphics.PointF;

import com.linecorp.kuru.KuruEngineWrapper;
import com.linecorp.kale.android.filter.oasis.filter.utils.Size;

import java.util.ArrayList;
import io.reactivex.Observable;

public class SizeSubscriptionHolder {
    protected SubscriptionGroup subscriptions = new SubscriptionGroup();
    protected ArrayList<Runnable> tasks = new ArrayList<>();

    public final StateHolder<Size> sizeSubject = StateHolder.createDefault(new Size(960, 1280));

    public SizeSubscriptionHolder() {
        // The Callable2 delays building the mapped observable until the queued task calls it, so
        // constructing this holder subscribes to nothing.
        Callable2<Observable<PointF>> sizeTransformerObservable = () -> sizeSubject.map(
                (ValueMapper<Size, PointF>) input -> new PointF(1.0f, 1.0f)
        );

        StateHolder<PointF> sizeTransform = StateHolder.createDefault(new PointF(1.0f, 1.0f));

        tasks.add(() ->
                subscriptions.add(sizeTransformerObservable
                        .call()
                        .subscribe(
                                sizeTransform::onNext,
                                sizeTransform::onError,
                                sizeTransform::onComplete)));
    }


    @FunctionalInterface
    public interface Callable2<R> {
        R call();
    }

    public void setKuruEngineWrapper(KuruEngineWrapper kuruEngineWrapper) {

    }

}
