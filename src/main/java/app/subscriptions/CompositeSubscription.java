package app.subscriptions;

import app.Subscription;
import app.exceptions.ExceptionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Subscription that can contain multiple other {@link Subscription}s and offers the functionality to
 * collectively unsubscribe from all of them and unsubscribe also from this container.
 * Access to the contained subscriptions is synchronized on this instance.
 */
public final class CompositeSubscription implements Subscription {

    /**
     * Created on the first successful add and set back to null on unsubscribe. Because it is a
     * HashSet, adding the same subscription twice keeps one entry.
     */
    private Set<Subscription> subscriptions;
    private volatile boolean unsubscribed;

    /**
     * Indicates whether this subscription has already been unsubscribed or not
     *
     * @return {@code true} if this subscription has already been unsubscribed, {@code false} otherwise
     */
    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }

    /**
     * Add a new {@link Subscription} to this {@code CompositeSubscription} if the {@code CompositeSubscription} is <strong>not</strong> already unsubscribed.
     * <p>
     * If the {@code CompositeSubscription} <strong>is</strong> unsubscribed this will call {@link Subscription#unsubscribe()} on the {@code Subscription} passed in.
     *
     * @param subscription the {@link Subscription} to add
     */
    public void add(Subscription subscription) {
        // A subscription that is already unsubscribed is never stored and never unsubscribed
        // again.
        if (subscription.isUnsubscribed()) {
            return;
        }
        // Reading the volatile flag without the lock is a fast path. The flag is checked again
        // under the lock because unsubscribe may have run in between.
        if (!unsubscribed) {
            synchronized (this) {
                if (!unsubscribed) {
                    if (subscriptions == null) {
                        subscriptions = new HashSet<Subscription>(4);
                    }
                    subscriptions.add(subscription);
                    return;
                }
            }
        }

        //call outside the lock if it failed to add
        subscription.unsubscribe();
    }

    /**
     * Removes a {@link Subscription} from this {@code CompositeSubscription} and unsubscribes it
     * if it was contained.
     *
     * @param s the {@link Subscription} to remove
     */
    public void remove(final Subscription s) {
        if (!unsubscribed) {
            boolean unsubscribe;
            synchronized (this) {
                if (unsubscribed || subscriptions == null) {
                    return;
                }
                // Only a subscription that was actually in the set gets unsubscribed. Removing an
                // unknown one, or removing after this container is unsubscribed, does nothing.
                unsubscribe = subscriptions.remove(s);
            }
            // if we removed successfully we then need to call unsubscribe on it (outside of the lock)
            if (unsubscribe) {
                s.unsubscribe();
            }
        }
    }

    /**
     * Unsubscribes any subscriptions that are currently part of this {@code CompositeSubscription} and remove them from the {@code CompositeSubscription}
     * so that the {@code CompositeSubscription} is empty and in an unsubscribed state.
     */
    @Override
    public void unsubscribe() {
        if (!unsubscribed) {
            Set<Subscription> toUnsubscribe = null;
            synchronized (this) {
                if (unsubscribed) {
                    return;
                }
                // The flag and the set change together under the lock. An add that loses the race
                // sees the flag and unsubscribes its own subscription instead of losing it.
                unsubscribed = true;
                toUnsubscribe = subscriptions;
                subscriptions = null;
            }

            // we will only get here once
            unsubscribeAll(toUnsubscribe);
        }
    }

    private static void unsubscribeAll(Collection<Subscription> subscriptions) {
        if (subscriptions != null) {
            List<Throwable> es = null;
            // Failures are collected instead of thrown so every remaining subscription is still
            // unsubscribed. They are passed on only after the loop, and es stays null when nothing
            // failed.
            for (Subscription s : subscriptions) {
                try {
                    s.unsubscribe();
                } catch (Throwable e) {
                    if (es == null) {
                        es = new ArrayList<Throwable>();
                    }
                    es.add(e);
                }
            }
            ExceptionUtils.throwIfAny(es);
        }
    }
}
