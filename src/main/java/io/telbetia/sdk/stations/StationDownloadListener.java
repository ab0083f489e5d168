package io.telbetia.sdk.stations;

/**
 * Listener for downloading station progress.
 */
public interface StationDownloadListener {

    public void onDownloadStarted();

    /**
     * The percent is 0 to 100 when the download size is known.
     */
    public void onProgress(Float percent);

    public void onDownloadFinished(boolean result);
}
