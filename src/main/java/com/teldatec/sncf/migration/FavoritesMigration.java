/*
 * Moves favourite stations from a delimited text file into the database, once per install. migrate
 * checks and sets a preference flag, then reads the file and splits it into rows on semicolons and
 * fields on commas. It collects distinct values, other than the text "null", into the static
 * favorites list, then adds one Gare per code through DatabaseHelper.
 */
package com.teldatec.sncf.migration;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.utils.FileByteReader;

import java.util.ArrayList;

public class FavoritesMigration {
    /**
     * Shared static list that keeps its contents across calls. containsFavorite scans it linearly
     * to keep entries distinct.
     */
    private static ArrayList<String> favorites = new ArrayList<>();

    public static void migrate(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean migrated = prefs.getBoolean("com.teldatec.sncf.pref_user_migration_fav_from_2_8_1", false);
        if (!migrated) {
            // The flag is written before the file is read, so the migration is not retried if it
            // fails partway.
            prefs.edit().putBoolean("com.teldatec.sncf.pref_user_migration_fav_from_2_8_1", true).apply();
        } else {
            return;
        }

        String result = FileByteReader.readString(context, "favo_file_name");
        if (result.length() != 0) {

            String[] rows = result.split(";");
            for (int row = 0; row < rows.length; row++) {
                if (rows[row].length() == 0) continue;
                // Example: "A,B;B,null;" splits into rows "A,B" and "B,null", since trailing empty
                // strings are dropped. favorites becomes [A, B].
                String[] fav = rows[row].split(",");
                for (int i = 0; i < fav.length; i++) {
                    String s = fav[i];
                    if (s != null && !s.equals("null") && !containsFavorite(s)) {
                        favorites.add(s);
                    }
                }
            }

            for (String codeTR3A : favorites) {
                Gare gare = new Gare();
                gare.setCodeTR3A(codeTR3A);
                // Each Gare carries only its codeTR3A, and null is passed as the second argument.
                DatabaseHelper.getInstance(context).addFavoris(gare, null);
            }
        }
    }

    private static boolean containsFavorite(String value) {
        for (String tmp : favorites) {
            if (tmp.equals(value)) {
                return true;
            }
        }
        return false;
    }

}
