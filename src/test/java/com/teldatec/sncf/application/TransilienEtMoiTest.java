/*
 * Checks the work the app runs from its start against the backend replacement: the stations, lines
 * and station-line links written to the database, the services import, the pictogram pack, the
 * one-time migration of the old favourites file and the export content provider. Each test first
 * calls AppStart.waitFor, which runs the main looper until the start's AsyncTasks have stored what
 * that test reads. It then reads the database or the default shared preferences directly.
 * AppTestCase settles the work and drops the singletons after each test, so the next test's start
 * writes into a fresh Application.
 */
package com.teldatec.sncf.application;

import static com.teldatec.sncf.application.AppStart.app;
import static com.teldatec.sncf.application.AppStart.db;
import static com.teldatec.sncf.application.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.preference.PreferenceManager;

import com.teldatec.sncf.beans.AlertConf;
import com.teldatec.sncf.beans.Favoris;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.Ligne;
import com.teldatec.sncf.tasks.PictoInitTask;
import com.teldatec.sncf.tasks.ServiceImportTask;
import com.teldatec.sncf.unified.SNCFExportProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The jobs the app runs from its start, against the backend replacement.
 */
public class TransilienEtMoiTest extends AppTestCase {

    /** Waits until the start has stored the stations, lines and station-line table of the backend. */
    static void waitForReferenceData() throws Exception {
        // All three must hold at once: 12 stations, at least one TRAIN line and a line from SLZ. A
        // start that has written only some of its tables keeps the loop going instead of failing
        // the asserts.
        waitFor(() -> db().getAllGares().size() == 12 && !db().getLignesByType("TRAIN").isEmpty()
                && !db().getLignesBetween("SLZ", "").isEmpty());
    }

    @Test
    public void referenceDataLandsInTheDatabase() throws Exception {
        waitForReferenceData();

        Gare gare = db().getGare("LDF");
        assertEquals("La Défense", gare.getName());
        assertEquals("87990002", gare.getCodeSNCF());
        assertEquals("A", db().getLignesByType("RER").get(0).getIdLigne());
        List<String> lignes = new ArrayList<>();
        for (Ligne ligne : db().getLignesBetween("LDF", "PTX")) {
            lignes.add(ligne.getIdLigne());
        }
        assertTrue(lignes.contains("L") && lignes.contains("T2") && lignes.size() == 2);
    }

    @Test
    public void servicesImportFillsTheServiceTablesAndABadBodyChangesNothing() throws Exception {
        // An enseigne id of 1 for "guichet" only appears once the services import has stored its
        // tables, so it serves as the sign that the import ended.
        waitFor(() -> db().getSpecialPoiEnseigneId("guichet") == 1);

        assertEquals("Tous les jours 6h00 - 22h00", db().getGuichetOpenings("SLZ"));
        assertEquals("Presse", db().searchServices("pres").get(0).getName());
        assertEquals("Boulangerie du Quai", db().getEnseigne(2).getName());
        assertEquals("Relais Presse", db().getPoisByServiceAndGare("LDF", 3).get(0).getName());

        // The body is not JSON and is awaited with get(). The asserts that follow expect the
        // guichet id and the five services of the first import unchanged, so a body that fails to
        // parse must leave the tables as they were.
        new ServiceImportTask(app()).execute("{ pas du json").get();
        assertEquals(1, db().getSpecialPoiEnseigneId("guichet"));
        assertEquals(5, db().searchServices("").size());
    }

    @Test
    public void pictogramPackIsUnpacked() throws Exception {
        // The wait needs both a file from the unpacked pack and a non-empty "lastmodified"
        // preference, so the asserts run only after the server's pack has been handled as well.
        File files = app().getFilesDir();
        // the bundled pack first, then the server's, whose date is kept
        waitFor(() -> new File(files, "transilien/type-service/billet.png").exists()
                && !PreferenceManager.getDefaultSharedPreferences(app()).getString("lastmodified", "").isEmpty());

        assertTrue(new File(files, "transilien/guichet.png").length() > 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean(PictoInitTask.pictoInitializedKey, false));
    }

    @Test
    public void oldFavouritesAreMigratedOnce() throws Exception {
        waitForReferenceData();
        try (FileOutputStream out = app().openFileOutput("favo_file_name", 0)) {
            // SLZ appears twice, and LDF has VRD as its arrival. The expected [SLZ, LDF, VRD],
            // every arrival null, means each code becomes a departure-only favourite and the
            // repeated SLZ is kept once.
            out.write("SLZ,null;LDF,VRD;SLZ,null;".getBytes("UTF-8"));
        }
        // an update from the old version: the file is there, the migration not yet done
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .remove("com.teldatec.sncf.pref_user_migration_fav_from_2_8_1").commit();

        // Two starts in a row: if the first did not mark the migration done, the second would read
        // the file again and the list would hold more than three entries.
        app().onCreate();
        app().onCreate();

        List<String> departures = new ArrayList<>();
        for (Favoris favoris : db().getAllFavoris2(app())) {
            assertNull(favoris.getGareArrive());
            departures.add(favoris.getGareDepart().getCodeTR3A());
        }
        assertEquals("[SLZ, LDF, VRD]", departures.toString());
    }

    @Test
    public void exportProviderAnswersTheSncfAppOnlyWhileNotMigrated() throws Exception {
        waitForReferenceData();
        db().addFavoris(db().getGare("SLZ"), null);
        db().addFavoris(db().getGare("LDF"), db().getGare("VRD"));
        AlertConf alert = new AlertConf("L");
        alert.setActive(true);
        alert.setBegin2(18);
        db().saveAlertConf(alert);
        // The favourite without an arrival (SLZ, 87990001) is exported under "gares", and LDF to
        // VRD (87990002 to 87990005) under "trajets". The alert set to begin at 18 shows in the
        // second "horaires" entry.
        SNCFExportProvider provider = Robolectric.setupContentProvider(SNCFExportProvider.class, "com.teldatec.sncf.export");

        shadowOf(provider).setCallingPackage("com.sncf.fusion");
        Cursor cursor = provider.query(null, null, null, null, null);
        cursor.moveToFirst();
        JSONObject json = new JSONObject(cursor.getString(cursor.getColumnIndex("json")));
        assertEquals("87990001", json.getJSONArray("gares").getJSONObject(0).getString("codeUIC"));
        assertEquals(1, json.getJSONArray("gares").length());
        JSONObject trajet = json.getJSONArray("trajets").getJSONObject(0);
        assertEquals("87990002", trajet.getString("gareDepartUIC"));
        assertEquals("87990005", trajet.getString("gareDestinationUIC"));
        JSONObject alerte = json.getJSONArray("alertes").getJSONObject(0);
        assertEquals("L", alerte.getString("ligne"));
        assertEquals(1, alerte.getJSONArray("jours").getJSONObject(0).getInt("lundi"));
        assertEquals(0, alerte.getJSONArray("jours").getJSONObject(0).getInt("samedi"));
        assertEquals(18, alerte.getJSONArray("horaires").getJSONObject(1).getInt("heureDebut"));

        // The same provider returns null to any calling package other than "com.sncf.fusion".
        shadowOf(provider).setCallingPackage("com.example.other");
        assertNull(provider.query(null, null, null, null, null));

        shadowOf(provider).setCallingPackage("com.sncf.fusion");
        // Once the on-app migration preference is true, the provider returns null even to
        // "com.sncf.fusion".
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean("com.teldatec.sncf.pref_user_migration_on_app", true).commit();
        assertNull(provider.query(null, null, null, null, null));
    }
}
