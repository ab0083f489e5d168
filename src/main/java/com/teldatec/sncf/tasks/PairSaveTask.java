/*
 * Replaces all stored gare-ligne links with the given pairs in one SQLite transaction, clearing
 * the old links before inserting the new ones.
 */
package com.teldatec.sncf.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Pair;

import com.teldatec.sncf.database.DatabaseHelper;

import java.util.ArrayList;

public class PairSaveTask extends AsyncTask<ArrayList<Pair<String, String>>, Integer, Boolean> {

    private Context context;

    public PairSaveTask(Context context) {
        this.context = context;
    }

    @SafeVarargs
    protected final Boolean savePairs(ArrayList<Pair<String, String>>... linePosition) {
        if (linePosition != null) {
            SQLiteDatabase mDatabase = DatabaseHelper.getInstance(context).getWritableDatabase();
            mDatabase.beginTransaction();

            try {
                // we delete all the gare-ligne links
                DatabaseHelper.getInstance(context).deleteGaresLignes(mDatabase);

                for (int i = 0; i < linePosition[0].size(); i++) {
                    // The pair's second value is passed before its first, so for a pair ("A", "B")
                    // insertGareLigne receives "B" and then "A".
                    DatabaseHelper.getInstance(context).insertGareLigne(mDatabase, linePosition[0].get(i).second, linePosition[0].get(i).first);
                }

                mDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mDatabase.endTransaction();
            }
        }
        return true;
    }


    @SafeVarargs
    @Override
    protected final Boolean doInBackground(ArrayList<Pair<String, String>>... linePositions) {
        return savePairs(linePositions);
    }


}
