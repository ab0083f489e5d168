package app.subscriptions;

import app.Subscription;
import app.actions.Action;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/**
 * Subscription that can be checked for status.
 */
public final class BooleanSubscription implements Subscription {
    /**
     * The field name "a" is looked up by reflection when the class loads. Renaming the field
     * without changing this string makes class initialization throw.
     */
    static final AtomicIntegerFieldUpdater<BooleanSubscription> unsubscribedUpdater = AtomicIntegerFieldUpdater.newUpdater(BooleanSubscription.class, "a");
    // Unsubscribed flag; looked up by name by unsubscribedUpdater.
    volatile int a;
    private final Action action;

    /**
     * Constructs a {@code BooleanSubscription} without an action.
     */
    public BooleanSubscription() {
        action = null;
    }

    private BooleanSubscription(Action action) {
        this.action = action;
    }

    /**
     * Creates and returns a BooleanSubscription without an action.
     *
     * @return a BooleanSubscription
     */
    public static BooleanSubscription create() {
        return new BooleanSubscription();
    }

    /**
     * Creates and returns a BooleanSubscription using the predefined {@code action} while unsubscribing.
     *
     * @param action the action to call when unsubscribing
     * @return the new BooleanSubscription
     */
    public static BooleanSubscription createWithAction(Action action) {
        return new BooleanSubscription(action);
    }

    /**
     * Checks if this subscription has been unsubscribed.
     *
     * @return {@code true} if this subscription has been unsubscribed
     */
    @Override
    public boolean isUnsubscribed() {
        return a != 0;
    }

    /**
     * Sets this subscription to unsubscribed state.
     * Note that this operation is final.
     */
    @Override
    public final void unsubscribe() {
        // Only the thread that moves the flag from 0 to 1 runs the action, so it runs at most once
        // even when calls race. A null action only sets the flag.
        if (unsubscribedUpdater.compareAndSet(this, 0, 1)) {
            if (action != null) {
                action.call();
            }
        }
    }
}
