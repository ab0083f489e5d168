/*
 * Runs PushManager.postForm with the given url and form params on a background thread, keeping the
 * post off the main thread; no result is returned.
 */
package com.teldatec.pushnotifs;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Map;

/**
 * Posts a form (params) to url off the main thread.
 */
class StoreTask extends AsyncTask<Void, Void, Void> {
    private final Context context;
    private final String url;
    private final Map params;

    StoreTask(Context context, String url, Map params) {
        this.context = context;
        this.url = url;
        this.params = params;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        PushManager.postForm(context, url, params);
        return null;
    }
}
