package app.subscriptions;

import app.Subscription;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Represents a subscription whose underlying subscription can be swapped for another subscription.
 */
public final class SerialSubscription implements Subscription {
    /**
     * The flag and the current subscription live in one immutable State, so a single compareAndSet
     * changes both together.
     */
    static final AtomicReferenceFieldUpdater<SerialSubscription, State> stateUpdater = AtomicReferenceFieldUpdater.newUpdater(SerialSubscription.class, State.class, "a");
    // Current state; looked up by name by stateUpdater.
    volatile State a = new State(false, Subscriptions.create());

    /**
     * Checks whether or not this {@code SerialSubscription} has been unsubscribed.
     *
     * @return {@code true} if this {@code SerialSubscription} has been unsubscribed, {@code false} otherwise
     */
    @Override
    public boolean isUnsubscribed() {
        return a.unsubscribed;
    }

    /**
     * Unsubscribes this {@code SerialSubscription} and the underlying subscription.
     */
    @Override
    public void unsubscribe() {
        State oldState, newState;
        do {
            oldState = a;
            if (oldState.unsubscribed) {
                return;
            }
            // Retries until its own swap succeeds or another thread has already marked the state.
            // Only the winning thread leaves the loop.
            newState = oldState.markUnsubscribed();
        } while (!stateUpdater.compareAndSet(this, oldState, newState));

        // Runs after the loop, so the held subscription is unsubscribed exactly once, by the
        // thread whose swap succeeded.
        oldState.subscription.unsubscribe();
    }

    /**
     * Sets the underlying subscription, replacing any existing subscription without unsubscribing it.
     * If this {@code SerialSubscription} is already unsubscribed, the given subscription is unsubscribed instead.
     * This action is thread-safe.
     *
     * @param subscription the underlying subscription
     */
    public void add(Subscription subscription) {
        if (subscription == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }

        State oldState, newState;
        do {
            oldState = a;
            if (oldState.unsubscribed) {
                // A subscription added after unsubscribe is unsubscribed at once instead of being
                // held.
                subscription.unsubscribe();
                return;
            }
            // The previous subscription is dropped without being unsubscribed.
            newState = oldState.withSubscription(subscription);
        } while (!stateUpdater.compareAndSet(this, oldState, newState));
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
