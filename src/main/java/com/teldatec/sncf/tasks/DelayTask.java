/*
 * Waits off the main thread for the given number of milliseconds, then reports the stored refresh
 * flag to the listener on the main thread.
 */
package com.teldatec.sncf.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.teldatec.sncf.listeners.BooleanListener;

public class DelayTask extends AsyncTask<Integer, Integer, Void> {


    private Context context;
    private boolean refresh;

    private BooleanListener listener;

    public DelayTask(Context context, boolean refresh, BooleanListener listener) {
        this.context = context;
        this.listener = listener;
        this.refresh = refresh;
    }

    @Override
    protected Void doInBackground(Integer... delays) {
        return delay(delays);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        notifyDone(aVoid);
    }

    protected Void delay(Integer... delays) {
        try {
            // Only the first value is used; an interrupt ends the wait early, but the listener is
            // still notified.
            Thread.sleep(delays[0]);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return null;
    }

    protected void notifyDone(Void aVoid){
        listener.onToggle(refresh);
    }

}
