/*
 * Replaces the stored Gare data with the given list in one SQLite transaction: existing positions,
 * gares and tr3a associations are deleted, then each Gare and its other tr3a rows are inserted.
 */
package com.teldatec.sncf.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.database.DatabaseHelper;

import java.util.ArrayList;

public class GareSaveTask extends AsyncTask<ArrayList<Gare>, Integer, Boolean> {

    private Context context;

    public GareSaveTask(Context context) {
        this.context = context;
    }

    @SafeVarargs
    protected final Boolean saveGares(ArrayList<Gare>... gares) {
        if (gares != null) {
            SQLiteDatabase mDatabase = DatabaseHelper.getInstance(this.context).getWritableDatabase();
            mDatabase.beginTransaction();

            try {
                // we delete all the Gares
                DatabaseHelper.getInstance(context).deletePositions(mDatabase);
                DatabaseHelper.getInstance(context).deleteGares(mDatabase);
                DatabaseHelper.getInstance(context).deleteTr3aAssociations(mDatabase);

                for (int i = 0; i < gares[0].size(); i++) {
                    // Both inserts run for each Gare in list order inside the same transaction.
                    DatabaseHelper.getInstance(context).insertGare(mDatabase, gares[0].get(i));
                    DatabaseHelper.getInstance(context).insertGareOtherTr3a(mDatabase, gares[0].get(i));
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
    protected final Boolean doInBackground(ArrayList<Gare>... gares) {
        return saveGares(gares);
    }


}
