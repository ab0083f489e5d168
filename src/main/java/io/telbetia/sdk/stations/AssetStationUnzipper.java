/*
 * Unzips every station archive bundled under the assets' stations folder into files/stations/ on a
 * background thread. onPostExecute then reloads the station sources and, only on success, saves
 * the version passed to execute under LAST_VERSION_LOADED.
 */
package io.telbetia.sdk.stations;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import io.telbetia.sdk.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Async Task to unzip local assets to stations folder.
 */
public class AssetStationUnzipper extends AsyncTask<Integer, Void, Boolean> {

    private Context context;
    private int loadedVersion;

    public AssetStationUnzipper(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        // The first parameter must be present; it is kept in a field because onPostExecute runs on
        // the main thread after this method returns.
        loadedVersion = params[0];

        try {
            String[] stations = context.getAssets().list("stations");
            if (stations.length > 0) {
                for (String station : stations) {
                    Log.d("AsyncStationDownloader", "Start unzip : " + station);
                    // The target folder uses the asset's full name, so an asset listed as a.zip
                    // unzips into stations/a.zip/.
                    File output = new File(context.getFilesDir(),
                            "stations/" + station + "/");
                    InputStream inputStream = context.getAssets().open("stations/" + station);
                    FileUtils.unzip(inputStream, output);
                }
            }
        } catch (IOException e) {
            // Any IOException stops the loop, so archives unzipped before it stay on disk while
            // the result is false.
            Log.w("AsyncStationUnzipper", "Unzip exception", e);
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        com.mapbox.mapboxsdk.StationSources.INSTANCE.reload();
        SharedPreferences sharedPreferences = context.getSharedPreferences("LOAD_STATION_FROM_ASSETS", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // The version is stored only when doInBackground succeeded, so a failed unzip is retried.
        if (aBoolean) {
            edit.putInt("LAST_VERSION_LOADED", loadedVersion);
            edit.apply();
        }
    }
}
