package app;

/**
 * A handle on work that can be stopped: the subscriptions in app.subscriptions hold and release these.
 */
public interface Subscription {

    void unsubscribe();

    boolean isUnsubscribed();
}
