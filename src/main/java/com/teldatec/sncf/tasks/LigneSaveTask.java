/*
 * Replaces every stored Ligne with the given list in one SQLite transaction, deleting the old rows
 * before inserting the new ones in list order.
 */
package com.teldatec.sncf.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.teldatec.sncf.beans.Ligne;
import com.teldatec.sncf.database.DatabaseHelper;

import java.util.ArrayList;

public class LigneSaveTask extends AsyncTask<ArrayList<Ligne>, Integer, Boolean> {

    private Context context;

    public LigneSaveTask(Context context) {
        this.context = context;
    }

    @SafeVarargs
    protected final Boolean saveLignes(ArrayList<Ligne>... lignes) {
        if (lignes != null) {
            SQLiteDatabase mDatabase = DatabaseHelper.getInstance(this.context).getWritableDatabase();
            mDatabase.beginTransaction();

            try {
                // we delete all the Lignes
                DatabaseHelper.getInstance(context).deleteLignes(mDatabase);

                for (int i = 0; i < lignes[0].size(); i++) {
                    DatabaseHelper.getInstance(context).insertLigne(mDatabase, lignes[0].get(i));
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
    protected final Boolean doInBackground(ArrayList<Ligne>... lignes) {
        return saveLignes(lignes);
    }


}
