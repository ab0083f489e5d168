/*
 * Stores the app's station data in SQLite through a single shared helper. It holds stations with
 * their positions and lines, shops (enseignes), services, points of interest, alert settings,
 * favorites, elevator tracking and itinerary search history. Reference data is written by insert
 * and delete methods that take the caller's SQLiteDatabase, so a caller can run a whole reload
 * inside its own transaction. Most read methods come in pairs: the overload without a database
 * opens the helper's readable database and delegates, and the other maps cursor rows onto bean
 * objects by fixed index or by column name. Favorites keep a running position column that the add,
 * remove and swap methods renumber together. Several proximity queries call close() on the helper
 * when they finish, so the next call reopens the database.
 */
package com.teldatec.sncf.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.teldatec.sncf.beans.AlertConf;
import com.teldatec.sncf.beans.AscenseursFav;
import com.teldatec.sncf.beans.Enseigne;
import com.teldatec.sncf.beans.Favoris;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.Ligne;
import com.teldatec.sncf.beans.Openings;
import com.teldatec.sncf.beans.POI;
import com.teldatec.sncf.beans.PoiCreationDate;
import com.teldatec.sncf.beans.Position;
import com.teldatec.sncf.beans.Service;
import com.teldatec.sncf.beans.SpecialPOI;
import com.teldatec.sncf.beans.itineraire.FavorisItineraire;
import com.teldatec.sncf.beans.itineraire.Historique;
import com.teldatec.sncf.beans.itineraire.InfoHolderLieu;
import com.teldatec.sncf.beans.itineraire.ItiHisto;
import com.teldatec.sncf.beans.itineraire.Lieu;
import com.teldatec.sncf.provider.GareProviderImpl;
import com.teldatec.sncf.widget.WidgetItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Name of the SQLite file that SQLiteOpenHelper creates and opens.
	 */
	private static final String DATABASE_NAME = "TransilienEtMoi.db";

	/**
	 * Schema version passed to SQLiteOpenHelper. Raising it makes onUpgrade run with the stored
	 * version as oldVersion, so any schema change needs a new case in that switch as well as the
	 * matching statement in onCreate.
	 */
	private static final int DATABASE_VERSION = 8;

	/**
	 * Shared helper returned by getInstance; it stays null until the first call builds it.
	 */
	private static DatabaseHelper instance = null;

	/**
	 * Projection for the enseignes table. cursorToEnseigne reads by index (0 id_enseigne through 7
	 * ordre), so this order and that mapping must change together.
	 */
	private String[] enseigneColumns = { "id_enseigne", "name", "picture", "resume", "descriptif", "commentaire", "url", "ordre" };
	private String[] enseigneServiceColumns = { "id_enseigne", "id_service" };
	private String[] poiServiceColumns = { "id_poi", "id_service" };
	private String[] keywordEnseigneColumns = { "id_enseigne", "word", "score" };
	private String[] keywordServiceColumns = { "id_service", "word", "score" };
	/**
	 * Projection for pois in the order cursorToPoi reads by index, from 0 id_poi to 15
	 * opening_ferie. It also follows the column order of the pois CREATE statement, which
	 * getPoisByServiceAndGare relies on when it selects pois.* and hands the rows to the same
	 * mapper.
	 */
	private String[] poiColumns = { "id_poi", "id_enseigne", "tr3a", "name", "creation", "commentaire", "nbPlaces",
			"opening_generic", "opening_lundi", "opening_mardi", "opening_mercredi", "opening_jeudi", "opening_vendredi",
			"opening_samedi", "opening_dimanche", "opening_ferie" };
	/**
	 * Projection for services. cursorToService reads it by index: 0 id_service, 6 rubrique and 7
	 * ordre as ints, the rest as strings.
	 */
	private String[] serviceColumns = { "id_service", "name", "resume", "descriptif", "commentaire", "picture", "rubrique", "ordre" };
	/**
	 * Projection for gares. cursorToGare and cursorToGareWithPositions read by column name, and
	 * the latter needs id_gare from this list to load the station's positions.
	 */
	private String[] gareColumns = { "id_gare", "tr3a", "name", "type", "horaires", "mapAvailable", "uic",
			"rdv_agent_available", "uic_app_un" };
	/**
	 * cursorToPosition reads latitude at index 2 and longitude at index 3 of this list, so those
	 * two must keep their places.
	 */
	private String[] positionColumns = { "id_position", "id_gare", "latitude", "longitude" };
	private String[] gareLigneColumns = { "tr3a", "id_ligne" };
	/**
	 * cursorToLigne reads by name, so the order here only matters for what the query returns.
	 */
	private String[] ligneColumns = { "id_ligne", "network", "type", "position", "picto"};
	/**
	 * Every column of the alerte table, read by name when AlertConf objects are built.
	 */
	private String[] alerteColumns = { "id_ligne", "active", "begin_1", "end_1", "begin_2", "end_2", "monday", "tuesday",
			"wednesday", "thursday", "friday", "saturday", "sunday", };
	private String[] telbetiaPoiColumns = { "id_telbetia_poi", "lat", "lng", "name", "typeId", "id", "source", "lastUpdate",
			"id_gare", "tr3a", "region", "revision", "last_download" };
	private String[] floorColumns = { "id_floor", "id_telbetia_poi", "floor" };
	private String[] layerColumns = { "id_layer", "id_telbetia_poi", "id", "name", "enabled", "minZoom", "maxZoom" };
	private String[] ascenseurColumns = { "id_ascenseur", "tr3a", "checked" };
	private String[] poiTypeColumns = { "id_poi_type", "id", "name", "icon", "iconSize" };

	private Context context;

	/**
	 * Private so that getInstance is the only way to build the helper; the null factory makes
	 * SQLite use its default cursors.
	 */
	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Builds the helper on the first call and returns that same object afterwards. Later calls
	 * keep the existing helper and its open database and only replace the stored context with the
	 * one passed in.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		} else {
			instance.context = context;
		}
		return instance;
	}

	/**
	 * Creates the complete current schema on a fresh install. All statements run in sequence
	 * inside one try, so when one throws SQLiteException the error is logged and the tables after
	 * it are not created. The tables built here must match what onUpgrade produces for an older
	 * install: for example favoris already has is_reversed_in_widget, and favoris_itineraire, lieu
	 * and latest_search_itineraire all exist.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		Log.i(DatabaseHelper.class.getName(), "onCreate(SQLiteDatabase sqLiteDatabase)");
		try {
			sqLiteDatabase
					.execSQL("create table enseignes (id_enseigne INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, name VARCHAR null, picture VARCHAR null, resume TEXT null, descriptif TEXT null, commentaire TEXT null, url VARCHAR null, ordre INTEGER null);");
			sqLiteDatabase
					.execSQL("create table gares (id_gare INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, tr3a VARCHAR(10) null, name VARCHAR(255) null, type VARCHAR(255) null, horaires VARCHAR(255) null, mapAvailable BOOL null, uic VARCHAR(20) null, rdv_agent_available BOOL null,  uic_app_un VARCHAR(20) null);");
			// gares_lignes has no key. It pairs a station code with a line id, and nothing
			// prevents the same pair from being stored twice.
			sqLiteDatabase.execSQL("create table gares_lignes (tr3a VARCHAR(10) null, id_ligne VARCHAR(3) null);");
			sqLiteDatabase
					.execSQL("create table keyword_enseignes (id_enseigne INTEGER null, word VARCHAR null, score INTEGER  null, constraint FK_KEYWORD__REFERENCE_ENSEIGNE foreign key (id_enseigne) references enseignes (id_enseigne) on delete restrict on update restrict);");
			// lignes has no primary key. id_ligne is the code shared with gares_lignes and alerte,
			// and 'position' gives the display order used by the line queries.
			sqLiteDatabase
					.execSQL("create table lignes (id_ligne VARCHAR(3) not null, network VARCHAR(255) null, type VARCHAR(255) null, 'position'  INTEGER null,  picto BLOB null);");
			sqLiteDatabase
					.execSQL("create table telbetia_pois (id_telbetia_poi INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, lat FLOAT8 null, lng FLOAT8 null, name VARCHAR(255) null, typeId VARCHAR(60) null, id VARCHAR(60) null, source VARCHAR(150) null, lastUpdate TIMESTAMP null, id_gare VARCHAR(30) null, tr3a VARCHAR(10) null, region VARCHAR(255) null, revision VARCHAR(30) null, last_download TIMESTAMP null);");
			sqLiteDatabase
					.execSQL("create table poi_type (id_poi_type INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, id VARCHAR(60) null, name VARCHAR(150) null, icon VARCHAR(150) null, iconSize VARCHAR(100) null);");
			sqLiteDatabase
					.execSQL("create table pois (id_poi INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, id_enseigne INTEGER null, tr3a VARCHAR null, name VARCHAR null, creation BIGINT null, commentaire TEXT null, nbPlaces INTEGER null, opening_generic TEXT null, opening_lundi TEXT null, opening_mardi TEXT null, opening_mercredi TEXT null, opening_jeudi TEXT null, opening_vendredi TEXT null, opening_samedi TEXT null, opening_dimanche TEXT null, opening_ferie TEXT null, constraint FK_POIS_REFERENCE_ENSEIGNE foreign key (id_enseigne) references enseignes (id_enseigne) on delete restrict on update restrict);");
			sqLiteDatabase
					.execSQL("create table positions (id_position INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, id_gare INT4 null, latitude FLOAT8 null, longitude FLOAT8 null, constraint FK_POSITION_REFERENCE_GARES foreign key (id_gare) references gares (id_gare) on delete restrict on update restrict);");
			sqLiteDatabase
					.execSQL("create table services (id_service INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, name VARCHAR null, resume TEXT null, descriptif TEXT null, commentaire TEXT null, picture VARCHAR null, rubrique INTEGER null, ordre INTEGER null);");
			sqLiteDatabase
					.execSQL("create table layers (id_layer INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, id_telbetia_poi INT4 null, id VARCHAR(30) null, name VARCHAR(150) null, enabled BOOL null, minZoom INT8 null, maxZoom INT8 null, constraint FK_LAYERS_REFERENCE_MAPSQUAR foreign key (id_telbetia_poi) references telbetia_pois (id_telbetia_poi) on delete restrict on update restrict);");
			sqLiteDatabase
					.execSQL("create table pois_services (id_poi INTEGER null, id_service INTEGER null, constraint FK_POIS_SER_REFERENCE_POIS foreign key (id_poi) references pois (id_poi) on delete restrict on update restrict, constraint FK_POIS_SER_REFERENCE_SERVICES foreign key (id_service) references services (id_service) on delete restrict on update restrict);");
			sqLiteDatabase
					.execSQL("create table floors (id_floor INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, id_telbetia_poi INT4 null, floor INT4 null, constraint FK_FLOORS_REFERENCE_MAPSQUAR foreign key (id_telbetia_poi) references telbetia_pois (id_telbetia_poi) on delete restrict on update restrict);");
			sqLiteDatabase
					.execSQL("create table enseignes_services (id_enseigne INTEGER null, id_service INTEGER null, constraint FK_ENSEIGNE_REFERENCE_ENSEIGNE foreign key (id_enseigne) references enseignes (id_enseigne) on delete restrict on update restrict, constraint FK_ENSEIGNE_REFERENCE_SERVICES foreign key (id_service) references services (id_service) on delete restrict on update restrict);");
			sqLiteDatabase
					.execSQL("create table keyword_services (id_service INTEGER null, word VARCHAR null, score INTEGER null, constraint FK_KEYWORD__REFERENCE_SERVICES foreign key (id_service) references services (id_service) on delete restrict on update restrict);");

			// A favorite is an origin code and an optional destination code. Either column may be
			// NULL, position orders the list, and is_reversed_in_widget holds 0 or 1.
			sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS favoris ("
					+ "code_tr3a_origine VARCHAR(10), "
					+ "code_tr3a_destination VARCHAR(10), "
					+ "position BIGINTEGER, "
					+ "is_reversed_in_widget INTEGER DEFAULT 0);");
			// The composite key (id_lieu_depart, id_lieu_arrivee) lets addFavorisItineraire
			// replace an existing pair instead of adding a second row.
			sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS favoris_itineraire (id_lieu_depart VARCHAR(255), id_lieu_arrivee VARCHAR(255), position BIGINTEGER, CONSTRAINT pk_favoris_itineraire PRIMARY KEY (id_lieu_depart,id_lieu_arrivee));");
			// id_lieu is the primary key, so the replace in saveLieu inserts a new place or
			// overwrites the stored one.
			sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS lieu (id_lieu VARCHAR(255) PRIMARY KEY, area_external_code VARCHAR(20), latitude REAL, longitude REAL, nom VARCHAR(255), type VARCHAR(10), code_tr3a VARCHAR(10) );");
			// The autoincrement id records insertion order; getSearchedGares sorts on it
			// descending to get the latest searches.
			sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS searched_gare_history ("
					+ "searched_gare_history_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
					+ "tr3a VARCHAR(10));");
			// Links a station's main code to each of its other codes, one row per pair, as written
			// by insertGareOtherTr3a.
			sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS tr3a_association ("
					+ "tr3a VARCHAR(10) NOT NULL, "
					+ "tr3a_associated VARCHAR(10) NOT NULL);");
			// One row per station whose elevators are tracked, with a checked flag. Nothing here
			// enforces uniqueness; addFavoris checks hasAscenseur before adding.
			sqLiteDatabase.execSQL("create table ascenseurs (id_ascenseur INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n tr3a VARCHAR(10) null, checked BOOL null);");
			// special_poi maps a key to an enseigne and a service. The queries in this class look
			// up the literal keys 'guichet' and 'ascenseur'.
			sqLiteDatabase.execSQL("create table special_poi (\n" + "   key                  VARCHAR(30)          null,\n"
					+ "   id_service           BIGINT               null,\n" + "   name_service         VARCHAR(255)         null,\n"
					+ "   id_enseigne          BIGINT               null,\n" + "   name_enseigne        VARCHAR(255)         null\n"
					+ ");");
			// id_ligne is the primary key, which lets saveAlertConf replace the whole row for a
			// line with CONFLICT_REPLACE.
			sqLiteDatabase.execSQL("create table alerte (id_ligne STRING NOT NULL PRIMARY KEY, active BOOL not null , begin_1 INTEGER NOT NULL , end_1 INTEGER NOT NULL, begin_2 INTEGER NOT NULL, end_2 INTEGER NOT NULL, monday  BOOL NOT NULL, tuesday BOOL NOT NULL, wednesday BOOL NOT NULL, thursday BOOL NOT NULL, friday BOOL NOT NULL, saturday BOOL NOT NULL, sunday BOOL NOT NULL); ");

			// search_date holds Unix seconds written by strftime('%s','now') in addLatestSearch
			// and updateLatestSearch.
			sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS latest_search_itineraire (id_lieu_depart VARCHAR(255), id_lieu_arrivee VARCHAR(255), search_date INTEGER);");
		} catch (SQLiteException e) {
			Log.e("db", "db cannot be created");
			e.printStackTrace();
		}
	}

	/**
	 * Brings an older database up to DATABASE_VERSION by running the steps added after the stored
	 * version. From 5 it adds the widget column, then creates favoris_itineraire and lieu, then
	 * latest_search_itineraire. From 6 it runs only the last two steps, and from 7 only the last
	 * one. Any other oldVersion goes straight to default and changes nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		Log.w(DatabaseHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");

		// IF NOT EXISTS turns each statement into a no-op when the table is already present, so
		// these strings match the tables onCreate declares without failing on them.
		String CREATE_FAVORIS_ITINERAIRE_TABLE = "CREATE TABLE IF NOT EXISTS favoris_itineraire ("
		        + "id_lieu_depart VARCHAR(255), "
		        + "id_lieu_arrivee VARCHAR(255), "
		        + "position BIGINTEGER, "
		        + "CONSTRAINT " + "pk_favoris_itineraire " + "PRIMARY KEY (id_lieu_depart,id_lieu_arrivee)"
		        + ");";
		String CREATE_LATEST_SEARCH_TABLE = "CREATE TABLE IF NOT EXISTS latest_search_itineraire ("
		        + "id_lieu_depart VARCHAR(255), "
		        + "id_lieu_arrivee VARCHAR(255), "
		        + "search_date INTEGER);";
		// each case falls through so that all later upgrade steps run too
		switch (oldVersion) {
		    case 5:
		        // Version 5 tables lack this column, so it is added with the same default 0 that
		        // onCreate declares.
		        database.execSQL("ALTER TABLE favoris ADD COLUMN is_reversed_in_widget INTEGER DEFAULT 0 ");
		    case 6:
		        database.execSQL(CREATE_FAVORIS_ITINERAIRE_TABLE);
		         String CREATE_LIEU_TABLE = "CREATE TABLE IF NOT EXISTS lieu ("
		                        + "id_lieu VARCHAR(255) PRIMARY KEY, "
		                        + "area_external_code VARCHAR(20), "
		                        + "latitude REAL, "
		                        + "longitude REAL, " + "nom VARCHAR(255), "
		                        + "type VARCHAR(10), " + "code_tr3a VARCHAR(10) " + ");";
                database.execSQL(CREATE_LIEU_TABLE);
            case 7:
		        database.execSQL(CREATE_LATEST_SEARCH_TABLE);

            default:
                break;
		}
	}

	/*
	 * *********************************************************************
	 * Service *********************************************************************
	 */
	public long insertService(SQLiteDatabase database, Service service) {
		// Copies every field, including the id_service supplied by the caller. Inserting a service
		// whose id already exists breaks the primary key, and insert then returns -1 instead of
		// throwing.
		ContentValues values = new ContentValues();
		values.put("id_service", service.getId());
		values.put("name", service.getName());
		values.put("resume", service.getResume());
		values.put("descriptif", service.getDescriptif());
		values.put("commentaire", service.getCommentaire());
		values.put("picture", service.getPicture());
		values.put("rubrique", service.getRubrique());
		values.put("ordre", service.getOrdre());
		return database.insert("services", null, values);
	}

	/**
	 * Opens the helper's readable database and delegates to the overload below.
	 */
	public Service getService(int serviceId) {
		SQLiteDatabase db = this.getReadableDatabase();

		return getService(db, serviceId);
	}

	/**
	 * Loads one service by id; the int id is concatenated into the where clause. The row must
	 * exist, because cursorToService reads the current row right after moveToFirst without
	 * checking that a row was found.
	 */
	public Service getService(SQLiteDatabase db, int serviceId) {

		Cursor cursor = db.query("services", serviceColumns, "id_service = " + serviceId, null, null, null, null);

		cursor.moveToFirst();
		Service service = cursorToService(cursor);
		cursor.close();
		return service;
	}

	/**
	 * Maps the current row by index, in the order of serviceColumns.
	 */
	private Service cursorToService(Cursor cursor) {
		Service service = new Service();
		service.setId(cursor.getInt(0));
		service.setName(cursor.getString(1));
		service.setResume(cursor.getString(2));
		service.setDescriptif(cursor.getString(3));
		service.setCommentaire(cursor.getString(4));
		service.setPicture(cursor.getString(5));
		service.setRubrique(cursor.getInt(6));
		service.setOrdre(cursor.getInt(7));

		return service;
	}

	public void deleteServices(SQLiteDatabase database) {
		database.delete("services", null, null);
	}

	/**
	 * Convenience overload that opens the readable database and runs the substring search below.
	 */
	public List<Service> searchServices(String query) {
		SQLiteDatabase db = this.getReadableDatabase();

		return searchServices(db, query);
	}

	/**
	 * Finds services whose name contains the query anywhere, sorted by ordre. Example: the name
	 * 'Accès Wifi' is lowercased to 'accès wifi', the replace chain turns è into e, and the query
	 * 'acces' matches through the bound pattern '%acces%'. SQLite's LIKE ignores case only for
	 * ASCII letters, so 'ACCES' matches too.
	 */
	public List<Service> searchServices(SQLiteDatabase db, String query) {
		List<Service> services = new ArrayList<Service>();

		// accent-insensitive match on the lowercased name
		Cursor cursor = db.query(
				"services",
				serviceColumns,
				"replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace( lower(name), 'á','a'), 'è','e'), 'â','a'), 'é','e'), 'ê','e'), 'í','i'),\n"
						+ "'ó','o') ,'õ','o') ,'ô','o'),'ú','u'), 'ç','c') LIKE ?", new String[] { "%" + query + "%" }, null, null,
				"ordre");
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop never
		// runs and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Service service = cursorToService(cursor);
				services.add(service);
			cursor.moveToNext();
		}
		cursor.close();
		return services;
	}
	
	public List<Service> searchServicesByPrefix(String query) {
		SQLiteDatabase db = this.getReadableDatabase();

		return searchServicesByPrefix(db, query);
	}
	
	/**
	 * Same normalization as searchServices, but the pattern is query + '%', so only names that
	 * start with the query match. For example 'acc' finds 'accès wifi' while 'wifi' does not.
	 */
	public List<Service> searchServicesByPrefix(SQLiteDatabase db, String query) {
		List<Service> services = new ArrayList<Service>();

		Cursor cursor = db.query(
				"services",
				serviceColumns,
				"replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace( lower(name), 'á','a'), 'è','e'), 'â','a'), 'é','e'), 'ê','e'), 'í','i'),\n"
						+ "'ó','o') ,'õ','o') ,'ô','o'),'ú','u'), 'ç','c') LIKE ?", new String[] { query + "%" }, null, null,
				"ordre");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Service service = cursorToService(cursor);
			services.add(service);
			cursor.moveToNext();
		}
		cursor.close();
		return services;
	}

	public void deleteSpecialPois(SQLiteDatabase database) {
		database.delete("special_poi", null, null);
	}

	/**
	 * special_poi has no key, so inserting the same key twice gives two rows. getSpecialPoiNames
	 * then reports the last one it reads, and getSpecialPoiEnseigneId the first one it finds.
	 */
	public long insertSpecialPoi(SQLiteDatabase database, SpecialPOI poi) {
		ContentValues values = new ContentValues();
		values.put("key", poi.getKey());
		values.put("id_service", poi.getId_service());
		values.put("name_service", poi.getName_service());
		values.put("id_enseigne", poi.getId_enseigne());
		values.put("name_enseigne", poi.getName_enseigne());

		return database.insert("special_poi", null, values);
	}

	/**
	 * Opens the readable database and delegates.
	 */
	public String[] getSpecialPoiNames(String key) {
		SQLiteDatabase db = this.getReadableDatabase();
		return getSpecialPoiNames(key, db);
	}

	/**
	 * Returns a two-slot array: name_enseigne at 0 and name_service at 1. When several rows share
	 * the key the loop keeps the last one; when none match, both slots stay null.
	 */
	public String[] getSpecialPoiNames(String key, SQLiteDatabase db) {
		String[] ids = new String[2];

		Cursor cursor = db.query("special_poi", new String[] { "name_enseigne", "name_service" }, "key = ?", new String[] { key },
				null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ids[0] = cursor.getString(0);
			ids[1] = cursor.getString(1);
			cursor.moveToNext();
		}
		cursor.close();
		return ids;
	}

	public String getGuichetOpenings(String tr3a) {
		SQLiteDatabase db = this.getReadableDatabase();
		return getGuichetOpenings(tr3a, db);
	}

	/**
	 * Opening hours of the station's counter. The query joins special_poi rows keyed 'guichet' to
	 * their enseigne and to that enseigne's POIs at the given station. Only the first row's
	 * opening_generic is used, and an empty string is returned when nothing matches.
	 */
	public String getGuichetOpenings(String tr3a, SQLiteDatabase db) {
		String opening = "";

		Cursor cursor = db.rawQuery("SELECT pois.opening_generic FROM special_poi INNER JOIN enseignes ON enseignes.id_enseigne = special_poi.id_enseigne\n"
				+ " INNER JOIN pois ON pois.id_enseigne = enseignes.id_enseigne\n"
				+ "WHERE special_poi.key = 'guichet' AND pois.tr3a = ?", new String[] { tr3a });
		if (cursor.moveToNext()) {
			opening = cursor.getString(0);
		}
		cursor.close();
		return opening;
	}

	public int getSpecialPoiEnseigneId(String key) {
		SQLiteDatabase db = this.getReadableDatabase();
		return getSpecialPoiEnseigneId(key, db);
	}

	/**
	 * First enseigne id stored for the key, or -1 when there is none. LIMIT 1 means the loop body
	 * runs at most once.
	 */
	public int getSpecialPoiEnseigneId(String key, SQLiteDatabase db) {
		int res = -1;
		Cursor cursor = db.rawQuery("SELECT id_enseigne FROM special_poi WHERE key = ? LIMIT 1;", new String[] { key });
		while (cursor.moveToNext()) {
			res = cursor.getInt(0);
		}
		cursor.close();
		return res;
	}

	/*
	 * *********************************************************************
	 * Poi *********************************************************************
	 */
	public long insertPoi(SQLiteDatabase database, POI poi) {
		// Inserts a POI together with its service links. id_poi is not set, so SQLite assigns it,
		// and that generated id is used for the pois_services rows. The POI's openings and
		// services lists must be non-null; creation is optional and stored as the long returned by
		// getTime().
		ContentValues values = new ContentValues();
		values.put("id_enseigne", poi.getId_enseigne());
		values.put("tr3a", poi.getTr3a());
		values.put("name", poi.getName());
		if (poi.getCreation() != null) {
			values.put("creation", poi.getCreation().getTime());
		}
		values.put("commentaire", poi.getCommentaire());
		values.put("nbPlaces", poi.getNbPlaces());
		values.put("opening_generic", poi.getOpenings().getGeneric());
		values.put("opening_lundi", poi.getOpenings().getLundi());
		values.put("opening_mardi", poi.getOpenings().getMardi());
		values.put("opening_mercredi", poi.getOpenings().getMercredi());
		values.put("opening_jeudi", poi.getOpenings().getJeudi());
		values.put("opening_vendredi", poi.getOpenings().getVendredi());
		values.put("opening_samedi", poi.getOpenings().getSamedi());
		values.put("opening_dimanche", poi.getOpenings().getDimanche());
		values.put("opening_ferie", poi.getOpenings().getFerie());

		// insert returns -1 on failure; the link rows below are still written, with id_poi set to
		// that value.
		long idEntity = database.insert("pois", null, values);

		// add service to the poi
		for (int i = 0; i < poi.getServices().size(); i++) {
			insertPoiService(database, idEntity, poi.getServices().get(i));
		}

		return idEntity;

	}

	/**
	 * Writes one link row for a (poi, service) pair. Nothing prevents duplicate pairs.
	 */
	private void insertPoiService(SQLiteDatabase database, long id_poi, int id_service) {

		ContentValues values = new ContentValues();
		values.put("id_poi", id_poi);
		values.put("id_service", id_service);
		database.insert("pois_services", null, values);
	}

	public void deletePoiServices(SQLiteDatabase database) {
		database.delete("pois_services", null, null);

	}

	/**
	 * Reads by index in poiColumns order. creation is always set to a new PoiCreationDate, even
	 * for rows inserted without one, so callers never get a null creation from this mapper.
	 */
	private POI cursorToPoi(Cursor cursor) {
		POI poi = new POI();
		poi.setId_poi(cursor.getInt(0));
		poi.setId_enseigne(cursor.getInt(1));
		poi.setTr3a(cursor.getString(2));
		poi.setName(cursor.getString(3));
		PoiCreationDate creation = new PoiCreationDate();
		creation.setTime(cursor.getLong(4));
		poi.setCreation(creation);
		poi.setCommentaire(cursor.getString(5));
		poi.setNbPlaces(cursor.getInt(6));

		// openings
		Openings openings = new Openings();
		openings.setGeneric(cursor.getString(7));
		openings.setLundi(cursor.getString(8));
		openings.setMardi(cursor.getString(9));
		openings.setMercredi(cursor.getString(10));
		openings.setJeudi(cursor.getString(11));
		openings.setVendredi(cursor.getString(12));
		openings.setSamedi(cursor.getString(13));
		openings.setDimanche(cursor.getString(14));
		openings.setFerie(cursor.getString(15));
		poi.setOpenings(openings);

		return poi;
	}

	public void deletePois(SQLiteDatabase database) {
		database.delete("pois", null, null);
	}

	/*
	 * *********************************************************************
	 * Enseigne *********************************************************************
	 */
	public long insertEnseigne(SQLiteDatabase database, Enseigne enseigne) {
		// Unlike insertPoi, this keeps the caller's id_enseigne. The enseignes_services links use
		// that id rather than the return value of insert, so the links are written even when the
		// enseigne row is rejected.
		ContentValues values = new ContentValues();
		values.put("id_enseigne", enseigne.getId_enseigne());
		values.put("name", enseigne.getName());
		values.put("picture", enseigne.getPicture());
		values.put("resume", enseigne.getResume());
		values.put("descriptif", enseigne.getDescriptif());
		values.put("commentaire", enseigne.getCommentaire());
		values.put("url", enseigne.getUrl());
		values.put("ordre", enseigne.getOrdre());

		long idEntity = database.insert("enseignes", null, values);

		// add service to the enseigne
		for (int i = 0; i < enseigne.getServices().size(); i++) {
			insertEnseigneService(database, enseigne.getId_enseigne(), enseigne.getServices().get(i));
		}

		return idEntity;
	}

	/**
	 * One link row per (enseigne, service) pair; getPoisByGareAndRubriques and the service
	 * proximity queries reach services through these rows.
	 */
	private void insertEnseigneService(SQLiteDatabase database, int id_enseigne, int id_service) {
		ContentValues values = new ContentValues();
		values.put("id_enseigne", id_enseigne);
		values.put("id_service", id_service);
		database.insert("enseignes_services", null, values);
	}

	public void deleteEnseigneServices(SQLiteDatabase database) {
		database.delete("enseignes_services", null, null);
	}

	/*
	 * *********************************************************************
	 * Enseigne *********************************************************************
	 */
	public Enseigne getEnseigne(int idEnseigne) {
		SQLiteDatabase db = this.getReadableDatabase();

		return getEnseigne(db, idEnseigne);
	}

	/**
	 * Looks up an enseigne by id. Unlike getService, a missing id gives an empty Enseigne instead
	 * of an exception, because the row is mapped only when the cursor is not after the last row.
	 */
	public Enseigne getEnseigne(SQLiteDatabase db, int idEnseigne) {

		Cursor cursor = db.query("enseignes", enseigneColumns, "id_enseigne = " + idEnseigne, null, null, null, null);

		cursor.moveToFirst();
		Enseigne enseigne = new Enseigne();
		if (!cursor.isAfterLast()) {
			enseigne = cursorToEnseigne(cursor);
		}
		cursor.close();
		return enseigne;
	}

	/**
	 * Reads by index in enseigneColumns order, so the projection must keep that order.
	 */
	private Enseigne cursorToEnseigne(Cursor cursor) {
		Enseigne enseigne = new Enseigne();
		enseigne.setId_enseigne(cursor.getInt(0));
		enseigne.setName(cursor.getString(1));
		enseigne.setPicture(cursor.getString(2));
		enseigne.setResume(cursor.getString(3));
		enseigne.setDescriptif(cursor.getString(4));
		enseigne.setCommentaire(cursor.getString(5));
		enseigne.setUrl(cursor.getString(6));
		enseigne.setOrdre(cursor.getInt(7));

		return enseigne;
	}

	public void deleteEnseignes(SQLiteDatabase database) {
		database.delete("enseignes", null, null);
	}

	public List<Enseigne> searchEnseignes(String query) {
		SQLiteDatabase db = this.getReadableDatabase();

		return searchEnseignes(db, query);
	}

	/**
	 * Substring search on enseigne names with the same accent folding and ordre sort as
	 * searchServices. For example the query 'cafe' matches a name 'Café' through the pattern
	 * '%cafe%'.
	 */
	public List<Enseigne> searchEnseignes(SQLiteDatabase db, String query) {
		List<Enseigne> enseignes = new ArrayList<Enseigne>();

		// accent-insensitive match on the lowercased name
		Cursor cursor = db.query(
				"enseignes",
				enseigneColumns, 
				"replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace( lower(name), 'á','a'), 'è','e'), 'â','a'), 'é','e'), 'ê','e'), 'í','i'),\n"
						+ "'ó','o') ,'õ','o') ,'ô','o'),'ú','u'), 'ç','c') LIKE ?", new String[] { "%" + query + "%" }, null, null,
				"ordre");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Enseigne enseigne = cursorToEnseigne(cursor);
				enseignes.add(enseigne);
			
			cursor.moveToNext();
		}
		cursor.close();
		return enseignes;
	}
	
	public List<Enseigne> searchEnseignesByPrefix(String query) {
		SQLiteDatabase db = this.getReadableDatabase();

		return searchEnseignesByPrefix(db, query);
	}
	
	/**
	 * Prefix variant: the bound pattern is query + '%', so 'caf' matches 'Café Gare' while 'gare'
	 * does not.
	 */
	public List<Enseigne> searchEnseignesByPrefix(SQLiteDatabase db, String query) {
		List<Enseigne> enseignes = new ArrayList<Enseigne>();

		Cursor cursor = db.query(
				"enseignes",
				enseigneColumns, 
				"replace(replace(replace(replace(replace(replace(replace(replace(replace(replace(replace( lower(name), 'á','a'), 'è','e'), 'â','a'), 'é','e'), 'ê','e'), 'í','i'),\n"
						+ "'ó','o') ,'õ','o') ,'ô','o'),'ú','u'), 'ç','c') LIKE ?", new String[] { query + "%" }, null, null,
				"ordre");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Enseigne enseigne = cursorToEnseigne(cursor);
			enseignes.add(enseigne);
			
			cursor.moveToNext();
		}
		cursor.close();
		return enseignes;
	}

	/*
	 * *********************************************************************
	 * POIs *********************************************************************
	 */
	public List<POI> getPoisByGareAndRubriques(String tr3a, List<Integer> ids) {
		SQLiteDatabase db = this.getReadableDatabase();

		return getPoisByGareAndRubriques(db, tr3a, ids);
	}

	/**
	 * Lists POIs at a station whose enseigne offers a service in any of the given rubriques. The
	 * ids are joined straight into the IN list, so [2, 5] becomes 'rubrique in (2, 5)', and an
	 * empty list becomes 'in ()', which SQLite treats as matching nothing. Services are reached
	 * through enseignes_services, so a POI whose enseigne has two matching services appears once
	 * per service. DISTINCT only drops rows that are identical in every selected column.
	 */
	public List<POI> getPoisByGareAndRubriques(SQLiteDatabase db, String tr3a, List<Integer> ids) {
		List<POI> pois = new ArrayList<POI>();

		Cursor cursor = db
				.rawQuery(
						"select distinct pois.id_poi, pois.name, pois.commentaire, enseignes.name, enseignes.url, enseignes.picture, enseignes.id_enseigne, enseignes.ordre, enseignes.resume, enseignes.descriptif, services.name, services.resume, services.descriptif, services.picture, pois.opening_generic\n"
								+ "from pois\n" + "left join enseignes\n" + "on pois.id_enseigne = enseignes.id_enseigne\n"
								+ "left join enseignes_services\n"
								+ "on enseignes.id_enseigne = enseignes_services.id_enseigne\n" + "left join services\n"
								+ "on enseignes_services.id_service = services.id_service\n" + "where tr3a = ?\n"
								+ "and rubrique in (" + TextUtils.join(", ", ids) + ")\n"
								+ "order by enseignes.ordre", new String[] { tr3a });

		// Each row yields a partial POI: enseigne and service details are attached as separate
		// objects, and only the generic opening text is filled.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			POI poi = new POI();
			poi.setId_poi(cursor.getInt(0));
			poi.setName(cursor.getString(1));
			poi.setCommentaire(cursor.getString(2));

			Enseigne enseigne = new Enseigne();
			enseigne.setName(cursor.getString(3));
			enseigne.setUrl(cursor.getString(4));
			enseigne.setPicture(cursor.getString(5));
			enseigne.setId_enseigne(cursor.getInt(6));
			enseigne.setOrdre(cursor.getInt(7));
			enseigne.setResume(cursor.getString(8));
			enseigne.setDescriptif(cursor.getString(9));
			poi.setEnseigneDetails(enseigne);

			Service service = new Service();
			service.setName(cursor.getString(10));
			service.setResume(cursor.getString(11));
			service.setDescriptif(cursor.getString(12));
			service.setPicture(cursor.getString(13));
			poi.setServiceDetails(service);

			Openings openings = new Openings();
			openings.setGeneric(cursor.getString(14));
			poi.setOpenings(openings);

			pois.add(poi);
			cursor.moveToNext();

		}
		cursor.close();
		return pois;
	}

	public int countPoisByGareAndRubriques(String tr3a, List<Integer> ids) {
		SQLiteDatabase db = this.getReadableDatabase();

		return countPoisByGareAndRubriques(db, tr3a, ids);
	}

	/**
	 * Counts each POI once through count(distinct id_poi), even when it matches several services.
	 * The result can therefore be smaller than the list returned by getPoisByGareAndRubriques for
	 * the same arguments. The aggregate returns a single row, which the loop reads.
	 */
	public int countPoisByGareAndRubriques(SQLiteDatabase db, String tr3a, List<Integer> ids) {

		Cursor cursor = db
				.rawQuery(
						"select count(distinct id_poi)\n" + "from pois\n" + "left join enseignes\n"
								+ "on pois.id_enseigne = enseignes.id_enseigne\n" + "left join enseignes_services\n"
								+ "on enseignes.id_enseigne = enseignes_services.id_enseigne\n" + "left join services\n"
								+ "on enseignes_services.id_service = services.id_service\n" + "where tr3a = ?\n"
								+ "and rubrique in (" + TextUtils.join(", ", ids) + ")\n"
								+ "order by enseignes.ordre", new String[] { tr3a });

		cursor.moveToFirst();
		int count = 0;
		while (!cursor.isAfterLast()) {
			count = cursor.getInt(0);
			cursor.moveToNext();

		}
		cursor.close();
		return count;
	}

	/*
	 * *********************************************************************
	 * POI *********************************************************************
	 */
	public POI getPoiDetails(int id_poi) {
		SQLiteDatabase db = this.getReadableDatabase();

		return getPoiDetails(db, id_poi);
	}

	/**
	 * Builds one POI with its enseigne by id. The service joins can produce one row per service,
	 * but no service column is selected, so DISTINCT usually merges them into one. The first row
	 * is kept, and null is returned when the id is unknown.
	 */
	public POI getPoiDetails(SQLiteDatabase db, int id_poi) {
		List<POI> pois = new ArrayList<POI>();

		Cursor cursor = db
				.rawQuery(
						"select distinct pois.id_poi, pois.name, pois.commentaire, enseignes.name, enseignes.url, enseignes.picture, enseignes.id_enseigne, enseignes.ordre, enseignes.resume, enseignes.descriptif, enseignes.id_enseigne, pois.opening_generic\n"
								+ "from pois\n" + "left join enseignes\n" + "on pois.id_enseigne = enseignes.id_enseigne\n"
								+ "left join enseignes_services\n"
								+ "on enseignes.id_enseigne = enseignes_services.id_enseigne\n" + "left join services\n"
								+ "on enseignes_services.id_service = services.id_service\n" + "where pois.id_poi = "
								+ id_poi + ";", null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			POI poi = new POI();
			poi.setId_poi(cursor.getInt(0));
			poi.setName(cursor.getString(1));
			poi.setCommentaire(cursor.getString(2));

			Enseigne enseigne = new Enseigne();
			enseigne.setName(cursor.getString(3));
			enseigne.setUrl(cursor.getString(4));
			enseigne.setPicture(cursor.getString(5));
			enseigne.setId_enseigne(cursor.getInt(6));
			enseigne.setOrdre(cursor.getInt(7));
			enseigne.setResume(cursor.getString(8));
			enseigne.setDescriptif(cursor.getString(9));
			// Column 10 is enseignes.id_enseigne again, so this writes the same value as column 6.
			enseigne.setId_enseigne(cursor.getInt(10));
			poi.setEnseigneDetails(enseigne);

			Openings openings = new Openings();
			openings.setGeneric(cursor.getString(11));
			poi.setOpenings(openings);

			pois.add(poi);
			cursor.moveToNext();
		}
		cursor.close();

		// return null if not found
		POI poi = null;
		if (pois.size() != 0) {
			poi = pois.get(0);
		}

		return poi;
	}

	public List<Gare> getNearbyGares(Double longitude, Double latitude, int limit) {
		SQLiteDatabase db = this.getReadableDatabase();

		return getNearbyGares(db, longitude, latitude, limit);
	}

	/**
	 * Returns stations that are not the origin of any favorite, closest first, each with its
	 * distance in meters. SQL ranks candidates by an approximate squared distance in degrees and
	 * keeps the first 10. Java then computes the real distance and drops stations farther than
	 * limit meters, so at most 10 stations come back whatever limit is. The argument named
	 * longitude is paired with the latitude column, both in the SQL and as the first argument of
	 * Location.distanceBetween, and latitude with the longitude column.
	 */
	public List<Gare> getNearbyGares(SQLiteDatabase db, Double longitude, Double latitude, int limit) {

		List<Gare> gares = new ArrayList<Gare>();
		// lg is the squared cosine of the first coordinate in radians. It scales the squared
		// difference on the longitude column, so an east-west degree counts less than a
		// north-south one, as it does at that latitude. At 48.85 degrees, lg is about 0.658² ≈
		// 0.433.
		double lg = Math.pow(Math.cos(Math.toRadians(longitude)), 2);
		// Example of the ranking value: a station 0.01 away on the latitude column and 0.02 on the
		// longitude column scores 0.01² + 0.02² × 0.433 = 0.0001 + 0.000173 = 0.000273. The LEFT
		// JOIN on favoris with IS NULL keeps only stations that are not a favorite origin. GROUP
		// BY gares.name returns one row per name, so a station with several positions contributes
		// only one of them.
		String sql = "SELECT DISTINCT(gares.id_gare), gares.name, gares.tr3a, latitude, longitude, horaires, type, mapAvailable, uic, uic_app_un, \n"
				+

				"        (((latitude-"
				+ longitude
				+ ")*(latitude-"
				+ longitude
				+ ")+(longitude-"
				+ latitude
				+ ")*(longitude-"
				+ latitude + ")*" + lg + ")) as distance FROM  gares\n" + "        LEFT JOIN positions ON gares.id_gare = positions.id_gare\n" + "        LEFT JOIN favoris ON favoris.code_tr3a_origine = gares.tr3a\n" + "        WHERE favoris.code_tr3a_origine IS NULL\n" + "        GROUP BY gares.name\n"
				+ "        ORDER BY distance ASC\n" + "        LIMIT 0, 10;";

		Cursor cursor = db.rawQuery(sql, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			float[] results = { 0, 0, 0 };
			// distanceBetween writes the distance in meters into results[0]. The array has three
			// slots because the method can also fill the initial and final bearings.
			Location.distanceBetween(longitude, latitude, cursor.getDouble(3), cursor.getDouble(4), results);

			// Rounded to whole meters before the comparison; for example 499.6 m becomes 500 and
			// passes a limit of 500.
			int distance = Math.round(results[0]);

			if (distance <= limit) {

				// Built from the same row, with latitude from index 3 and longitude from index 4,
				// matching the order of the select list.
				Position pos = new Position();
				pos.setLongitude(cursor.getDouble(4));
				pos.setLatitude(cursor.getDouble(3));
				List<Position> positions = new ArrayList<Position>();
				positions.add(pos);
				Gare gare = cursorToGare(cursor);
				gare.setPositions(positions);
				gare.setDistance(distance);
				gares.add(gare);
			}
			cursor.moveToNext();
		}
		cursor.close();
		// close() releases the helper's open database once the results are copied. The next
		// getReadableDatabase call reopens it, and a db passed in by the caller is closed too if
		// it came from this helper.
		close();

		return gares;
	}

	/**
	 * Opens the readable database and delegates; the overload closes the helper's database before
	 * returning.
	 */
	public List<Gare> getNearbyGaresWithElevator(Double longitude, Double latitude, int limit) {
		SQLiteDatabase db = this.getReadableDatabase();
		return getNearbyGaresWithElevator(db, longitude, latitude, limit);
	}

	/**
	 * Uses the same squared ranking, cap of 10 rows and meter filter as getNearbyGares. The
	 * candidates are stations with a POI of the enseigne that special_poi keys 'ascenseur', minus
	 * every station whose name already appears through the ascenseurs table. Favorite origins are
	 * not excluded here.
	 */
	public List<Gare> getNearbyGaresWithElevator(SQLiteDatabase db, Double longitude, Double latitude, int limit) {

		List<Gare> gares = new ArrayList<Gare>();
		double lg = Math.pow(Math.cos(Math.toRadians(longitude)), 2);
		String sql = "SELECT DISTINCT(gares.id_gare), gares.name, gares.tr3a, latitude, longitude, horaires, type, mapAvailable, uic, uic_app_un, \n"
				+

				"        (((latitude-"
				+ longitude
				+ ")*(latitude-"
				+ longitude
				+ ")+(longitude-"
				+ latitude
				+ ")*(longitude-"
				+ latitude + ")*" + lg + ")) as distance FROM  gares\n" + "        LEFT JOIN positions ON gares.id_gare = positions.id_gare\n" + "        LEFT JOIN pois ON gares.tr3a = pois.tr3a\n" + "        WHERE pois.id_enseigne = (SELECT id_enseigne FROM special_poi WHERE key = 'ascenseur' LIMIT 1) AND gares.name NOT IN ( SELECT gares.name FROM gares\n"
				+ "        INNER JOIN ascenseurs ON ascenseurs.tr3a=gares.tr3a  )\n" + "        GROUP BY gares.name\n"
				+ "        ORDER BY distance ASC\n" + "        LIMIT 0, 10;";

		Cursor cursor = db.rawQuery(sql, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			// Logs each candidate's name before the meter filter is applied.
			Log.d("test", cursor.getString(cursor.getColumnIndex("name")));
			float[] results = { 0, 0, 0 };
			Location.distanceBetween(longitude, latitude, cursor.getDouble(3), cursor.getDouble(4), results);

			int distance = Math.round(results[0]);

			if (distance <= limit) {

				Position pos = new Position();
				pos.setLongitude(cursor.getDouble(4));
				pos.setLatitude(cursor.getDouble(3));
				List<Position> positions = new ArrayList<Position>();
				positions.add(pos);
				Gare gare = cursorToGare(cursor);
				gare.setPositions(positions);
				gare.setDistance(distance);
				gares.add(gare);
			}
			cursor.moveToNext();
		}
		cursor.close();
		close();

		return gares;
	}

	public List<POI> getNearbyPoisForService(Double longitude, Double latitude, int serviceId) {
		SQLiteDatabase db = this.getReadableDatabase();

		return getNearbyPoisForService(db, longitude, latitude, serviceId);
	}

	/**
	 * Finds POIs whose enseigne offers serviceId and whose station lies within 1.2 times the
	 * smallest squared distance among all such POIs, or below 0.000022. Both bounds are squared,
	 * so 1.2 widens the radius by about √1.2 ≈ 1.095; for example, a nearest value of 0.0001 gives
	 * a cut of 0.00012. The fixed bound has a square root of about 0.0047 degrees and keeps POIs
	 * that close even when they exceed the relative cut. The subquery repeats the outer joins, so
	 * its minimum is taken over the same candidates.
	 */
	public List<POI> getNearbyPoisForService(SQLiteDatabase db, Double longitude, Double latitude, int serviceId) {
		List<POI> pois = new ArrayList<POI>();
		double lg = Math.pow(Math.cos(Math.toRadians(longitude)), 2);
		// Columns read below: 0 id_poi, 1 service name, 2 and 3 station name and code, 4 to 12 the
		// openings, 13 latitude, 14 longitude, 15 service_exist. service_exist compares against
		// the same serviceId that the WHERE clause filters on, so every returned row holds 1
		// there.
		String sql = "SELECT DISTINCT(pois.Id_poi), services.name, gares.name, gares.tr3a, pois.opening_generic, pois.opening_lundi, pois.opening_mardi, pois.opening_mercredi, pois.opening_jeudi, \n"
				+

				"pois.opening_vendredi, pois.opening_samedi, pois.opening_dimanche, pois.opening_ferie, latitude, longitude, services.id_service == "
				+ serviceId
				+ " as service_exist, \n"
				+

				"(((latitude-"
				+ longitude
				+ ")*(latitude-"
				+ longitude
				+ ")+(longitude-"
				+ latitude
				+ ")*(longitude-"
				+ latitude
				+ ") * "
				+ lg
				+ ")) as distance"
				+ " FROM pois \n"
				+ "LEFT JOIN gares\n"
				+ "ON pois.tr3a = gares.tr3a\n"
				+ "LEFT JOIN positions\n"
				+ "ON Positions.id_gare = gares.id_gare\n"
				+ "LEFT JOIN enseignes\n"
				+ "ON pois.id_enseigne = enseignes.id_enseigne\n"
				+ "LEFT JOIN enseignes_services\n"
				+ "ON enseignes.id_enseigne = enseignes_services.id_enseigne\n"
				+ "LEFT JOIN services\n"
				+ "ON enseignes_services.id_service = services.id_service\n"
				+ "WHERE services.id_service = "
				+ serviceId
				+ "\n"
				+ "AND (distance < "
				+ "(SELECT min(((latitude-"
				+ longitude
				+ ")*(latitude-"
				+ longitude
				+ ")+(longitude-"
				+ latitude
				+ ")*(longitude-"
				+ latitude
				+ ") * "
				+ lg
				+ ")) FROM pois \n"
				+ "    LEFT JOIN gares\n"
				+ "    ON pois.tr3a = gares.tr3a\n"
				+ "    LEFT JOIN positions\n"
				+ "    ON Positions.id_gare = gares.id_gare\n"
				+ "    LEFT JOIN enseignes\n"
				+ "    ON pois.id_enseigne = enseignes.id_enseigne\n"
				+ "    LEFT JOIN enseignes_services\n"
				+ "    ON enseignes.id_enseigne = enseignes_services.id_enseigne\n"
				+ "    LEFT JOIN services\n"
				+ "    ON enseignes_services.id_service = services.id_service\n"
				+ "    WHERE services.id_service = "
				+ serviceId
				+ ") * 1.2\n" + "OR distance < 0.000022);";

		// serviceId and the coordinates are concatenated into the SQL text, so the query has no
		// bind arguments.
		Cursor cursor = db.rawQuery(sql, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			POI poi = new POI();
			poi.setId_poi(cursor.getInt(0));
			// The POI's name is taken from the service name, not from pois.name.
			poi.setName(cursor.getString(1));

			Position pos = new Position();
			pos.setLongitude(cursor.getDouble(14));
			pos.setLatitude(cursor.getDouble(13));
			List<Position> positions = new ArrayList<Position>();
			positions.add(pos);
			Gare gare = new Gare();
			gare.setName(cursor.getString(2));
			gare.setCodeTR3A(cursor.getString(3));
			gare.setPositions(positions);
			poi.setGare(gare);

			Openings openings = new Openings();
			openings.setGeneric(cursor.getString(4));
			openings.setLundi(cursor.getString(5));
			openings.setMardi(cursor.getString(6));
			openings.setMercredi(cursor.getString(7));
			openings.setJeudi(cursor.getString(8));
			openings.setVendredi(cursor.getString(9));
			openings.setSamedi(cursor.getString(10));
			openings.setDimanche(cursor.getString(11));
			openings.setFerie(cursor.getString(12));

			poi.setOpenings(openings);

			// The comparison result from SQL becomes a boolean here: a nonzero value means the
			// service was matched.
			poi.setServiceExist(cursor.getInt(15) != 0);

			pois.add(poi);
			cursor.moveToNext();

		}
		cursor.close();
		close();

		return pois;
	}

	public List<Ligne> getLignesByType(String type) {
		SQLiteDatabase db = this.getReadableDatabase();
		return getLignesByType(db, type);
	}

	/**
	 * Distinct lines of the given type, ordered by position. The finally block closes the cursor
	 * even when the query or the mapping throws.
	 */
	public List<Ligne> getLignesByType(SQLiteDatabase db, String type) {
		List<Ligne> lignes = new ArrayList<Ligne>();

		Cursor cursor = null;
		try {

			cursor = db.query(true, "lignes", ligneColumns, "type= ? ", new String[] { type }, null, null, "position", null);

			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					lignes.add(cursorToLigne(cursor));
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return lignes;
	}

	/**
	 * Opens the readable database and delegates; the overload closes the helper's database before
	 * returning.
	 */
	public List<POI> getNearbyPoisForEnseigne(Double longitude, Double latitude, int enseigneId) {
		SQLiteDatabase db = this.getReadableDatabase();
		return getNearbyPoisForEnseigne(db, longitude, latitude, enseigneId);
	}

	/**
	 * Uses the same relative and fixed distance bounds as getNearbyPoisForService, but filters on
	 * pois.id_enseigne directly, so no enseigne or service joins are needed. There is no service
	 * name column, so every later index shifts down by one: 12 is latitude, 13 longitude and 14
	 * enseigne_exist. The last is always 1 for returned rows and is stored through
	 * setServiceExist.
	 */
	public List<POI> getNearbyPoisForEnseigne(SQLiteDatabase db, Double longitude, Double latitude, int enseigneId) {
		List<POI> pois = new ArrayList<POI>();
		double lg = Math.pow(Math.cos(Math.toRadians(longitude)), 2);
		String sql = "SELECT DISTINCT(pois.Id_poi), gares.name, gares.tr3a, pois.opening_generic, pois.opening_lundi, pois.opening_mardi, pois.opening_mercredi, pois.opening_jeudi, \n"
				+

				"pois.opening_vendredi, pois.opening_samedi, pois.opening_dimanche, pois.opening_ferie, latitude, longitude, pois.id_enseigne == "
				+ enseigneId
				+ " as enseigne_exist, \n"
				+

				"(((latitude-"
				+ longitude
				+ ")*(latitude-"
				+ longitude
				+ ")+(longitude-"
				+ latitude
				+ ")*(longitude-"
				+ latitude
				+ ") * "
				+ lg
				+ ")) as distance"
				+ " FROM pois \n"
				+ "LEFT JOIN gares\n"
				+ "ON pois.tr3a = gares.tr3a\n"
				+ "LEFT JOIN positions\n"
				+ "ON Positions.id_gare = gares.id_gare\n"
				+ "WHERE pois.id_enseigne = "
				+ enseigneId
				+ "\n"
				+ "AND (distance < "
				+ "(SELECT min(((latitude-"
				+ longitude
				+ ")*(latitude-"
				+ longitude
				+ ")+(longitude-"
				+ latitude
				+ ")*(longitude-"
				+ latitude
				+ ") * "
				+ lg
				+ ")) FROM pois \n"
				+ "    LEFT JOIN gares\n"
				+ "    ON pois.tr3a = gares.tr3a\n"
				+ "    LEFT JOIN positions\n"
				+ "    ON Positions.id_gare = gares.id_gare\n"
				+ "    WHERE pois.id_enseigne = "
				+ enseigneId
				+ ") * 1.2\n" + "OR distance < 0.000022);";

		Cursor cursor = db.rawQuery(sql, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			POI poi = new POI();
			poi.setId_poi(cursor.getInt(0));

			Position pos = new Position();
			pos.setLongitude(cursor.getDouble(13));
			pos.setLatitude(cursor.getDouble(12));
			List<Position> positions = new ArrayList<Position>();
			positions.add(pos);
			Gare gare = new Gare();
			gare.setName(cursor.getString(1));
			gare.setCodeTR3A(cursor.getString(2));
			gare.setPositions(positions);
			poi.setGare(gare);

			Openings openings = new Openings();
			openings.setGeneric(cursor.getString(3));
			openings.setLundi(cursor.getString(4));
			openings.setMardi(cursor.getString(5));
			openings.setMercredi(cursor.getString(6));
			openings.setJeudi(cursor.getString(7));
			openings.setVendredi(cursor.getString(8));
			openings.setSamedi(cursor.getString(9));
			openings.setDimanche(cursor.getString(10));
			openings.setFerie(cursor.getString(11));

			poi.setOpenings(openings);

			poi.setServiceExist(cursor.getInt(14) != 0);

			pois.add(poi);
			cursor.moveToNext();

		}
		cursor.close();
		close();

		return pois;
	}

	public List<POI> getFavoritePoisForService(int serviceId) {
		SQLiteDatabase db = this.getReadableDatabase();
		return getFavoritePoisForService(db, serviceId);
	}

	/**
	 * POIs offering serviceId at stations that are the origin of a favorite. The INNER JOIN on
	 * favoris drops every other station, and destinations are not considered. A station that is
	 * the origin of two favorites gives identical rows, which DISTINCT merges. No positions are
	 * attached, and every POI is marked as having the service.
	 */
	public List<POI> getFavoritePoisForService(SQLiteDatabase db, int serviceId) {
		List<POI> pois = new ArrayList<POI>();
		String sql = "SELECT DISTINCT(pois.Id_poi), services.name, gares.name, gares.tr3a, pois.opening_generic, pois.opening_lundi, pois.opening_mardi, pois.opening_mercredi, pois.opening_jeudi, \n"
				+

				"pois.opening_vendredi, pois.opening_samedi, pois.opening_dimanche, pois.opening_ferie FROM pois \n"
				+ "LEFT JOIN gares\n"
				+ "ON pois.tr3a = gares.tr3a\n"
				+ "LEFT JOIN enseignes\n"
				+ "ON pois.id_enseigne = enseignes.id_enseigne\n"
				+ "LEFT JOIN enseignes_services\n"
				+ "ON enseignes.id_enseigne = enseignes_services.id_enseigne\n"
				+ "LEFT JOIN services\n"
				+ "ON enseignes_services.id_service = services.id_service\n"
				+ "INNER JOIN favoris\n"
				+ "ON favoris.code_tr3a_origine = gares.tr3a\n"
				+ "WHERE services.id_service = " + serviceId + ";";

		Cursor cursor = db.rawQuery(sql, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			POI poi = new POI();
			poi.setId_poi(cursor.getInt(0));
			poi.setName(cursor.getString(1));

			Gare gare = new Gare();
			gare.setName(cursor.getString(2));
			gare.setCodeTR3A(cursor.getString(3));
			poi.setGare(gare);

			Openings openings = new Openings();
			openings.setGeneric(cursor.getString(4));
			openings.setLundi(cursor.getString(5));
			openings.setMardi(cursor.getString(6));
			openings.setMercredi(cursor.getString(7));
			openings.setJeudi(cursor.getString(8));
			openings.setVendredi(cursor.getString(9));
			openings.setSamedi(cursor.getString(10));
			openings.setDimanche(cursor.getString(11));
			openings.setFerie(cursor.getString(12));

			poi.setOpenings(openings);

			poi.setServiceExist(true);

			pois.add(poi);
			cursor.moveToNext();

		}
		cursor.close();
		close();

		return pois;
	}

	public List<POI> getFavoritePoisForEnseigne(int enseigneId) {
		SQLiteDatabase db = this.getReadableDatabase();
		return getFavoritePoisForEnseigne(db, enseigneId);
	}

	/**
	 * Same as getFavoritePoisForService but keyed on the POI's own id_enseigne, so only gares and
	 * favoris are joined. The column indexes shift down by one because no service name is
	 * selected.
	 */
	public List<POI> getFavoritePoisForEnseigne(SQLiteDatabase db, int enseigneId) {
		List<POI> pois = new ArrayList<POI>();
		String sql = "SELECT DISTINCT(pois.Id_poi), gares.name, gares.tr3a, pois.opening_generic, pois.opening_lundi, pois.opening_mardi, pois.opening_mercredi, pois.opening_jeudi, \n"
				+

				"pois.opening_vendredi, pois.opening_samedi, pois.opening_dimanche, pois.opening_ferie FROM pois \n"
				+ "LEFT JOIN gares\n"
				+ "ON pois.tr3a = gares.tr3a\n"
				+ "INNER JOIN favoris\n"
				+ "ON favoris.code_tr3a_origine = gares.tr3a\n"
				+ "WHERE pois.id_enseigne = "
				+ enseigneId
				+ ";";

		Cursor cursor = db.rawQuery(sql, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			POI poi = new POI();
			poi.setId_poi(cursor.getInt(0));

			Gare gare = new Gare();
			gare.setName(cursor.getString(1));
			gare.setCodeTR3A(cursor.getString(2));
			poi.setGare(gare);

			Openings openings = new Openings();
			openings.setGeneric(cursor.getString(3));
			openings.setLundi(cursor.getString(4));
			openings.setMardi(cursor.getString(5));
			openings.setMercredi(cursor.getString(6));
			openings.setJeudi(cursor.getString(7));
			openings.setVendredi(cursor.getString(8));
			openings.setSamedi(cursor.getString(9));
			openings.setDimanche(cursor.getString(10));
			openings.setFerie(cursor.getString(11));

			poi.setOpenings(openings);

			poi.setServiceExist(true);

			pois.add(poi);
			cursor.moveToNext();

		}
		cursor.close();
		close();

		return pois;
	}

	public List<POI> getCorrespondancePois(String tr3a, int enseigneId, int limit) {
		SQLiteDatabase db = this.getReadableDatabase();
		return getCorrespondancePois(db, tr3a, enseigneId, limit);
	}

	/**
	 * Ranks stations with a POI of enseigneId by how many lines they share with tr3a, then by
	 * squared distance from tr3a, and returns at most limit rows. tr3a must exist and have at
	 * least one position, because its first position is read before the query and get(0) fails
	 * otherwise. Only stations listed in gares_lignes qualify, and tr3a itself is not excluded.
	 */
	public List<POI> getCorrespondancePois(SQLiteDatabase db, String tr3a, int enseigneId, int limit) {
		List<POI> pois = new ArrayList<POI>();

		List<Position> positions = getGareWithPositions(db, tr3a).getPositions();
		Double longitude = positions.get(0).getLatitude();
		double lg = Math.pow(Math.cos(Math.toRadians(longitude)), 2);

		// longitudeReq reads the reference station's first latitude and latitudeReq its first
		// longitude. Each is inlined twice, so the squared differences need no join, and this
		// distance has no cosine factor.
		String longitudeReq = "(select positions.latitude FROM positions\n" + "    INNER JOIN gares\n"
				+ "    ON positions.id_gare = gares.id_gare\n" + "    WHERE tr3a = ?\n"
				+ "    LIMIT 0,1)";

		String latitudeReq = "(select positions.longitude FROM positions\n" + "    INNER JOIN gares\n"
				+ "    ON positions.id_gare = gares.id_gare\n" + "    WHERE tr3a = ?\n"
				+ "    LIMIT 0,1)";

		// The inner query gives one row per POI with its station's distance. The outer query
		// groups by station name, and MAX over correspondances keeps the highest count for each
		// name. Example: if tr3a is on lines A and B and a candidate station is on B and C, its
		// count is 1.
		String sql = "SELECT DISTINCT(name), Id_poi, tr3a,  type, horaires, uic, distance, opening_generic, \n"
				+

				"MAX((SELECT COUNT(gares_lignes.id_ligne) \n"
				+ "FROM gares_lignes \n"
				+ "WHERE gares_lignes.tr3a = garesWithEnseigne.tr3a AND gares_lignes.id_ligne in \n"
				+ "(SELECT gares_lignes.id_ligne \n"
				+ "FROM gares_lignes \n"
				+ "WHERE gares_lignes.tr3a  = ?))) as correspondances \n"
				+ "FROM (SELECT pois.Id_poi, gares.tr3a, gares.name, gares.type, gares.horaires, gares.uic, pois.opening_generic, \n"
				+ "(((latitude-("
				+ longitudeReq
				+ "))*(latitude-("
				+ longitudeReq
				+ "))+(longitude-("
				+ latitudeReq
				+ "))*(longitude-("
				+ latitudeReq
				+ ")))) AS distance \n"
				+ "FROM pois LEFT JOIN gares ON pois.tr3a = gares.tr3a \n"
				+ "INNER JOIN positions ON positions.id_gare = gares.id_gare \n"
				+ "WHERE pois.id_enseigne = "
				+ enseigneId
				+ " \n"
				+ "AND gares.tr3a in (SELECT DISTINCT gares.tr3a FROM gares \n"
				+ "INNER JOIN gares_lignes ON gares_lignes.tr3a = gares.tr3a) \n"
				+ "GROUP BY pois.Id_poi) AS garesWithEnseigne \n"
				+ "GROUP BY name \n"
				+ "ORDER BY correspondances DESC, distance ASC \n"
				+ "LIMIT 0," + limit;

		// All five placeholders take tr3a: one for the correspondances subquery and four for the
		// position subqueries, in the order they appear in the text.
		Cursor cursor = db.rawQuery(sql, new String[] { tr3a, tr3a, tr3a, tr3a, tr3a });

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			POI poi = new POI();
			poi.setId_poi(cursor.getInt(1));

			Gare gare = new Gare();
			gare.setCodeTR3A(cursor.getString(2));
			// Column 0 is the station name, because the outer select lists DISTINCT(name) first.
			gare.setName(cursor.getString(0));
			gare.setHoraires(cursor.getString(4));
			gare.setUicCarto(cursor.getString(5));
			poi.setGare(gare);

			Openings openings = new Openings();
			openings.setGeneric(cursor.getString(7));

			poi.setOpenings(openings);

			poi.setServiceExist(true);

			pois.add(poi);
			cursor.moveToNext();

		}
		cursor.close();

		return pois;
	}

	public List<POI> getPoisForServiceNearGare(String gareCode, int serviceId) {
		SQLiteDatabase db = this.getReadableDatabase();
		return getPoisForServiceNearGare(db, gareCode, serviceId);
	}

	/**
	 * Unlike getCorrespondancePois, this excludes gareCode, applies a fixed distance cut and has
	 * no row limit. There is also no grouping by station name, so a station with several POIs
	 * offering the service appears once per POI.
	 */
	public List<POI> getPoisForServiceNearGare(SQLiteDatabase db, String gareCode, int serviceId) {
		List<POI> pois = new ArrayList<POI>();

		// The six ? are bound in order: the correspondances subquery, the four position
		// subqueries, then gares.tr3a != ?, which drops the reference gare itself. The cosine
		// factor uses the latitude of gareCode's first position, so gareCode must exist and have
		// at least one position. distance < 0.1 is in degrees squared and refers to the alias,
		// which SQLite accepts in WHERE. correspondances counts lines shared with gareCode.
		String sql = "SELECT Id_poi, tr3a, name, type, horaires, distance, opening_generic, \n"
				+

				"(SELECT COUNT(gares_lignes.id_ligne) \n"
				+ "FROM gares_lignes \n"
				+ "WHERE gares_lignes.tr3a = garesWithEnseigne.tr3a AND gares_lignes.id_ligne in \n"
				+ "(SELECT gares_lignes.id_ligne \n"
				+ "FROM gares_lignes \n"
				+ "WHERE gares_lignes.tr3a  = ?)) as correspondances \n"
				+ "FROM (SELECT pois.Id_poi, gares.tr3a, gares.name, gares.type, gares.horaires, pois.opening_generic, \n"
				+ "(((latitude-(select positions.latitude\n"
				+ "    FROM positions\n"
				+ "    INNER JOIN gares\n"
				+ "    ON positions.id_gare = gares.id_gare\n"
				+ "    WHERE tr3a = ?\n"
				+ "    LIMIT 0,1))*(latitude-(select positions.latitude\n"
				+ "    FROM positions\n"
				+ "    INNER JOIN gares\n"
				+ "    ON positions.id_gare = gares.id_gare\n"
				+ "    WHERE tr3a = ?\n"
				+ "    LIMIT 0,1))+(longitude-(select positions.longitude\n"
				+ "    FROM positions\n"
				+ "    INNER JOIN gares\n"
				+ "    ON positions.id_gare = gares.id_gare\n"
				+ "    WHERE tr3a = ?\n"
				+ "    LIMIT 0,1))*(longitude-(select positions.longitude\n"
				+ "    FROM positions\n"
				+ "    INNER JOIN gares\n"
				+ "    ON positions.id_gare = gares.id_gare\n"
				+ "    WHERE tr3a = ?\n"
				+ "    LIMIT 0,1)) * "
				+ Math.pow(Math.cos(Math.toRadians(getGareWithPositions(db, gareCode).getPositions().get(0).getLatitude())), 2)
				+ ")) AS distance \n"
				+ "FROM pois LEFT JOIN gares ON pois.tr3a = gares.tr3a \n"
				+ "INNER JOIN enseignes_services ON enseignes_services.id_enseigne = pois.id_enseigne \n"
				+ "INNER JOIN positions ON positions.id_gare = gares.id_gare \n"
				+ "WHERE distance < 0.1 AND enseignes_services.id_service = "
				+ serviceId
				+ " AND gares.tr3a != ? \n"
				+ "AND gares.tr3a in (SELECT DISTINCT gares.tr3a FROM gares \n"
				+ "INNER JOIN gares_lignes ON gares_lignes.tr3a = gares.tr3a) \n"
				+ "GROUP BY pois.Id_poi) AS garesWithEnseigne \n" + "ORDER BY correspondances DESC, distance ASC;";
		Cursor cursor = db.rawQuery(sql, new String[] { gareCode, gareCode, gareCode, gareCode, gareCode, gareCode });

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			POI poi = new POI();
			poi.setId_poi(cursor.getInt(0));

			Gare gare = new Gare();
			gare.setCodeTR3A(cursor.getString(1));
			gare.setName(cursor.getString(2));
			gare.setHoraires(cursor.getString(4));
			poi.setGare(gare);

			Openings openings = new Openings();
			openings.setGeneric(cursor.getString(6));
			poi.setOpenings(openings);

			poi.setServiceExist(true);

			pois.add(poi);
			cursor.moveToNext();

		}
		cursor.close();

		return pois;
	}

	public List<POI> getPoisByEnseigneAndGare(String tr3a, int id_enseigne) {
		SQLiteDatabase db = this.getReadableDatabase();

		return getPoisByEnseigneAndGare(db, tr3a, id_enseigne);
	}

	/**
	 * Full POI rows via cursorToPoi. The enseigne id is bound as text, and SQLite applies the
	 * column's integer affinity to it, so '5' still matches the stored 5.
	 */
	public List<POI> getPoisByEnseigneAndGare(SQLiteDatabase db, String tr3a, int id_enseigne) {
		List<POI> pois = new ArrayList<POI>();

		Cursor cursor = null;
		try {

			cursor = db.query(true, "pois", poiColumns, "id_enseigne= ? AND tr3a =? ",
					new String[] { Integer.toString(id_enseigne), tr3a }, null, null, null, null);

			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					pois.add(cursorToPoi(cursor));
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return pois;
	}

	public List<POI> getPoisByServiceAndGare(String tr3a, int id_service) {
		SQLiteDatabase db = this.getReadableDatabase();

		return getPoisByServiceAndGare(db, tr3a, id_service);
	}

	/**
	 * Uses the direct pois_services links written by insertPoi, not enseignes_services as the
	 * rubrique and proximity queries do. Selecting pois.* works only because the table's column
	 * order matches poiColumns, which cursorToPoi reads by index.
	 */
	public List<POI> getPoisByServiceAndGare(SQLiteDatabase db, String tr3a, int id_service) {
		List<POI> pois = new ArrayList<POI>();

		Cursor cursor = null;
		try {

			cursor = db.query(true,
					"pois inner join pois_services ON pois.id_poi=pois_services.id_poi",
					new String[] { "pois.*" }, "id_service= ? AND tr3a =? ",
					new String[] { Integer.toString(id_service), tr3a }, null, null, null, null);

			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					pois.add(cursorToPoi(cursor));
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return pois;
	}

	/*
	 * *********************************************************************
	 * Gare *********************************************************************
	 */
	public long insertGare(SQLiteDatabase database, Gare gare) {
		// id_gare is left to SQLite, and the generated id is stored on each position row. The
		// boolean flags are written as 1 or 0, which the readers turn back into booleans with !=
		// 0.
		ContentValues values = new ContentValues();
		values.put("tr3a", gare.getCodeTR3A());
		values.put("name", gare.getName());
		values.put("type", gare.getType());
		values.put("horaires", gare.getHoraires());
		values.put("mapAvailable", gare.isMapAvailable());
		values.put("uic", gare.getUicCarto());
		values.put("rdv_agent_available", gare.isRdvAgentAvailable());
		values.put("uic_app_un", gare.getCodeSNCF());

		long idGare = database.insert("gares", null, values);

		// add position to the gare
		for (int i = 0; i < gare.getPositions().size(); i++) {
			insertPosition(database, gare.getPositions().get(i), idGare);
		}

		return idGare;
	}

	/**
	 * Writes one tr3a_association row per extra code of the station, each pointing from its main
	 * code; a station with two other codes gives two rows. Older rows are not removed here;
	 * deleteTr3aAssociations clears the whole table.
	 */
	public void insertGareOtherTr3a(SQLiteDatabase database, Gare gare) {
		for (int i = 0; i < gare.getOtherTR3A().size(); i++) {
			ContentValues values = new ContentValues();

			values.put("tr3a", gare.getCodeTR3A());
			values.put("tr3a_associated", gare.getOtherTR3A().get(i));

			database.insert("tr3a_association", null, values);
		}
	}

	public List<Gare> getAllGares() {
		SQLiteDatabase db = this.getReadableDatabase();

		return getAllGares(db);

	}

	/**
	 * Every station row, mapped by name and without positions, in the table's own order.
	 */
	public List<Gare> getAllGares(SQLiteDatabase db) {
		List<Gare> gares = new ArrayList<Gare>();

		Cursor cursor = db.query("gares", gareColumns, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Gare gare = cursorToGare(cursor);
			gares.add(gare);

			cursor.moveToNext();
		}
		cursor.close();
		return gares;
	}

	public List<Gare> getGaresByEnseigne(int idEnseigne) {
		SQLiteDatabase db = this.getReadableDatabase();
		return getGaresByEnseigne(db, idEnseigne);
	}

	/**
	 * Stations that have at least one POI of the given enseigne. DISTINCT over the selected
	 * station columns lists a station once even when it has several such POIs.
	 */
	public List<Gare> getGaresByEnseigne(SQLiteDatabase db, int idEnseigne) {
		List<Gare> gares = new ArrayList<Gare>();

		Cursor cursor = null;
		try {

			cursor = db.query(true, "gares INNER JOIN pois ON gares.tr3a = pois.tr3a",
					new String[] { "gares.tr3a", "gares.name", "gares.type", "gares.horaires", "gares.mapAvailable",
							"gares.uic", "gares.uic_app_un" }, "id_enseigne= ? ", new String[] { Integer.toString(idEnseigne) },
					null, null, null, null);

			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Gare gare = new Gare();
					gare.setCodeTR3A(cursor.getString(cursor.getColumnIndex("tr3a")));
					gare.setName(cursor.getString(cursor.getColumnIndex("name")));
					gare.setType(cursor.getString(cursor.getColumnIndex("type")));
					gare.setHoraires(cursor.getString(cursor.getColumnIndex("horaires")));
					gare.setMapAvailable((cursor.getInt(cursor.getColumnIndex("mapAvailable")) != 0));
					gare.setUicCarto(cursor.getString(cursor.getColumnIndex("uic")));
					gare.setCodeSNCF(cursor.getString(cursor.getColumnIndex("uic_app_un")));
					gares.add(gare);
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return gares;
	}

	public List<Gare> getConnectedGares(String tr3a) {
		SQLiteDatabase db = this.getReadableDatabase();
		return getConnectedGares(db, tr3a);
	}

	/**
	 * Stations that share at least one line with tr3a, excluding tr3a itself. Example: if tr3a is
	 * on L1 and L2, every other station listed on L1 or L2 is returned once. horaires is not
	 * selected and stays unset.
	 */
	public List<Gare> getConnectedGares(SQLiteDatabase db, String tr3a) {
		List<Gare> gares = new ArrayList<Gare>();
		String query = "SELECT DISTINCT gdestination.tr3a, gdestination.name, gdestination.type, gdestination.mapAvailable, gdestination.uic, gdestination.uic_app_un "
				+ "FROM gares gorigine "
				+ "INNER JOIN gares_lignes gl1 ON gorigine.tr3a = gl1.tr3a "
				+ "INNER JOIN gares_lignes gl2 ON gl1.id_ligne = gl2.id_ligne "
				+ "INNER JOIN gares gdestination ON gdestination.tr3a = gl2.tr3a "
				+ "WHERE gorigine.tr3a = ? "
				+ "AND gdestination.tr3a <> ?";

		Cursor cursor = db.rawQuery(query, new String[] { tr3a, tr3a });

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Gare gare = new Gare();
			gare.setCodeTR3A(cursor.getString(0));
			gare.setName(cursor.getString(1));
			gare.setType(cursor.getString(2));
			gare.setMapAvailable((cursor.getInt(3) != 0));
			gare.setUicCarto(cursor.getString(4));
			gare.setCodeSNCF(cursor.getString(5));
			gares.add(gare);
			cursor.moveToNext();
		}
		cursor.close();
		return gares;
	}

	public List<Ligne> getLignesBetween(String tr3a1, String tr3a2) {
		SQLiteDatabase db = this.getReadableDatabase();
		return getLignesBetween(db, tr3a1, tr3a2);
	}

	/**
	 * Without a usable second code, returns every line serving tr3a1. With one, it keeps only
	 * lines that also serve tr3a2; for example, lines {A, B} and {B, C} give B. The arguments
	 * array grows with the optional second placeholder.
	 */
	public List<Ligne> getLignesBetween(SQLiteDatabase db, String tr3a1, String tr3a2) {
		List<Ligne> lignes = new ArrayList<Ligne>();
		String query1 = "select lignes.id_ligne, lignes.type, lignes.picto\n"
				+ "from gares_lignes\n"
				+ "left join lignes\n"
				+ "on gares_lignes.id_ligne = lignes.id_ligne\n"
				+ "where tr3a = ?";

		boolean hasSecondGare = tr3a2 != null && !tr3a2.equals("");
		String query2 = hasSecondGare ?
			" AND lignes.id_ligne in (select lignes.id_ligne\n"
			+ "from gares_lignes\n"
			+ "left join lignes\n"
			+ "on gares_lignes.id_ligne = lignes.id_ligne\n"
			+ "where tr3a = ?)" : "";
		String[] args = hasSecondGare ? new String[] { tr3a1, tr3a2 } : new String[] { tr3a1 };

		Cursor cursor = db.rawQuery(query1 + query2, args);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Ligne ligne = new Ligne();
			ligne.setIdLigne(cursor.getString(cursor.getColumnIndex("id_ligne")));
			ligne.setType(cursor.getString(cursor.getColumnIndex("type")));
			ligne.setPicto(cursor.getBlob(cursor.getColumnIndex("picto")));
			lignes.add(ligne);
			cursor.moveToNext();
		}
		cursor.close();
		return lignes;
	}

	public Gare getGare(String codeGare) {
		SQLiteDatabase db = this.getReadableDatabase();

		return getGare(db, codeGare);
	}

	/**
	 * A null code returns null without a query; an unknown code also returns null. The limit of
	 * "1" means only the first matching row is mapped.
	 */
	public Gare getGare(SQLiteDatabase db, String codeGare) {
		Gare gare = null;

		Cursor cursor = null;
		if (codeGare != null) {
			try {
				cursor = db.query(true, "gares", gareColumns, "tr3a = ?", new String[] { codeGare }, null, null, null, "1");

				if (cursor.moveToFirst() && !cursor.isAfterLast()) {
					gare = cursorToGare(cursor);
				}
			} finally {
				cursor.close();
			}
		}

		return gare;
	}

	/**
	 * Reads by column name, so it works with any projection that contains these seven names, such
	 * as the proximity queries, whatever their order.
	 */
	private Gare cursorToGare(Cursor cursor) {
		Gare gare = new Gare();
		gare.setCodeTR3A(cursor.getString(cursor.getColumnIndex("tr3a")));
		gare.setName(cursor.getString(cursor.getColumnIndex("name")));
		gare.setType(cursor.getString(cursor.getColumnIndex("type")));
		gare.setHoraires(cursor.getString(cursor.getColumnIndex("horaires")));
		gare.setMapAvailable((cursor.getInt(cursor.getColumnIndex("mapAvailable")) != 0));
		gare.setUicCarto(cursor.getString(cursor.getColumnIndex("uic")));
		gare.setCodeSNCF(cursor.getString(cursor.getColumnIndex("uic_app_un")));
		return gare;
	}

	/**
	 * Needs id_gare in the cursor and loads the station's positions with a second query on the
	 * same database. Unlike cursorToGare, it does not set codeSNCF.
	 */
	private Gare cursorToGareWithPositions(SQLiteDatabase db, Cursor cursor) {
		Gare gare = new Gare();
		gare.setCodeTR3A(cursor.getString(cursor.getColumnIndex("tr3a")));
		gare.setName(cursor.getString(cursor.getColumnIndex("name")));
		gare.setType(cursor.getString(cursor.getColumnIndex("type")));
		gare.setHoraires(cursor.getString(cursor.getColumnIndex("horaires")));
		gare.setMapAvailable((cursor.getInt(cursor.getColumnIndex("mapAvailable")) != 0));
		gare.setUicCarto(cursor.getString(cursor.getColumnIndex("uic")));
		gare.setPositions(getPositions2(db, cursor.getString(cursor.getColumnIndex("id_gare"))));
		return gare;
	}

	public void deleteGares(SQLiteDatabase database) {
		database.delete("gares", null, null);
	}
	
	public void deleteTr3aAssociations(SQLiteDatabase database) {
		database.delete("tr3a_association", null, null);
	}

	/*
	 * *********************************************************************
	 * Position *********************************************************************
	 */
	public long insertPosition(SQLiteDatabase database, Position position, long id_gare) {
		ContentValues values = new ContentValues();
		values.put("id_gare", id_gare);
		values.put("latitude", position.getLatitude());
		values.put("longitude", position.getLongitude());
		return database.insert("positions", null, values);
	}

	/**
	 * Used by the correspondence queries to read the reference station's coordinates. Returns null
	 * for a null or unknown code, so those callers need the station to exist.
	 */
	public Gare getGareWithPositions(SQLiteDatabase db, String codeGare) {
		Gare gare = null;

		Cursor cursor = null;
		if (codeGare != null) {
			try {
				cursor = db.query(true, "gares", gareColumns, "tr3a = ?", new String[] { codeGare }, null, null, null, "1");

				if (cursor.moveToFirst()) {
					gare = cursorToGareWithPositions(db, cursor);
				}
			} finally {
				cursor.close();
			}
		}
		return gare;
	}

	/**
	 * Every position row of a station, in table order. The id is bound as text and compared
	 * against the INT4 column through its affinity.
	 */
	public List<Position> getPositions2(SQLiteDatabase db, String idGare) {
		List<Position> positions = new ArrayList<Position>();
		Cursor cursor = db.query("positions", positionColumns, "id_gare = ?", new String[] { idGare }, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Position position = cursorToPosition(cursor);
			positions.add(position);
			cursor.moveToNext();
		}
		cursor.close();
		return positions;
	}

	private Position cursorToPosition(Cursor cursor) {
		Position position = new Position();
		position.setLatitude(cursor.getDouble(2));
		position.setLongitude(cursor.getDouble(3));
		return position;
	}

	public void deletePositions(SQLiteDatabase database) {
		database.delete("positions", null, null);
	}

	/*
	 * *********************************************************************
	 * Ligne GARE *********************************************************************
	 */
	public long insertLigne(SQLiteDatabase database, Ligne ligne) {
		ContentValues values = new ContentValues();
		values.put("id_ligne", ligne.getIdLigne());
		values.put("network", ligne.getNetwork());
		values.put("type", ligne.getType());
		values.put("position", ligne.getPosition());
		values.put("picto", ligne.getPicto());
		return database.insert("lignes", null, values);
	}

	/**
	 * All lines sorted by their position column, each mapped by name.
	 */
	public List<Ligne> getAllLignes(SQLiteDatabase database) {
		List<Ligne> lignes = new ArrayList<Ligne>();

		Cursor cursor = database.query("lignes", ligneColumns, null, null, null, null, "lignes.position");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Ligne ligne = cursorToLigne(cursor);
			lignes.add(ligne);

			cursor.moveToNext();
		}
		cursor.close();
		return lignes;
	}

	public List<Ligne> getLignesWithAlertConf() {
		SQLiteDatabase db = this.getReadableDatabase();
		return getLignesWithAlertConf(db);
	}

	/**
	 * Each line from getAllLignes gets its stored alert setting. Lines without a stored row get a
	 * new AlertConf built from the id alone, and alert rows whose id matches no line are left out.
	 */
	public List<Ligne> getLignesWithAlertConf(SQLiteDatabase database) {
		// get lignes
		List<Ligne> lignes = getAllLignes(database);

		// get alert conf
		Map<String, AlertConf> alertConfs = new HashMap<String, AlertConf>();
		Cursor cursor = database.query("alerte", alerteColumns, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			AlertConf alertConf = new AlertConf(cursor.getString(cursor.getColumnIndex("id_ligne")));
			alertConf.setActive((cursor.getInt(cursor.getColumnIndex("active")) != 0));
			alertConf.setBegin1(cursor.getInt(cursor.getColumnIndex("begin_1")));
			alertConf.setEnd1(cursor.getInt(cursor.getColumnIndex("end_1")));
			alertConf.setBegin2(cursor.getInt(cursor.getColumnIndex("begin_2")));
			alertConf.setEnd2(cursor.getInt(cursor.getColumnIndex("end_2")));
			alertConf.setMonday((cursor.getInt(cursor.getColumnIndex("monday")) != 0));
			alertConf.setTuesday((cursor.getInt(cursor.getColumnIndex("tuesday")) != 0));
			alertConf.setWednesday((cursor.getInt(cursor.getColumnIndex("wednesday")) != 0));
			alertConf.setThursday((cursor.getInt(cursor.getColumnIndex("thursday")) != 0));
			alertConf.setFriday((cursor.getInt(cursor.getColumnIndex("friday")) != 0));
			alertConf.setSaturday((cursor.getInt(cursor.getColumnIndex("saturday")) != 0));
			alertConf.setSunday((cursor.getInt(cursor.getColumnIndex("sunday")) != 0));

			alertConfs.put(alertConf.getIdLigne(), alertConf);

			cursor.moveToNext();
		}

		// associate lignes with conf
		for (Ligne ligne : lignes) {
			if (alertConfs.containsKey(ligne.getIdLigne())) {
				ligne.setAlertConf(alertConfs.get(ligne.getIdLigne()));
			} else {
				ligne.setAlertConf(new AlertConf(ligne.getIdLigne()));
			}
		}

		cursor.close();
		return lignes;
	}

	public AlertConf getAlertConf(String idLigne) {
		SQLiteDatabase db = this.getReadableDatabase();
		return getAlertConf(db, idLigne);
	}

	/**
	 * Returns null unless exactly one row matches. id_ligne is the primary key, so the count is
	 * either 0 or 1.
	 */
	public AlertConf getAlertConf(SQLiteDatabase database, String idLigne) {
		AlertConf alertConf = null;

		Cursor cursor = database.query("alerte", alerteColumns, "id_ligne = ?", new String[] { idLigne }, null, null, null);

		cursor.moveToFirst();
		if (cursor.getCount() == 1) {
			alertConf = new AlertConf(cursor.getString(cursor.getColumnIndex("id_ligne")));
			alertConf.setActive(cursor.getInt(cursor.getColumnIndex("active")) != 0);
			alertConf.setBegin1(cursor.getInt(cursor.getColumnIndex("begin_1")));
			alertConf.setEnd1(cursor.getInt(cursor.getColumnIndex("end_1")));
			alertConf.setBegin2(cursor.getInt(cursor.getColumnIndex("begin_2")));
			alertConf.setEnd2(cursor.getInt(cursor.getColumnIndex("end_2")));
			alertConf.setMonday(cursor.getInt(cursor.getColumnIndex("monday")) != 0);
			alertConf.setTuesday(cursor.getInt(cursor.getColumnIndex("tuesday")) != 0);
			alertConf.setWednesday(cursor.getInt(cursor.getColumnIndex("wednesday")) != 0);
			alertConf.setThursday(cursor.getInt(cursor.getColumnIndex("thursday")) != 0);
			alertConf.setFriday(cursor.getInt(cursor.getColumnIndex("friday")) != 0);
			alertConf.setSaturday(cursor.getInt(cursor.getColumnIndex("saturday")) != 0);
			alertConf.setSunday(cursor.getInt(cursor.getColumnIndex("sunday")) != 0);
		}

		cursor.close();

		return alertConf;
	}

	public void saveAlertConf(AlertConf alertConf) {
		SQLiteDatabase db = this.getReadableDatabase();
		saveAlertConf(alertConf, db);
	}

	/**
	 * CONFLICT_REPLACE on the id_ligne primary key turns this into insert-or-overwrite: saving a
	 * line's settings twice leaves one row holding the latest values.
	 */
	public void saveAlertConf(AlertConf alertConf, SQLiteDatabase database) {
		ContentValues cv = new ContentValues();
		cv.put("id_ligne", alertConf.getIdLigne());
		cv.put("active", alertConf.isActive());
		cv.put("begin_1", alertConf.getBegin1());
		cv.put("end_1", alertConf.getEnd1());
		cv.put("begin_2", alertConf.getBegin2());
		cv.put("end_2", alertConf.getEnd2());
		cv.put("monday", alertConf.isMonday());
		cv.put("tuesday", alertConf.isTuesday());
		cv.put("wednesday", alertConf.isWednesday());
		cv.put("thursday", alertConf.isThursday());
		cv.put("friday", alertConf.isFriday());
		cv.put("saturday", alertConf.isSaturday());
		cv.put("sunday", alertConf.isSunday());

		database.insertWithOnConflict("alerte", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public List<Ligne> getLignesWithoutTramMetro() {
		SQLiteDatabase db = this.getReadableDatabase();
		return getLignesWithoutTramMetro(db);
	}

	/**
	 * Skips lines whose type is exactly "TRAM" or "METRO"; the comparison is case-sensitive and
	 * needs a non-null type.
	 */
	public List<Ligne> getLignesWithoutTramMetro(SQLiteDatabase database) {
		List<Ligne> lignes = new ArrayList<Ligne>();

		Cursor cursor = database.query("lignes", ligneColumns, null, null, null, null, "lignes.position");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Ligne ligne = cursorToLigne(cursor);

			if (!ligne.getType().equals("TRAM") && !ligne.getType().equals("METRO")) {
				lignes.add(ligne);
			}

			cursor.moveToNext();
		}
		cursor.close();
		return lignes;
	}

	public List<Ligne> getFavoriteLignes() {
		SQLiteDatabase db = this.getReadableDatabase();
		return getFavoriteLignes(db);
	}

	/**
	 * Lines through stations that are the origin of some favorite, de-duplicated over every line
	 * column. There is no where clause, so the empty selectionArgs array binds nothing.
	 */
	public List<Ligne> getFavoriteLignes(SQLiteDatabase db) {
		List<Ligne> lignes = new ArrayList<Ligne>();

		Cursor cursor = null;
		try {

			cursor = db
					.query(true,
							"gares INNER JOIN favoris f1 ON gares.tr3a = f1.code_tr3a_origine LEFT JOIN favoris f2 ON gares.tr3a = f2.code_tr3a_destination INNER JOIN gares_lignes ON gares.tr3a = gares_lignes.tr3a INNER JOIN lignes ON lignes.id_ligne = gares_lignes.id_ligne",
							new String[] { "lignes.*" }, null, new String[] {}, null, null, null, null);

			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					lignes.add(cursorToLigne(cursor));
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return lignes;

	}

	/**
	 * Reads by column name, so both the plain lignes projection and the lignes.* joins can use it.
	 */
	private Ligne cursorToLigne(Cursor cursor) {
		Ligne ligne = new Ligne();
		ligne.setIdLigne(cursor.getString(cursor.getColumnIndex("id_ligne")));
		ligne.setNetwork(cursor.getString(cursor.getColumnIndex("network")));
		ligne.setType(cursor.getString(cursor.getColumnIndex("type")));
		ligne.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
		ligne.setPicto(cursor.getBlob(cursor.getColumnIndex("picto")));
		return ligne;
	}

	public void deleteLignes(SQLiteDatabase database) {
		database.delete("lignes", null, null);
	}

	/*
	 * *********************************************************************
	 * Gare Ligne *********************************************************************
	 */
	public long insertGareLigne(SQLiteDatabase database, String idLigne, String tr3a) {
		// Adds one station-to-line pair to gares_lignes without checking for duplicates.
		ContentValues values = new ContentValues();
		values.put("id_ligne", idLigne);
		values.put("tr3a", tr3a);
		return database.insert("gares_lignes", null, values);
	}

	public void deleteGaresLignes(SQLiteDatabase database) {
		database.delete("gares_lignes", null, null);
	}

	/*
	 * *********************************************************************
	 * Favoris *********************************************************************
	 */
	public void addFavoris(Gare gareDepart, Gare gareArrive) {
		// Appends a favorite after the current last one, inside a transaction: the new position is
		// max(position) + 1, so positions 1 to 3 give 4. A null station leaves its column NULL, so
		// a favorite can have only an origin. Exceptions are logged and swallowed; if the insert
		// fails, the transaction ends without being committed.
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			String SQL_GET_MAX_POSITION = "SELECT max(position) FROM favoris";
			Cursor maxPositionCursor = db.rawQuery(SQL_GET_MAX_POSITION, null);
			maxPositionCursor.moveToFirst();
			long position = maxPositionCursor.getLong(0);

			ContentValues values = new ContentValues();
			if (gareDepart != null)
				values.put("code_tr3a_origine", gareDepart.getCodeTR3A());
			if (gareArrive != null)
				values.put("code_tr3a_destination", gareArrive.getCodeTR3A());

			values.put("position", ++position);
			db.insertOrThrow("favoris", null, values);
			db.setTransactionSuccessful();
			if (!maxPositionCursor.isClosed())
				maxPositionCursor.close();
		} catch (Exception e) {
			Log.e("DBHelper", e.getMessage(), e);
		} finally {
			db.endTransaction();
		}

		// When only a departure is set and its station has elevators that are not yet tracked,
		// track them (unchecked)
		if (gareArrive == null && gareDepart != null && isAscenseurGare(gareDepart.getCodeTR3A()) && !hasAscenseur(gareDepart.getCodeTR3A())) {
			addAscenseur(gareDepart.getCodeTR3A(), false);
		}
	}

	/**
	 * Finds the position of the favorite matching both stations, where a null station means IS
	 * NULL. It deletes the row at that position and moves every later position down by one, so
	 * removing 2 from 1 to 4 leaves 1 to 3. Both writes share one transaction. If nothing matches,
	 * getLong on the empty cursor throws, finally ends the transaction uncommitted, and the
	 * exception reaches the caller.
	 */
	public void removeFavoris(Gare gareDepart, Gare gareArrive) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		Cursor cursor = db.query(
				"favoris",
				new String[] { "position" },
				"code_tr3a_origine" + (gareDepart != null ? " = ?" : " IS NULL") + " AND "
						+ "code_tr3a_destination"
						+ (gareArrive != null ? " = ?" : " IS NULL"), favorisArgs(gareDepart, gareArrive), null, null, null);
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				long position = cursor.getLong(0);

				db.delete("favoris", "position = " + position, null);
				db.execSQL("UPDATE favoris SET position = position - 1 WHERE position > " + position);
				db.setTransactionSuccessful();
			} finally {
				if (!cursor.isClosed())
					cursor.close();
				db.endTransaction();
			}
		}
	}

	/**
	 * Changes the destination of the favorite whose origin is gareDepart and whose destination is
	 * garArriveOld, and resets its widget reversal to 0. Placeholders appear only for non-null
	 * stations, and args is filled in the same order: new destination, origin, old destination.
	 * gareDepart must be non-null.
	 */
	public void updateFavorisDestination(Gare gareDepart, Gare gareArriveNew, Gare garArriveOld) {
		SQLiteDatabase db = this.getWritableDatabase();
		String UPDATE_FAVORIS_DESTINATION_SQL = "UPDATE favoris" + " SET " + "code_tr3a_destination" + " = "
				+ (gareArriveNew != null ? "?" : " NULL ") + ", " + "is_reversed_in_widget"
				+ " = 0 " + " WHERE " + "code_tr3a_origine" + " = ?" + " AND "
				+ "code_tr3a_destination" + (garArriveOld != null ? " = ?" : " IS NULL ");
		List<Object> args = new ArrayList<Object>();
		if (gareArriveNew != null)
			args.add(gareArriveNew.getCodeTR3A());
		args.add(gareDepart.getCodeTR3A());
		if (garArriveOld != null)
			args.add(garArriveOld.getCodeTR3A());
		db.execSQL(UPDATE_FAVORIS_DESTINATION_SQL, args.toArray());
	}

	/**
	 * Collects only the non-null codes, in origin-then-destination order, matching the " = ?"
	 * placeholders that the callers build with the same null tests.
	 */
	private static String[] favorisArgs(Gare gareDepart, Gare gareArrive) {
		List<String> args = new ArrayList<String>();
		if (gareDepart != null)
			args.add(gareDepart.getCodeTR3A());
		if (gareArrive != null)
			args.add(gareArrive.getCodeTR3A());
		return args.toArray(new String[args.size()]);
	}

	/**
	 * Reads the position of one favorite; the row must exist, because getLong is called right
	 * after moveToFirst.
	 */
	private long getFavorisPosition(Favoris f, SQLiteDatabase db) {
		Gare gareDepart = f.getGareDepart();
		Gare gareArrive = f.getGareArrive();
		String SQL_GET_MAX_POSITION = "SELECT position FROM favoris WHERE " + "code_tr3a_origine"
				+ (gareDepart != null ? " = ?" : " IS NULL") + " AND "
				+ "code_tr3a_destination" + (gareArrive != null ? " = ?" : " IS NULL");
		Cursor cursor = db.rawQuery(SQL_GET_MAX_POSITION, favorisArgs(gareDepart, gareArrive));
		try {
			cursor.moveToFirst();
			return cursor.getLong(0);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Moves f1 to f2's position and shifts the rows in between by one place. With positions 1 to
	 * 5, f1 at 2 and f2 at 5: f1 goes to -1, rows 3, 4 and 5 become 2, 3 and 4, then f1 takes 5.
	 * With f1 at 5 and f2 at 2, rows 2, 3 and 4 become 3, 4 and 5, and f1 takes 2. Both positions
	 * are read before the transaction starts.
	 */
	public void swapFavorisPositions(Favoris f1, Favoris f2) {
		SQLiteDatabase db = this.getWritableDatabase();
		long position1 = getFavorisPosition(f1, db);
		long position2 = getFavorisPosition(f2, db);

		db.beginTransaction();
		// on met la position du fav1 à -1 (pour ne pas rencontré la position
		// du fav2 avant la suite des opérations)
		db.execSQL("UPDATE favoris SET position = -1 WHERE position = " + position1);

		if (position1 < position2) {
			// la position du fav1 est remplacée par la position suivante
			db.execSQL("UPDATE favoris SET position = position - 1 WHERE position > " + position1 + " AND position <= "
					+ position2);
		} else {
			// la position du fav1 est remplacée par la position précédente
			db.execSQL("UPDATE favoris SET position = position + 1 WHERE position >= " + position2 + " AND position <"
					+ position1);
		}
		db.execSQL("UPDATE favoris SET position = " + position2 + " WHERE position = -1");

		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Each favorite's codes are resolved to stations through GareProviderImpl, in position order.
	 * A SQLiteException is logged and yields an empty list.
	 */
	public List<Favoris> getAllFavoris2(Context context) {
		List<Favoris> favoris;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			favoris = new ArrayList<Favoris>();
			Cursor cursor = db.query(true, "favoris", new String[] { "code_tr3a_origine", "code_tr3a_destination", "position" },
					null, null, null, null, "position ASC", null);
			while (cursor.moveToNext()) {
				Gare gareDepart = GareProviderImpl.getInstance(context).getGare(cursor.getString(0));
				Gare gareArrivee = GareProviderImpl.getInstance(context).getGare(cursor.getString(1));
				Favoris favori = new Favoris(gareDepart, gareArrivee);
				favoris.add(favori);
			}
			cursor.close();

		} catch (SQLiteException e) {
			Log.e("DBHelper", "getAllFavoris() -> Exception: " + e.getMessage());
			favoris = new ArrayList<Favoris>();
		}
		return favoris;
	}

	/**
	 * Same as getAllFavoris2, plus the widget flag: any value above 0 counts as reversed.
	 */
	public ArrayList<WidgetItem> getAllFavorisWithReversed2(Context context) {
		ArrayList<WidgetItem> favoris;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			favoris = new ArrayList<WidgetItem>();
			Cursor cursor = db.query(true,
				"favoris",
				new String[] {  "code_tr3a_origine", "code_tr3a_destination", "position", "is_reversed_in_widget"},
				null,
				null,
				null,
				null,
				"position ASC",
				null);

			while (cursor.moveToNext()) {
				Gare gareDepart = GareProviderImpl.getInstance(context).getGare(cursor.getString(cursor.getColumnIndex("code_tr3a_origine")));
				Gare gareArrivee = GareProviderImpl.getInstance(context).getGare(cursor.getString(cursor.getColumnIndex("code_tr3a_destination")));
				boolean isReversed = cursor.getInt(cursor.getColumnIndex("is_reversed_in_widget")) > 0;

				WidgetItem item = new WidgetItem(gareDepart, gareArrivee, isReversed);
				favoris.add(item);
			}
			cursor.close();

		} catch (SQLiteException e) {
			Log.e("DBHelper", "getAllFavorisWithReversed() -> Exception: " + e.getMessage());
			favoris = new ArrayList<WidgetItem>();
		}
		return favoris;
	}

	/**
	 * Writes the opposite of the item's current switched state. The row is matched with = on both
	 * codes, so the item needs a departure and an arrival.
	 */
	public void toggleReversed(WidgetItem item) {
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("is_reversed_in_widget", !item.isSwitched() ? 1 :0);
		db.update("favoris", values, "code_tr3a_origine = ? AND code_tr3a_destination = ?",
				new String[] { item.getDeparture().getCodeTR3A(), item.getArrival().getCodeTR3A() });

	}

	/**
	 * Adds or re-adds an itinerary favorite at max(position) + 1. replace removes any row with the
	 * same pair first, so re-adding an existing pair moves it to the end of the list. If either
	 * place is null, only the position is written. Both places are then saved through saveLieu,
	 * each in its own transaction.
	 */
	public void addFavorisItineraire(FavorisItineraire favorisItineraire) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			String SQL_GET_MAX_POSITION = "SELECT max(position) FROM favoris_itineraire";
			Cursor maxPositionCursor = db.rawQuery(SQL_GET_MAX_POSITION, null);
			maxPositionCursor.moveToFirst();
			long position = maxPositionCursor.getLong(0);

			ContentValues values = new ContentValues();
			if (favorisItineraire.getLieuDepart() != null && favorisItineraire.getLieuArrivee() != null) {
				values.put("id_lieu_depart", favorisItineraire.getLieuDepart().getId());
				values.put("id_lieu_arrivee", favorisItineraire.getLieuArrivee().getId());
			}

			values.put("position", ++position);
			db.replace("favoris_itineraire", null, values);
			db.setTransactionSuccessful();
			if (!maxPositionCursor.isClosed())
				maxPositionCursor.close();
		} catch (Exception e) {
			Log.e("DBHelper", e.getMessage(), e);
		} finally {
			db.endTransaction();
		}

		//save lieu
		if (favorisItineraire.getLieuDepart() != null && favorisItineraire.getLieuArrivee() != null) {
			saveLieu(favorisItineraire.getLieuDepart());
			saveLieu(favorisItineraire.getLieuArrivee());
		}


	}

	/**
	 * Same move-and-shift scheme as swapFavorisPositions, applied to favoris_itineraire.
	 */
	public void swapFavorisItinerairePositions(FavorisItineraire f1, FavorisItineraire f2) {
		SQLiteDatabase db = this.getWritableDatabase();
		long position1 = getFavorisItinerairePosition(f1, db);
		long position2 = getFavorisItinerairePosition(f2, db);

		db.beginTransaction();
		// on met la position du fav1 à -1 (pour ne pas rencontré la position
		// du fav2 avant la suite des opérations)
		db.execSQL("UPDATE favoris_itineraire SET position = -1 WHERE position = " + position1);

		if (position1 < position2) {
			// la position du fav1 est remplacée par la position suivante
			db.execSQL("UPDATE favoris_itineraire SET position = position - 1 WHERE position > " + position1 + " AND position <= "
					+ position2);
		} else {
			// la position du fav1 est remplacée par la position précédente
			db.execSQL("UPDATE favoris_itineraire SET position = position + 1 WHERE position >= " + position2 + " AND position <"
					+ position1);
		}
		db.execSQL("UPDATE favoris_itineraire SET position = " + position2 + " WHERE position = -1");

		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Position of one itinerary favorite; both places must be non-null and the pair must exist.
	 */
	private long getFavorisItinerairePosition(FavorisItineraire favorisItineraire, SQLiteDatabase db) {
		String SQL_GET_POSITION = "SELECT position FROM favoris_itineraire WHERE id_lieu_depart = ? AND id_lieu_arrivee = ?";
		Cursor cursor = db.rawQuery(SQL_GET_POSITION,
				new String[] { favorisItineraire.getLieuDepart().getId(), favorisItineraire.getLieuArrivee().getId() });
		try {
			cursor.moveToFirst();
			return cursor.getLong(0);
		} finally {
			cursor.close();
		}

	}

	/**
	 * Deletes the pair's row and shifts later positions down by one, as removeFavoris does. Any
	 * exception is printed and swallowed, and the transaction then ends without being committed.
	 */
	public void removeFavorisItineraire(FavorisItineraire favorisItineraire) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		String table = "favoris_itineraire";
		String[] column = new String[] { "favoris_itineraire.position" };
		String selection = "id_lieu_depart = ? AND id_lieu_arrivee = ?";
		String[] selectionArgs = new String[] { favorisItineraire.getLieuDepart().getId(), favorisItineraire.getLieuArrivee().getId() };
		Cursor cursor = null;
		try {
			cursor = db.query(true, table, column, selection, selectionArgs, null, null, null, null);

			if (cursor != null) {
				try {
					cursor.moveToFirst();
					long position = cursor.getLong(0);

					db.delete("favoris_itineraire", "position = " + position, null);
					db.execSQL("UPDATE favoris_itineraire SET position = position - 1 WHERE position > " + position);
					db.setTransactionSuccessful();
				} finally {
					if (!cursor.isClosed())
						cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			db.endTransaction();
		}

	}

	/**
	 * True when the pair is stored; both places must be non-null because their ids are bound
	 * directly.
	 */
	public boolean hasFavorisItineraire(FavorisItineraire favorisItineraire) {
		String SQL_HAS_FAVORIS = "SELECT COUNT(*) FROM favoris_itineraire WHERE id_lieu_depart = ? AND id_lieu_arrivee = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		return DatabaseUtils.longForQuery(db, SQL_HAS_FAVORIS,
				new String[] { favorisItineraire.getLieuDepart().getId(), favorisItineraire.getLieuArrivee().getId() }) != 0;
	}

	/**
	 * replace on the id_lieu primary key inserts a new place or overwrites the stored one. Errors
	 * are logged and the transaction is rolled back.
	 */
	public void saveLieu(Lieu lieu) {

		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			if (lieu != null) {
				values.put("id_lieu", lieu.getId());
				values.put("area_external_code", lieu.getAreaExternalCode());
				values.put("latitude", lieu.getLatitude());
				values.put("longitude", lieu.getLongitude());
				values.put("nom", lieu.getNom());
				values.put("type", lieu.getType());
				values.put("code_tr3a", lieu.getCodeTR3A());
			}
			db.replace("lieu", null, values);

			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("DBHelper", e.getMessage(), e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Itinerary favorites in position order. Each place is loaded through getLieu, so a missing
	 * lieu row gives an empty Lieu rather than null.
	 */
	public List<FavorisItineraire> getAllFavorisItineraire() {
		SQLiteDatabase db = this.getReadableDatabase();
		List<FavorisItineraire> favorisItineraireList = new ArrayList<FavorisItineraire>();

		Cursor cursor = null;
		try {
			String table = "favoris_itineraire";
			String[] column = new String[] { "favoris_itineraire.id_lieu_depart", "favoris_itineraire.id_lieu_arrivee", "favoris_itineraire.position" };
			String groupBy = null;
			String having = null;
			String order = "favoris_itineraire.position";
			String limit = null;
			cursor = db.query(true, table, column, null, null, groupBy, having, order, limit);
			if (cursor.getCount() > 0) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

					FavorisItineraire favorisItineraire = new FavorisItineraire();
					favorisItineraire.setLieuDepart(getLieu(cursor.getString(cursor.getColumnIndex("id_lieu_depart"))));
					favorisItineraire.setLieuArrivee(getLieu(cursor.getString(cursor.getColumnIndex("id_lieu_arrivee"))));
					favorisItineraireList.add(favorisItineraire);
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return favorisItineraireList;

	}

	/**
	 * Returns a new Lieu with no fields set when the id is not stored. Exceptions are printed, and
	 * the object built so far is returned.
	 */
	public Lieu getLieu(String id_lieu) {
		Lieu lieu = new Lieu();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		try {
			String table = "lieu";
			String[] column = new String[] { "lieu.id_lieu", "lieu.area_external_code", "lieu.latitude", "lieu.longitude", "lieu.nom", "lieu.type", "lieu.code_tr3a" };
			String selection = "lieu.id_lieu= ? ";
			String[] args = new String[] { id_lieu };
			String groupBy = null;
			String having = null;
			String order = null;
			String limit = null;
			cursor = db.query(true, table, column, selection, args, groupBy, having, order, limit);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				lieu.setId(cursor.getString(cursor.getColumnIndex("id_lieu")));
				lieu.setAreaExternalCode(cursor.getString(cursor.getColumnIndex("area_external_code")));
				lieu.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
				lieu.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
				lieu.setNom(cursor.getString(cursor.getColumnIndex("nom")));
				lieu.setType(cursor.getString(cursor.getColumnIndex("type")));
				lieu.setCodeTR3A(cursor.getString(cursor.getColumnIndex("code_tr3a")));

			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return lieu;
	}

	/**
	 * Lines serving any station that is the origin or destination of a favorite, once each,
	 * ordered by position. network is not selected and stays unset.
	 */
	public List<Ligne> getFavoriteLignesDetailed(Context context) {

		Cursor cursor = null;
		SQLiteDatabase db = this.getReadableDatabase();
		List<Ligne> lignes = new ArrayList<Ligne>();
		try {
			cursor = db.rawQuery("SELECT DISTINCT lignes.type, lignes.id_ligne, lignes.position, lignes.picto FROM lignes\n"
					+ "INNER JOIN gares_lignes ON lignes.id_ligne = gares_lignes.id_ligne\n"
					+ "INNER JOIN gares ON gares.tr3a = gares_lignes.tr3a\n"
					+ "WHERE (gares.tr3a IN (SELECT code_tr3a_destination FROM favoris)\n"
					+ "OR gares.tr3a IN (SELECT code_tr3a_origine FROM favoris))\n"
					+ "ORDER BY lignes.position;", null);
			while (cursor.moveToNext()) {

					Ligne l = new Ligne();
					l.setType(cursor.getString(0));
					Log.d("LIGNE FAVORITE", cursor.getString(0));
					l.setIdLigne(cursor.getString(1));
					Log.d("LIGNE FAVORITE", cursor.getString(1));
					l.setPosition(cursor.getInt(2));
					Log.d("LIGNE FAVORITE", cursor.getString(2));

					l.setPicto(cursor.getBlob(3));
					lignes.add(l);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return lignes;

	}
	
	/**
	 * Same query as getFavoriteLignesDetailed, with TRAM and METRO lines dropped in Java by an
	 * exact, case-sensitive type comparison.
	 */
	public List<Ligne> getFavoriteLignesWithoutTramMetro(Context context) {

		Cursor cursor = null;
		SQLiteDatabase db = this.getReadableDatabase();
		List<Ligne> lignes = new ArrayList<Ligne>();
		try {
			cursor = db.rawQuery("SELECT DISTINCT lignes.type, lignes.id_ligne, lignes.position, lignes.picto FROM lignes\n"
					+ "INNER JOIN gares_lignes ON lignes.id_ligne = gares_lignes.id_ligne\n"
					+ "INNER JOIN gares ON gares.tr3a = gares_lignes.tr3a\n"
					+ "WHERE (gares.tr3a IN (SELECT code_tr3a_destination FROM favoris)\n"
					+ "OR gares.tr3a IN (SELECT code_tr3a_origine FROM favoris))\n"
					+ "ORDER BY lignes.position;", null);
			while (cursor.moveToNext()) {

					Ligne l = new Ligne();
					l.setType(cursor.getString(0));
					Log.d("LIGNE FAVORITE", cursor.getString(0));
					l.setIdLigne(cursor.getString(1));
					Log.d("LIGNE FAVORITE", cursor.getString(1));
					l.setPosition(cursor.getInt(2));
					Log.d("LIGNE FAVORITE", cursor.getString(2));

					l.setPicto(cursor.getBlob(3));
					if (!l.getType().equals("TRAM") && !l.getType().equals("METRO")) {
					lignes.add(l);
					}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return lignes;

	}
	
	/**
	 * Builds one placeholder per id, so three ids give "(?, ?, ?)", and binds the ids in list
	 * order. True when any favorite station is served by at least one of these lines.
	 */
	public boolean hasLignesInFavoris(Context context, ArrayList<String> idLignes) {
		int count;
		SQLiteDatabase db = this.getReadableDatabase();
		String idLignesString = "(";
		for (int i = 0; i < idLignes.size(); i++) {
			idLignesString += "?";
			if(i != idLignes.size()-1) {
				idLignesString += ", ";
			}
		}
		idLignesString += ")";
		
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT COUNT(*) FROM lignes\n"
					+ "INNER JOIN gares_lignes ON lignes.id_ligne = gares_lignes.id_ligne\n"
					+ "INNER JOIN gares ON gares.tr3a = gares_lignes.tr3a\n"
					+ "WHERE (gares.tr3a IN (SELECT code_tr3a_destination FROM favoris)\n"
					+ "OR gares.tr3a IN (SELECT code_tr3a_origine FROM favoris))\n"
					+ "AND lignes.id_ligne IN "+idLignesString+";", idLignes.toArray(new String[idLignes.size()]));
			cursor.moveToFirst();
			
			count = cursor.getInt(0);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return (count != 0);
	}

	/**
	 * True when a favorite with exactly this origin and destination exists; a null station matches
	 * only a NULL column.
	 */
	public boolean hasFavoris(Gare gareDepart, Gare gareArrive) {
		SQLiteDatabase db = this.getReadableDatabase();
		String SQL_HAS_FAVORIS = "SELECT COUNT(*) FROM favoris "
				+ "WHERE "
				+ "code_tr3a_origine"
				+ (gareDepart != null ? " = ?" : " IS NULL")
				+ " AND "
				+ "code_tr3a_destination"
				+ (gareArrive != null ? " = ?" : " IS NULL");
		return DatabaseUtils.longForQuery(db, SQL_HAS_FAVORIS, favorisArgs(gareDepart, gareArrive)) != 0;
	}

	/**
	 * True when any favorite starts at this origin, whatever its destination.
	 */
	public boolean hasFavorisOrigin(Gare gareDepart) {
		SQLiteDatabase db = this.getReadableDatabase();
		String SQL_HAS_FAVORIS = "SELECT COUNT(*) FROM favoris "
				+ "WHERE "
				+ "code_tr3a_origine"
				+ (gareDepart != null ? " = ?" : " IS NULL");
		return DatabaseUtils.longForQuery(db, SQL_HAS_FAVORIS, favorisArgs(gareDepart, null)) != 0;
	}

	/**
	 * The placeholder list appears twice in the SQL, so args holds the codes twice. For [A, B] the
	 * args are [A, B, A, B], matching origin IN (?, ?) OR destination IN (?, ?).
	 */
	public boolean hasFavorisInGares(ArrayList<String> garesCode) {
		String SQL_HAS_FAVORIS;
		SQLiteDatabase db = this.getReadableDatabase();

		String garesCodeString = "(";
		for (int i = 0; i < garesCode.size(); i++) {
			garesCodeString += "?";
			if(i != garesCode.size()-1) {
				garesCodeString += ", ";
			}
		}
		garesCodeString += ")";

		SQL_HAS_FAVORIS = "SELECT COUNT(*) FROM favoris "
		 				+ "WHERE code_tr3a_origine IN " + garesCodeString + " OR "
		 				+ "code_tr3a_destination IN " + garesCodeString;

		String[] args = new String[garesCode.size() * 2];
		for (int i = 0; i < garesCode.size(); i++) {
			args[i] = garesCode.get(i);
			args[i + garesCode.size()] = garesCode.get(i);
		}

		return DatabaseUtils.longForQuery(db, SQL_HAS_FAVORIS, args) != 0;

	}

	private String getDbState(SQLiteDatabase db, String msg) {
		return "";
	}

	public void logDbState(String msg) {
		Log.d("DB State ", getDbState(this.getReadableDatabase(), msg));
	}

	// Searched gares history
	public List<Gare> getSearchedGares() {
		SQLiteDatabase db = this.getReadableDatabase();
		return getSearchedGares(db);
	}

	/**
	 * The five latest searched stations, newest first, ordered by the autoincrement history id.
	 * DISTINCT over the station columns merges rows that repeat the same station.
	 */
	public List<Gare> getSearchedGares(SQLiteDatabase db) {
		List<Gare> gares = new ArrayList<Gare>();

		Cursor cursor = null;
		try {
			cursor = db.query(true, "searched_gare_history INNER JOIN gares ON searched_gare_history.tr3a=gares.tr3a",
					new String[] { "gares.tr3a", "gares.name", "gares.type", "gares.horaires", "gares.mapAvailable",
							"gares.uic", "gares.uic_app_un" }, null, null, null, null, "searched_gare_history.searched_gare_history_id DESC",
					Integer.toString(5));

			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Gare gare = new Gare();
					gare.setCodeTR3A(cursor.getString(cursor.getColumnIndex("tr3a")));
					gare.setName(cursor.getString(cursor.getColumnIndex("name")));
					gare.setType(cursor.getString(cursor.getColumnIndex("type")));
					gare.setHoraires(cursor.getString(cursor.getColumnIndex("horaires")));
					gare.setMapAvailable((cursor.getInt(cursor.getColumnIndex("mapAvailable")) != 0));
					gare.setUicCarto(cursor.getString(cursor.getColumnIndex("uic")));
					gare.setCodeSNCF(cursor.getString(cursor.getColumnIndex("uic_app_un")));
					gares.add(gare);
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return gares;
	}

	/**
	 * Appends one history row; a null gare gives a row with a NULL code. The history is not
	 * trimmed here, and any exception ends the transaction without committing.
	 */
	public void addSearchedGare(Gare gare) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			String SQL_GET_MAX_POSITION = "SELECT max(position) FROM favoris";
			Cursor maxPositionCursor = db.rawQuery(SQL_GET_MAX_POSITION, null);
			maxPositionCursor.moveToFirst();
			maxPositionCursor.close();

			ContentValues values = new ContentValues();
			if (gare != null)
				values.put("tr3a", gare.getCodeTR3A());
			db.insertOrThrow("searched_gare_history", null, values);
			db.setTransactionSuccessful();

		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
	}

	// Ascenseurs
	public long addAscenseur(String tr3a, boolean checked) {
		SQLiteDatabase db = this.getWritableDatabase();
		return addAscenseur(db, tr3a, checked);
	}

	/**
	 * Inserts only for stations that isAscenseurGare confirms and returns the new row id;
	 * otherwise it returns -1 without writing.
	 */
	public long addAscenseur(SQLiteDatabase db, String tr3a, boolean checked) {
		long id = -1;

		if (isAscenseurGare(tr3a)) {
			ContentValues cv = new ContentValues();
			cv.put("tr3a", tr3a);
			cv.put("checked", checked);
			id = db.insert("ascenseurs", null, cv);
		}

		return id;
	}

	public List<AscenseursFav> getAscenseurs() {
		SQLiteDatabase db = this.getReadableDatabase();
		return getAscenseurs(db);
	}

	/**
	 * Tracked elevators with their station names. The inner join drops rows whose code matches no
	 * station.
	 */
	public List<AscenseursFav> getAscenseurs(SQLiteDatabase db) {
		List<AscenseursFav> l = new ArrayList<AscenseursFav>();

		String rawQuery = "SELECT DISTINCT ascenseurs.id_ascenseur, ascenseurs.tr3a, ascenseurs.checked, gares.name FROM ascenseurs INNER JOIN gares ON ascenseurs.tr3a = gares.tr3a;";

		Cursor c = db.rawQuery(rawQuery, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			AscenseursFav a = new AscenseursFav();
			a.setIdAscenseur(c.getInt(c.getColumnIndex("id_ascenseur")));
			a.setTr3a(c.getString(c.getColumnIndex("tr3a")));
			a.setChecked((c.getInt(c.getColumnIndex("checked")) != 0));
			a.setGareName(c.getString(c.getColumnIndex("name")));
			l.add(a);
			c.moveToNext();
		}
		c.close();
		return l;
	}

	/**
	 * True when at least one tracking row exists for the code.
	 */
	public boolean hasAscenseur(String tr3a) {
		SQLiteDatabase db = this.getReadableDatabase();
		String SQL_HAS_ASCENSEUR = "SELECT COUNT(*) FROM ascenseurs WHERE tr3a = ?";
		return DatabaseUtils.longForQuery(db, SQL_HAS_ASCENSEUR, new String[] { tr3a }) != 0;
	}

	/**
	 * Counts POIs at the station that belong to the enseigne that special_poi keys 'ascenseur'.
	 * The aggregate returns one row, which the loop reads.
	 */
	public boolean isAscenseurGare(String tr3a) {
		SQLiteDatabase db = this.getReadableDatabase();
		int res = 0;

		Cursor cursor = db
				.rawQuery("SELECT COUNT(*) FROM special_poi INNER JOIN enseignes ON enseignes.id_enseigne = special_poi.id_enseigne\n"
						+ " INNER JOIN pois ON pois.id_enseigne = enseignes.id_enseigne\n"
						+ "WHERE special_poi.key = 'ascenseur' AND pois.tr3a = ?", new String[] { tr3a });
		while (cursor.moveToNext()) {
			res = cursor.getInt(0);
		}
		cursor.close();

		return (res != 0);
	}

	/**
	 * Sets the checked flag on every tracking row of the station.
	 */
	public void updateAscenseurChecked(String tr3a, boolean checked) {
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("checked", checked);
		db.update("ascenseurs", cv, "tr3a = ?", new String[] { tr3a });
	}

	/**
	 * True when at least one tracking row of the station was deleted.
	 */
	public boolean removeAscenseur(String tr3a) {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.delete("ascenseurs", "tr3a = ?", new String[] { tr3a }) > 0;
	}

	public AscenseursFav getAscenseur(String tr3a) {
		SQLiteDatabase db = this.getReadableDatabase();
		return getAscenseur(tr3a, db);
	}

	/**
	 * Returns an empty AscenseursFav, not null, when the station is not tracked or not in gares.
	 */
	public AscenseursFav getAscenseur(String tr3a, SQLiteDatabase db) {
		AscenseursFav res = new AscenseursFav();
		String rawQuery = "SELECT DISTINCT ascenseurs.id_ascenseur, ascenseurs.tr3a, ascenseurs.checked, gares.name FROM ascenseurs INNER JOIN gares ON ascenseurs.tr3a = gares.tr3a WHERE gares.tr3a = ?;";

		Cursor c = db.rawQuery(rawQuery, new String[] { tr3a });
		if (c.moveToFirst()) {
			res.setIdAscenseur(c.getInt(c.getColumnIndex("id_ascenseur")));
			res.setTr3a(c.getString(c.getColumnIndex("tr3a")));
			res.setChecked((c.getInt(c.getColumnIndex("checked")) != 0));
			res.setGareName(c.getString(c.getColumnIndex("name")));
		}
		c.close();
		return res;
	}

	//Itineraires
	public void addLatestSearch(InfoHolderLieu latestSearch) {

		// Records a search with the current Unix time, saves both places, then trims the history
		// to the latest entries. The ids are read before the null checks below, so both places
		// must be non-null.
		SQLiteDatabase db = this.getWritableDatabase();

		String SQL_INSERT_LATEST_SEARCH = "INSERT INTO latest_search_itineraire (id_lieu_depart, id_lieu_arrivee ,search_date) VALUES (?, ?, strftime('%s','now'));";


		//insert searched lieu
		db.execSQL(SQL_INSERT_LATEST_SEARCH, new Object[]{latestSearch.getDepart().getId(),latestSearch.getArrivee().getId()});

		//save lieu
		if (latestSearch.getDepart() != null) {
			saveLieu(latestSearch.getDepart());
		}

		if (latestSearch.getArrivee() != null) {
			saveLieu(latestSearch.getArrivee());
		}


		//trim table
		trimLatestSearches();
	}

	/**
	 * Sets the search time of every row for this pair to now, moving them up in the history.
	 */
	public void updateLatestSearch(InfoHolderLieu latestSearch) {

		SQLiteDatabase db = this.getWritableDatabase();

		String SQL_UPDATE_LATEST_SEARCH = "UPDATE latest_search_itineraire SET search_date = strftime('%s','now') WHERE id_lieu_depart = ? AND id_lieu_arrivee = ?;";


		db.execSQL(SQL_UPDATE_LATEST_SEARCH, new Object[]{latestSearch.getDepart().getId(),latestSearch.getArrivee().getId()});

	}

	/**
	 * Deletes every history row for this pair.
	 */
	public void deleteLatestSearch(InfoHolderLieu latestSearch) {

		SQLiteDatabase db = this.getWritableDatabase();

		String SQL_UPDATE_LATEST_SEARCH = "DELETE FROM latest_search_itineraire WHERE id_lieu_depart = ? AND id_lieu_arrivee = ?;";


		db.execSQL(SQL_UPDATE_LATEST_SEARCH, new Object[]{latestSearch.getDepart().getId(),latestSearch.getArrivee().getId()});

	}

	/**
	 * Reads the stored row for the pair. When several rows match the last one read wins, and when
	 * none match the ItiHisto fields stay unset. search_date is stored through setPosition.
	 */
	public ItiHisto getLatestSearch(InfoHolderLieu latestSearch) {

		ItiHisto histo = new ItiHisto();

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.query(
				"latest_search_itineraire",
				new String[]{"id_lieu_depart", "id_lieu_arrivee", "search_date"},
				"id_lieu_depart = ? AND id_lieu_arrivee = ?",
				new String[]{latestSearch.getDepart().getId(),latestSearch.getArrivee().getId()},
				null,
				null,
				null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			histo.setId_lieu_depart(cursor.getString(cursor.getColumnIndex("id_lieu_depart")));
			histo.setId_lieu_arrivee(cursor.getString(cursor.getColumnIndex("id_lieu_arrivee")));
			histo.setPosition(cursor.getLong(cursor.getColumnIndex("search_date")));
			cursor.moveToNext();
		}
		cursor.close();

		return histo;
	}


	/**
	 * Inserts a history row directly, using the object's position value as search_date and without
	 * trimming.
	 */
	public long insertItiHisto(ItiHisto itiHisto){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id_lieu_depart",itiHisto.getId_lieu_depart());
		values.put("id_lieu_arrivee",itiHisto.getId_lieu_arrivee());
		values.put("search_date",itiHisto.getPosition());
		long idEntity = db.insert("latest_search_itineraire", null, values);
		return idEntity;
	}

	/**
	 * Rows are kept by search_date value, so rows whose timestamp equals one of the five latest
	 * all survive. For example, two searches in the same second can leave six rows.
	 */
	public void trimLatestSearches() {

		SQLiteDatabase db = this.getWritableDatabase();

		// keep only the 5 most recent searches
		String SQL_UPDATE_LATEST_SEARCH = "DELETE FROM latest_search_itineraire WHERE search_date NOT IN (SELECT search_date FROM latest_search_itineraire ORDER BY search_date DESC LIMIT 5);";


		db.execSQL(SQL_UPDATE_LATEST_SEARCH);
	}


	/**
	 * Places from recent searches, used either as departure or arrival, newest first. The given id
	 * is left out, and at most five distinct places are returned. ignoreIdLieu is bound as the
	 * only argument.
	 */
	public List<Lieu> getRecentLieux(String ignoreIdLieu) {

		List<Lieu> recentLieux = new ArrayList<Lieu>();
		String[] lieucolumns = { "lieu.id_lieu", "lieu.area_external_code", "lieu.latitude", "lieu.longitude", "lieu.nom", "lieu.type", "lieu.code_tr3a" };


		StringBuilder columns = new StringBuilder();
		for (int i = 0; i < lieucolumns.length; i++) {
			columns.append(lieucolumns[i]);

			if (i < lieucolumns.length - 1)
				columns.append(",");
		}

		SQLiteDatabase db = this.getReadableDatabase();


		String SQL_GET_RECENT_LIEUX = "SELECT DISTINCT t1.id_lieu,t1.area_external_code,t1.latitude,t1.longitude,t1.nom,t1.type,t1.code_tr3a  " +
				"    FROM (   " +
				"        SELECT lieu.id_lieu,lieu.area_external_code,lieu.latitude,lieu.longitude,lieu.nom,lieu.type,lieu.code_tr3a , search_date   " +
				"        FROM latest_search_itineraire  " +
				"        INNER JOIN lieu ON (id_lieu_depart = lieu.id_lieu)  " +
				"        UNION ALL  " +
				"       SELECT lieu.id_lieu,lieu.area_external_code,lieu.latitude,lieu.longitude,lieu.nom,lieu.type,lieu.code_tr3a, search_date   " +
				"        FROM latest_search_itineraire  " +
				"        INNER JOIN lieu ON (id_lieu_arrivee = lieu.id_lieu)  " +
				"        ORDER BY search_date desc   " +
				"   ) t1 WHERE t1.id_lieu <> ? LIMIT 5;";


		//Execute SQL


		Cursor cursor = db.rawQuery(SQL_GET_RECENT_LIEUX, new String[]{ignoreIdLieu});

		while (cursor.moveToNext()) {
			Lieu lieu = new Lieu();

			lieu.setId(cursor.getString(cursor.getColumnIndex("id_lieu")));
			lieu.setAreaExternalCode(cursor.getString(cursor.getColumnIndex("area_external_code")));
			lieu.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			lieu.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
			lieu.setNom(cursor.getString(cursor.getColumnIndex("nom")));
			lieu.setType(cursor.getString(cursor.getColumnIndex("type")));
			lieu.setCodeTR3A(cursor.getString(cursor.getColumnIndex("code_tr3a")));

			recentLieux.add(lieu);
		}
		cursor.close();
		return recentLieux;
	}

	/**
	 * The five latest searches whose departure and arrival places are both stored, newest first.
	 * Each place's columns are aliased with a prefix so the two joins of lieu can be read apart.
	 */
	public Historique getHistorique() {
		Historique historique = new Historique();
		List<InfoHolderLieu> infoHolderList = new ArrayList<InfoHolderLieu>();

		String[] columns = { "id_lieu", "area_external_code", "latitude", "longitude", "nom", "type", "code_tr3a" };

		StringBuilder columnsDepart = new StringBuilder();
		StringBuilder columnsArrivee = new StringBuilder();

		// Builds entries such as "depart.nom as depart_nom" joined by commas, which the reads
		// below look up by name.
		for (int i = 0; i < columns.length; i++) {
			columnsDepart.append("depart.");
			columnsDepart.append(columns[i]);
			columnsDepart.append(" as depart_");
			columnsDepart.append(columns[i]);
			if (i < columns.length - 1)
				columnsDepart.append(",");
		}

		for (int i = 0; i < columns.length; i++) {
			columnsArrivee.append("arrivee.");
			columnsArrivee.append(columns[i]);
			columnsArrivee.append(" as arrivee_");
			columnsArrivee.append(columns[i]);
			if (i < columns.length - 1)
				columnsArrivee.append(",");
		}

		String sql = "SELECT " + columnsDepart.toString() + ", " + columnsArrivee.toString() + " , search_date FROM "
				+ "latest_search_itineraire INNER JOIN lieu depart ON (id_lieu_depart = depart.id_lieu) "
				+ "INNER JOIN lieu arrivee ON (id_lieu_arrivee = arrivee.id_lieu) ORDER BY search_date desc LIMIT 5";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			Lieu departure = new Lieu();
			departure.setId(cursor.getString(cursor.getColumnIndex("depart_id_lieu")));
			departure.setAreaExternalCode(cursor.getString(cursor.getColumnIndex("depart_area_external_code")));

			departure.setLatitude(cursor.getDouble(cursor.getColumnIndex("depart_latitude")));
			departure.setLongitude(cursor.getDouble(cursor.getColumnIndex("depart_longitude")));
			departure.setNom(cursor.getString(cursor.getColumnIndex("depart_nom")));
			departure.setType(cursor.getString(cursor.getColumnIndex("depart_type")));
			departure.setCodeTR3A(cursor.getString(cursor.getColumnIndex("depart_code_tr3a")));

			Lieu arrivee = new Lieu();
			arrivee.setId(cursor.getString(cursor.getColumnIndex("arrivee_id_lieu")));
			arrivee.setAreaExternalCode(cursor.getString(cursor.getColumnIndex("arrivee_area_external_code")));

			arrivee.setLatitude(cursor.getDouble(cursor.getColumnIndex("arrivee_latitude")));
			arrivee.setLongitude(cursor.getDouble(cursor.getColumnIndex("arrivee_longitude")));
			arrivee.setNom(cursor.getString(cursor.getColumnIndex("arrivee_nom")));
			arrivee.setType(cursor.getString(cursor.getColumnIndex("arrivee_type")));
			arrivee.setCodeTR3A(cursor.getString(cursor.getColumnIndex("arrivee_code_tr3a")));

			InfoHolderLieu infoHolder = new InfoHolderLieu(departure, arrivee);
			infoHolderList.add(infoHolder);
		}
		cursor.close();
		historique.setHistorique(infoHolderList);
		return historique;
	}
}
