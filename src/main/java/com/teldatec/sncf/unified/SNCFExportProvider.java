/*
 * Serves the user's favourite stations, favourite trips, favourite itineraries and active line
 * alerts as one JSON string to another app. query checks the caller and migration state, then
 * calls buildExportJson. That method reads the three lists from DatabaseHelper and maps them into
 * the unified model classes. Gson serialises the root JsonModelUnifiedApp. Every write method is a
 * no-op, so the provider is read-only.
 */
package com.teldatec.sncf.unified;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;

import com.google.gson.Gson;
import com.teldatec.sncf.application.TransilienEtMoi;
import com.teldatec.sncf.beans.AlertConf;
import com.teldatec.sncf.beans.Favoris;
import com.teldatec.sncf.beans.Ligne;
import com.teldatec.sncf.beans.itineraire.FavorisItineraire;
import com.teldatec.sncf.beans.itineraire.Lieu;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.unified.model.AlerteModelUnifiedApp;
import com.teldatec.sncf.unified.model.GareModelUnifiedApp;
import com.teldatec.sncf.unified.model.HoraireModelUnifiedApp;
import com.teldatec.sncf.unified.model.ItineraireModelUnifiedApp;
import com.teldatec.sncf.unified.model.JourModelUnifiedApp;
import com.teldatec.sncf.unified.model.JsonModelUnifiedApp;
import com.teldatec.sncf.unified.model.TrajetModelUnifiedApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Content provider exporting the SNCF application data (favourites and
 * alerts) as a json string
 * 
 */
public class SNCFExportProvider extends ContentProvider {
	
	private static final String TAG = SNCFExportProvider.class.getSimpleName();

	
	@Override
	public boolean onCreate() {
		// No setup is done here; the database is only read when query runs.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor result = null;
		// getCallingPackage exists from API 19 onwards, so below that level any caller is served
		// and from 19 only the one package named here is. During a migration nothing is served.
		if (!TransilienEtMoi.getInstance().isUserMigrationOnApp() 
				&& (Build.VERSION.SDK_INT < 19 || (null != getCallingPackage() && getCallingPackage().equals("com.sncf.fusion")))) {
			String jsonContent = buildExportJson();
			String[] columns = { "json" };
	        // The result is one column named "json" holding one row, the whole export; a refused
	        // caller gets null instead of a cursor.
	        MatrixCursor matrixCursor = new MatrixCursor(columns, 1);
	        matrixCursor.addRow(new String[] { jsonContent });
	        result = matrixCursor;
		}
		return result;
	}
	
	@Override
	public String getType(Uri uri) {
		// The provider exposes no MIME type and accepts no writes: insert returns null and delete
		// and update report zero rows.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
	
	// private methods
	
	/**
	 * Generate json export string
	 * (using gson library)
	 * @return json string
	 */
	private String buildExportJson() {
		// Get all data from our main databases
		List<Favoris> favsGares = DatabaseHelper.getInstance(getContext()).getAllFavoris2(getContext());
		List<Ligne> alertLignes = DatabaseHelper.getInstance(getContext()).getLignesWithAlertConf(); 
		List<FavorisItineraire> favsItineraires = DatabaseHelper.getInstance(getContext()).getAllFavorisItineraire();

		// first we export favoris gares
		List<GareModelUnifiedApp> gares = new ArrayList<GareModelUnifiedApp>();
		// A favourite with a departure but no arrival is a station favourite; one with both goes
		// to the trip loop below, and one with no departure is exported in neither.
		for (Favoris fav : favsGares) {
			if ((null != fav.getGareDepart()) && (null == fav.getGareArrive())) {
				GareModelUnifiedApp gare = new GareModelUnifiedApp();
				gare.setCodeUIC(fav.getGareDepart().getCodeSNCF());
				gares.add(gare);
			}
		}
		
		// now favoris trajets
		List<TrajetModelUnifiedApp> trajets = new ArrayList<TrajetModelUnifiedApp>();
		for (Favoris fav : favsGares) {
			if ((null != fav.getGareDepart()) && (null != fav.getGareArrive())) {
				TrajetModelUnifiedApp trajet = new TrajetModelUnifiedApp();
				trajet.setGareDepartUIC(fav.getGareDepart().getCodeSNCF());
				trajet.setGareDestinationUIC(fav.getGareArrive().getCodeSNCF());
				trajets.add(trajet);
			}
		}
		
		// now favoris itineraires
		List<ItineraireModelUnifiedApp> itineraires = new ArrayList<ItineraireModelUnifiedApp>();
		// Every itinerary favourite is exported; a missing departure or arrival place keeps the
		// model's default empty id.
		for (FavorisItineraire fav : favsItineraires) {
			ItineraireModelUnifiedApp itineraire = new ItineraireModelUnifiedApp();
			Lieu depart = fav.getLieuDepart();
			if (null != depart)
				itineraire.setId_lieu_depart(depart.getId());
			Lieu arrivee = fav.getLieuArrivee();
			if (null != arrivee)
				itineraire.setId_lieu_destination(arrivee.getId());
			itineraires.add(itineraire);
		}
		
		// now favoris alertes
		List<AlerteModelUnifiedApp> alertes = new ArrayList<AlerteModelUnifiedApp>();
		for (Ligne ligne : alertLignes) {
			// Only active alert configurations are exported; inactive ones are skipped entirely.
			if (ligne.getAlertConf().isActive()) {
				AlerteModelUnifiedApp alerte = new AlerteModelUnifiedApp();
				alerte.setLigne(ligne.getIdLigne());
				
				// Each alert gets exactly one day entry, with 1 for a selected day and 0
				// otherwise, the only values JourModelUnifiedApp accepts.
				List<JourModelUnifiedApp> jours = new ArrayList<JourModelUnifiedApp>();
				JourModelUnifiedApp jour = new JourModelUnifiedApp();
				AlertConf alertConf = ligne.getAlertConf();
				jour.setLundi(alertConf.isMonday()?1:0);
				jour.setMardi(alertConf.isTuesday()?1:0);
				jour.setMercredi(alertConf.isWednesday()?1:0);
				jour.setJeudi(alertConf.isThursday()?1:0);
				jour.setVendredi(alertConf.isFriday()?1:0);
				jour.setSamedi(alertConf.isSaturday()?1:0);
				jour.setDimanche(alertConf.isSunday()?1:0);
				jours.add(jour);
				alerte.setJours(jours);
				
				// Each alert always exports two time ranges, begin1/end1 then begin2/end2. A
				// stored hour outside 0 to 24 makes HoraireModelUnifiedApp throw
				// IllegalStateException, which aborts the whole export.
				List<HoraireModelUnifiedApp> horaires = new ArrayList<HoraireModelUnifiedApp>();
				HoraireModelUnifiedApp horaire1 = new HoraireModelUnifiedApp();
				horaire1.setHeureDebut(alertConf.getBegin1());
				horaire1.setHeureFin(alertConf.getEnd1());
				HoraireModelUnifiedApp horaire2 = new HoraireModelUnifiedApp();
				horaire2.setHeureDebut(alertConf.getBegin2());
				horaire2.setHeureFin(alertConf.getEnd2());
				horaires.add(horaire1);
				horaires.add(horaire2);
				alerte.setHoraires(horaires);
				
				alertes.add(alerte);
			}
		}
		
		// now build json string
		JsonModelUnifiedApp json = new JsonModelUnifiedApp();
		json.setGares(gares);
		json.setTrajets(trajets);
		json.setItineraires(itineraires);
		json.setAlertes(alertes);
		// Gson names the JSON keys after the model fields, giving "gares", "trajets",
		// "itineraires" and "alertes" at the root.
		return new Gson().toJson(json);
	}
}
