/*
 * Marker type handed to StationDeleter; it declares no callbacks.
 */
package io.telbetia.sdk.stations;

public interface StationDeleteListener {
}
