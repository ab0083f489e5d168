package app.subscriptions;

import app.Subscription;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Represents a subscription that can switch between subscriptions arbitrarily.
 */
public final class SwitchableSubscription implements Subscription {
    /**
     * The flag and the current subscription live in one immutable State, so a single compareAndSet
     * changes both together.
     */
    static final AtomicReferenceFieldUpdater<SwitchableSubscription, State> stateUpdater = AtomicReferenceFieldUpdater.newUpdater(SwitchableSubscription.class, State.class, "a");
    // Current state; looked up by name by stateUpdater.
    volatile State a = new State(false, Subscriptions.create());

    /**
     * Checks whether or not this {@code SwitchableSubscription} has been unsubscribed.
     *
     * @return {@code true} if this {@code SwitchableSubscription} has been unsubscribed, {@code false} otherwise
     */
    @Override
    public boolean isUnsubscribed() {
        return a.unsubscribed;
    }

    /**
     * Unsubscribes this {@code SwitchableSubscription} and the underlying subscription.
     */
    @Override
    public void unsubscribe() {
        State newState;
        while (true) {
            State oldState = a;
            if (oldState.unsubscribed) {
                return;
            }
            newState = oldState.markUnsubscribed();
            // Only the thread that installs the marked state unsubscribes the held subscription,
            // so that happens once.
            if (stateUpdater.compareAndSet(this, oldState, newState)) {
                oldState.subscription.unsubscribe();
                return;
            }
        }
    }

    /**
     * Sets the underlying subscription, unsubscribing from any existing subscription.
     * This action is thread-safe.
     *
     * @param subscription the underlying subscription
     */
    public void add(Subscription subscription) {
        if (subscription == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }

        while (true) {
            State oldState = a;
            if (oldState.unsubscribed) {
                subscription.unsubscribe();
                return;
            }
            State newState = oldState.withSubscription(subscription);
            // The replaced subscription is unsubscribed only after the swap succeeds, so a failed
            // attempt leaves it alone. The first add unsubscribes the BooleanSubscription
            // placeholder created with the initial state.
            if (stateUpdater.compareAndSet(this, oldState, newState)) {
                oldState.subscription.unsubscribe();
                return;
            }
        }
    }

    private static final class State {
        final boolean unsubscribed;
        final Subscription subscription;

        State(boolean unsubscribed, Subscription subscription) {
            this.unsubscribed = unsubscribed;
            this.subscription = subscription;
        }

        State markUnsubscribed() {
            return new State(true, subscription);
        }

        State withSubscription(Subscription subscription) {
            return new State(unsubscribed, subscription);
        }
    }
}
