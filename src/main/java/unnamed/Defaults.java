package unnamed;

import java.util.concurrent.Callable;
import io.reactivex.Scheduler;

/**
 * Holds the default Scheduler instances.
 */
public final class Defaults {
    static final Scheduler  first;
    static final Scheduler second;
    static final Scheduler   third;

    static {
        // Each holder class loads, and so builds its scheduler, only when its Callable is first
        // called. The initial scheduler is registered before the others.
        RxPlugins.initInitialScheduler(new FirstProvider());
        first = RxPlugins.initFirstScheduler(new FirstCallable());
        second = RxPlugins.initSecondScheduler(new SecondCallable());
        // Forces SchedulerHolder to initialize before the third scheduler is set up.
        SchedulerHolder.instance();
        third = RxPlugins.initThirdScheduler(new ThirdCallable());
    }

    public static Scheduler getFirst() {
        // Goes through RxPlugins on every call rather than returning the field directly.
        return RxPlugins.onFirstScheduler(first);
    }

    public static Scheduler getSecond() {
        return RxPlugins.onSecondScheduler(second);
    }

    public static Scheduler getThird() {
        return RxPlugins.onThirdScheduler(third);
    }

    static final class FirstCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return  FirstDefaultSource.DEFAULT;
        }
    }

    static final class SecondCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return SecondDefaultHolder.DEFAULT;
        }
    }

    /**
     * Holder names do not follow scheduler names: this one builds a ThirdScheduler and backs
     * getThird.
     */
    static final class FirstDefaultHolder {
        static final Scheduler DEFAULT = new ThirdScheduler();
    }

    static final class ThirdCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return FirstDefaultHolder.DEFAULT;
        }
    }

    static final class FirstProvider implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {

            return ThirdDefaultHolder.DEFAULT;
        }
    }

    static final class SecondDefaultHolder {
        static final Scheduler DEFAULT = new SecondScheduler();
    }

    static final class FirstDefaultSource {
        static final Scheduler DEFAULT = new FirstScheduler();
    }

    static final class ThirdDefaultHolder {
        static final Scheduler DEFAULT = new InitialScheduler();
    }
}
