package app.exceptions;

import java.util.List;

public final class ExceptionUtils {

    private ExceptionUtils() {
    }

    /**
     * Throws the one failure of the list as it is, or several wrapped into one RuntimeException.
     * Does nothing when the list is null or empty.
     */
    public static void throwIfAny(List<Throwable> exceptions) {
        if (exceptions == null || exceptions.isEmpty()) {
            return;
        }
        if (exceptions.size() == 1) {
            Throwable t = exceptions.get(0);
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }
            if (t instanceof Error) {
                throw (Error) t;
            }
            throw new RuntimeException(t);
        }
        RuntimeException all = new RuntimeException(exceptions.size() + " exceptions occurred");
        for (Throwable t : exceptions) {
            all.addSuppressed(t);
        }
        throw all;
    }
}
