package app.subscriptions;

import app.Subscription;
import app.actions.Action;

import java.util.concurrent.Future;

/**
 * Utility methods for dealing with {@link Subscription}s
 */
public final class Subscriptions {
    /**
     * A {@code Subscription} that does nothing.
     */
    private static final EmptySubscription EMPTY = new EmptySubscription();

    /**
     * Constructs a new {@code BooleanSubscription}.
     *
     * @return a new {@code Subscription}
     */
    public static Subscription create() {
        return BooleanSubscription.create();
    }

    /**
     * Returns a {@code Subscription} that does nothing.
     *
     * @return an empty {@code Subscription}
     */
    public static Subscription getEmpty() {
        // Every call returns the same shared instance.
        return EMPTY;
    }

    /**
     * Constructs a new Subscription with the given {@link Action}.
     *
     * @param action the action to execute on un-subscription
     * @return a new {@code Subscription}
     */
    public static Subscription createFromAction(Action action) {
        return BooleanSubscription.createWithAction(action);
    }

    /**
     * Constructs a {@code Subscription} from the given {@link Future},
     * where the specified {@code Future} will be {@code cancelled}
     * when the returned subscription is {@code unsubscribed}.
     *
     * @param future the Future to convert into a {@code Subscription}
     * @return a new {@code Subscription}
     */
    public static Subscription createFromFuture(Future<?> future) {
        return new FutureSubscription(future);
    }

    private static final class EmptySubscription implements Subscription {

        @Override
        public void unsubscribe() {

        }

        @Override
        public boolean isUnsubscribed() {
            // This always reports unsubscribed, so CompositeSubscription.add ignores it instead of
            // storing it.
            return true;
        }
    }

    private static final class FutureSubscription implements Subscription {

        final Future<?> future;

        public FutureSubscription(Future<?> future) {
            this.future = future;
        }

        @Override
        public void unsubscribe() {
            // Passing true lets the cancel interrupt a thread that is running the task. Cancelling
            // a future that has already completed has no effect.
            future.cancel(true);
        }

        @Override
        public boolean isUnsubscribed() {
            // A future that finished before unsubscribe stays uncancelled, so this keeps returning
            // false for it.
            return future.isCancelled();
        }
    }

}
