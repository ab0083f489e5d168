/*
 * Parses a JSON document of services, enseignes, POIs and special POIs with Gson, then replaces
 * the matching database tables with its contents in one SQLite transaction. The argument passed to
 * execute is the JSON text itself, not an address.
 */
package com.teldatec.sncf.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.teldatec.sncf.beans.OdsServiceResponse;
import com.teldatec.sncf.beans.SpecialPOI;
import com.teldatec.sncf.database.DatabaseHelper;

public class ServiceImportTask extends AsyncTask<String, Integer, Boolean> {

    private Context context;

    private static final String tag = ServiceImportTask.class.getSimpleName();

    public ServiceImportTask(Context context) {
        this.context = context;
    }

    protected Boolean importServices(String... jsons) {
        OdsServiceResponse list = null;
        // Only the first argument is parsed.
        String mapJson = jsons[0];

        Gson gson = new GsonBuilder().serializeNulls().create();

        try {
            list = gson.fromJson(mapJson, OdsServiceResponse.class);
        } catch (JsonSyntaxException syntaxException) {
            // Invalid JSON leaves list null, so no table is deleted or written.
            Log.e(tag, "json is not a valid representation for an object of type classOfT", syntaxException);
        }

        if (list != null) {
            // Any exception inside the block rolls back every delete and insert, so the tables
            // keep their earlier contents; true is returned in every case.
            SQLiteDatabase mDatabase = DatabaseHelper.getInstance(context).getWritableDatabase();
            mDatabase.beginTransaction();

            try {
                DatabaseHelper.getInstance(context).deleteServices(mDatabase);

                for (int i = 0; i < list.getServices().size(); i++) {
                    DatabaseHelper.getInstance(context).insertService(mDatabase, list.getServices().get(i));
                }

                // Link tables are cleared before the tables they refer to, here for enseignes and
                // below for POIs.
                DatabaseHelper.getInstance(context).deleteEnseigneServices(mDatabase);
                DatabaseHelper.getInstance(context).deleteEnseignes(mDatabase);

                for (int i = 0; i < list.getEnseignes().size(); i++) {
                    DatabaseHelper.getInstance(context).insertEnseigne(mDatabase, list.getEnseignes().get(i));
                }

                DatabaseHelper.getInstance(context).deletePoiServices(mDatabase);
                DatabaseHelper.getInstance(context).deletePois(mDatabase);

                for (int i = 0; i < list.getPois().size(); i++) {
                    DatabaseHelper.getInstance(context).insertPoi(mDatabase, list.getPois().get(i));
                }

                DatabaseHelper.getInstance(context).deleteSpecialPois(mDatabase);

                for (SpecialPOI specialPOI : list.getSpecial_pois()) {
                    // Each special POI is logged before it is inserted.
                    specialPOI.logSpecialPOI();
                    DatabaseHelper.getInstance(context).insertSpecialPoi(mDatabase, specialPOI);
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

    @Override
    protected Boolean doInBackground(String... uri) {
        return importServices(uri);
    }

}
