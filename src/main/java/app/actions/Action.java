package app.actions;

/**
 * An action without arguments, run by a subscription when it is unsubscribed.
 */
public interface Action {

    void call();
}
