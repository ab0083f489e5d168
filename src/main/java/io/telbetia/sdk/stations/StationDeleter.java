/*
 * Removes station folders from private storage on a background thread, then reloads the station
 * sources on the main thread.
 */
package io.telbetia.sdk.stations;

import android.content.Context;
import android.os.AsyncTask;

import io.telbetia.sdk.util.FileUtils;

import java.io.File;

public class StationDeleter extends AsyncTask<String, Float, Void> {

    private StationDeleteListener listener;
    private Context context;

    public void setListener(StationDeleteListener listener) {
        this.listener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... params) {
        // With no names given, the whole stations folder is removed instead of single entries.
        if (params == null || params.length == 0) {
            FileUtils.delete(new File(context.getFilesDir(), "stations/"), true);
        }
        // Each name maps to files/stations/<name>, the same layout the downloader and asset
        // unzipper write to.
        for (String station : params) {
            FileUtils.delete(new File(context.getFilesDir(),
                    "stations/" + station), true);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        com.mapbox.mapboxsdk.StationSources.INSTANCE.reload();
    }
}
