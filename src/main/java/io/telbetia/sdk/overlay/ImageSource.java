/*
 * Supplies the file name and offset that ImageMarker passes when building its icon.
 */
package io.telbetia.sdk.overlay;

public interface ImageSource {
    String getFileName();
    String getOffset();
}
