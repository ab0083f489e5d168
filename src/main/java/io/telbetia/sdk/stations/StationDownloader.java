/*
 * Downloads one station archive over HTTP, streams it into a file in private storage, and unzips
 * it into files/stations/<name>/ on a background thread. Progress travels as (bytes done, total
 * bytes) pairs and becomes a percentage on the main thread. Afterwards station sources are
 * reloaded and the listener gets a result that is true only when download and unzip both
 * completed.
 */
package io.telbetia.sdk.stations;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.telbetia.sdk.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StationDownloader extends AsyncTask<String, Float, Boolean> {

    /**
     * One client is shared by every downloader instance, created once when the class loads.
     */
    private static OkHttpClient httpClient;

    static {
        httpClient = new OkHttpClient();
    }

    private StationDownloadListener listener;
    private Context context;
    private String baseUrl;

    public StationDownloader(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
    }

    public void setListener(StationDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        InputStream in = null;
        FileOutputStream out = null;
        float done = 0;
        // params[0] is the station name; for station alps the request goes to
        // <baseUrl>/mbtiles/alps.zip and the temporary file is named alps.
        String station = params[0];
        String url = baseUrl + "/mbtiles/" + station + ".zip";

        Log.d("AsyncStationDownloader", "Fetching " + url);
        Call call = httpClient.newCall(new Request.Builder()
                .url(url)
                .get()
                .build());
        try {
            Response execute = call.execute();
            // Status 202 means the zip is not ready yet; the body is closed and the task fails
            // without calling onDownloadStarted.
            if (execute.code() == 202) {
                Log.d("AsyncStationDownloader", "Server still computing zip file.");
                execute.body().close();
                return false;
            } else if (execute.code() == 200) {
                Log.d("AsyncStationDownloader", "Start download");
                if (listener != null) {
                    listener.onDownloadStarted();
                }
                // openFileOutput below writes to this same path under getFilesDir, so this File is
                // the downloaded archive once the loop ends.
                File tempFile = new File(context.getFilesDir(), station);
                // streams are closed before a failure reaches the outer catch
                try {
                    out = context.openFileOutput(station, Context.MODE_PRIVATE);
                    in = execute.body().byteStream();
                    byte[] buffer = new byte[4096];
                    float fileLength = execute.body().contentLength();
                    publishProgress(0.0f, fileLength);
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        // Cancellation is checked before each write, so a cancelled task returns
                        // false with a partial file left at tempFile.
                        if (isCancelled()) {
                            return false;
                        }
                        done += count;
                        publishProgress(done, fileLength);
                        out.write(buffer, 0, count);
                    }
                    File output = new File(context.getFilesDir(),
                            "stations/" + station + "/");
                    Log.d("AsyncStationDownloader", "Start unzip");
                    FileUtils.unzipFile(tempFile, output);
                    // The archive is deleted only once unzipping returns normally.
                    FileUtils.delete(tempFile, false);

                    return true;
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                }

            } else {
                // Any other status is logged, its body closed, and the task returns false.
                Log.w("AsyncStationDownloader", "Error getting zip : " + execute.code());
                execute.body().close();
            }

        } catch (IOException e) {
            Log.w("AsyncStationDownloader", "IOException exception", e);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        com.mapbox.mapboxsdk.StationSources.INSTANCE.reload();
        if (listener != null) {
            listener.onDownloadFinished(aBoolean);
        }
    }

    @Override
    protected void onProgressUpdate(Float... values) {
        if (listener != null) {
            // For 2048 of 8192 bytes this gives (2048 / 8192) * 100 = 25 percent.
            Float percent = ((values[0] / values[1]) * 100);
            listener.onProgress(percent);
        }
    }
}
