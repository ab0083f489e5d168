package com.teldatec.cache.time;

/**
 * An injectable abstract representation of the system clock.
 */
public interface Clock {

    /**
     * Returns a Clock backed by {@link System#currentTimeMillis()}.
     *
     * @return a "live" {@link Clock} backed by {@link System#currentTimeMillis()}.
     */
    public static final Clock SYSTEM = new Clock() {
        // Reads wall-clock time, so results can jump forwards or backwards when the device clock
        // is changed.
        @Override
        public long now() {
            return System.currentTimeMillis();
        }
    };

    /**
     * Returns the current time relative to the epoch in millis.
     *
     * @return the amount of time in milliseconds since the epoch.
     * @see System#currentTimeMillis()
     */
    long now();
}
