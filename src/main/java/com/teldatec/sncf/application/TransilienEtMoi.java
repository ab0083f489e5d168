package com.teldatec.sncf.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.teldatec.cache.CacheType;
import com.teldatec.cache.HttpRequest;
import com.teldatec.cache.ProgressListener;
import com.teldatec.cache.RequestClient;
import com.teldatec.cache.RequestEntry;
import com.teldatec.cache.ServiceError;
import com.teldatec.cache.WireMessage;
import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.InitParamsRequest;
import com.teldatec.sncf.beans.Ligne;
import com.teldatec.sncf.beans.bus_substitution.RequestCheckBusSubstitution;
import com.teldatec.sncf.fragments.bussubstitution.listener.BusSubstitutionCheckListener;
import com.teldatec.sncf.migration.FavoritesMigration;
import com.teldatec.sncf.provider.AppParamsStoreImpl;
import com.teldatec.sncf.provider.GareProviderImpl;
import com.teldatec.sncf.provider.LigneProviderImpl;
import com.teldatec.sncf.provider.RefGareLigneProviderImpl;
import com.teldatec.sncf.tasks.PictoInitTask;
import com.teldatec.sncf.tasks.ServiceImportTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Application : au démarrage, met à jour les gares, les lignes et les lignes de chaque gare,
 * migre les anciens favoris, puis charge les paramètres d'initialisation et, avec eux, importe les
 * services et les pictogrammes des enseignes. Garde aussi les préférences de l'utilisateur (gare
 * épinglée, filtres des lignes de l'info trafic, pop-up d'épinglage, migration vers l'appli SNCF).
 */
public class TransilienEtMoi extends Application {

    private static final String PREF_PIN_DIALOG_ENABLED = "com.teldatec.sncf.pref_pin_dialog_enabled";
    private static final String PREF_USER_MIGRATION_ON_APP = "com.teldatec.sncf.pref_user_migration_on_app";
    private static final String PREF_USER_MIGRATION_FINISHED = "com.teldatec.sncf.pref_user_migration_finished";
    private static final String PREF_POPUP_MIGRATION_DISPLAYED = "com.teldatec.sncf.pref_popup_migration_displayed";
    // fichier des états des filtres de lignes, une clé "<type>_<idLigne>" par ligne
    private static final String FILTER_STATES_FILE = "com.teldatec.sncf.filter_states";

    private static TransilienEtMoi instance;

    private Tracker tracker;

    // lignes affichées dans les filtres de l'info trafic, par clé "<type>_<idLigne>"
    private Map<String, Ligne> filterLignes = new HashMap<>();

    public static TransilienEtMoi getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("avenir-heavy.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        RequestClient.getInstance().init(this);

        // données de référence
        GareProviderImpl.getInstance(this).refresh();
        LigneProviderImpl.getInstance(this).refresh();
        RefGareLigneProviderImpl.getInstance(this).refresh();

        FavoritesMigration.migrate(this);

        loadInitParameters();
    }

    /**
     * Charge les paramètres d'initialisation ; avec leur réponse, importe les services et les
     * pictogrammes depuis les adresses qu'ils donnent.
     */
    private void loadInitParameters() {
        HttpRequest request = new HttpRequest();
        request.setTarget(getString(R.string.getInitParameters));
        RequestEntry requestEntry = new RequestEntry(new ProgressListener() {

            @Override
            public void onProgress(WireMessage wireMessage, int id) {
                setConfigMap(wireMessage.getMap());
                AppParamsStoreImpl.getInstance().setPopups(new InitParamsRequest(wireMessage).getObject());
                importServices(getConfigMap().get("urlServicesEnseignes"));
                new PictoInitTask(TransilienEtMoi.this).execute(getConfigMap().get("urlImageEnseigne"));
            }

            @Override
            public void onError(ServiceError error, WireMessage request, int requestId) {
                // sans paramètres, rien n'est importé
            }
        }, request);
        RequestClient.getInstance().sendToUrl(this, CacheType.CacheType_CACHE_AND_UPDATE.getValue(), 0, requestEntry);
    }

    /**
     * Télécharge le fichier des services (compressé en gzip quand son nom finit par ".gz") et
     * l'importe en base.
     */
    private void importServices(String url) {
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... urls) {
                HttpURLConnection connection = null;
                InputStream in = null;
                try {
                    connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return null;
                    }
                    in = connection.getInputStream();
                    if (urls[0].endsWith(".gz")) {
                        in = new GZIPInputStream(in);
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                    return out.toString("UTF-8");
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }

            @Override
            protected void onPostExecute(String json) {
                if (json != null) {
                    new ServiceImportTask(TransilienEtMoi.this).execute(json);
                }
            }
        }.execute(url);
    }

    /**
     * Tracker Google Analytics de l'application, créé au premier appel.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return tracker;
    }

    /*
     * Paramètres d'initialisation (getInitParameters), ou leurs valeurs par défaut
     */

    public Map<String, String> getConfigMap() {
        return AppParamsStoreImpl.getInstance().getParams();
    }

    public void setConfigMap(Map<String, String> configMap) {
        AppParamsStoreImpl.getInstance().setParams(configMap);
    }

    /*
     * Préférences : gare épinglée (pined_station_sp) et sa destination (pined_station_dest_sp)
     */

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public boolean hasPreference(String key) {
        return getPreferences().contains(key);
    }

    /**
     * Vrai si la préférence key vaut value.
     */
    public boolean hasPreference(String value, String key) {
        return value != null && value.equals(getPreferences().getString(key, null));
    }

    public boolean matchesPreference(String value, String key) {
        return hasPreference(value, key);
    }

    public void savePreference(String value, String key) {
        getPreferences().edit().putString(key, value).apply();
    }

    public void removePreference(String key) {
        getPreferences().edit().remove(key).apply();
    }

    /**
     * La gare dont le code TR3A est dans la préférence key, ou null.
     */
    public Gare findGare(Context context, String key) {
        return GareProviderImpl.getInstance(context).getGare(getPreferences().getString(key, null));
    }

    public void clearPinnedStations() {
        getPreferences().edit().remove("pined_station_sp").remove("pined_station_dest_sp").apply();
    }

    /**
     * Vrai tant que l'utilisateur n'a pas demandé à ne plus voir la pop-up d'épinglage.
     */
    public boolean isPinDialogShown() {
        return getPreferences().getBoolean(PREF_PIN_DIALOG_ENABLED, true);
    }

    public void setPinDialogEnabled(boolean enabled) {
        getPreferences().edit().putBoolean(PREF_PIN_DIALOG_ENABLED, enabled).apply();
    }

    /*
     * Migration de l'utilisateur vers l'application SNCF (com.sncf.fusion)
     */

    public boolean isUserMigrationOnApp() {
        return getPreferences().getBoolean(PREF_USER_MIGRATION_ON_APP, false);
    }

    public boolean isUserMigrationFinished() {
        return getPreferences().getBoolean(PREF_USER_MIGRATION_FINISHED, false);
    }

    public void setUserMigrationFinished(boolean finished) {
        getPreferences().edit().putBoolean(PREF_USER_MIGRATION_FINISHED, finished).apply();
    }

    public boolean isPopUpMigrationDisplayed() {
        return getPreferences().getBoolean(PREF_POPUP_MIGRATION_DISPLAYED, false);
    }

    public void setPopUpMigrationDisplayed(boolean displayed) {
        getPreferences().edit().putBoolean(PREF_POPUP_MIGRATION_DISPLAYED, displayed).apply();
    }

    /*
     * Filtres des lignes de l'info trafic : cochée ou non, par type et id de ligne
     */

    private SharedPreferences getFilterStates() {
        return getSharedPreferences(FILTER_STATES_FILE, MODE_PRIVATE);
    }

    private static String filterKey(String type, String idLigne) {
        return type + "_" + idLigne;
    }

    /**
     * Vrai dès qu'un état de filtre a été enregistré.
     */
    public boolean hasFilterStates() {
        return !getFilterStates().getAll().isEmpty();
    }

    public boolean isFilterChecked(String type, String idLigne) {
        return getFilterStates().getBoolean(filterKey(type, idLigne), false);
    }

    /**
     * Retient les lignes affichées dans les filtres, dont saveFilterStates enregistre l'état.
     */
    public void saveLignes(List<Ligne> lignes) {
        for (Ligne ligne : lignes) {
            filterLignes.put(filterKey(ligne.getType(), ligne.getIdLigne()), ligne);
        }
    }

    /**
     * Enregistre l'état coché de chaque ligne retenue par saveLignes.
     */
    public void saveFilterStates() {
        SharedPreferences.Editor editor = getFilterStates().edit();
        for (Map.Entry<String, Ligne> entry : filterLignes.entrySet()) {
            editor.putBoolean(entry.getKey(), entry.getValue().isFilterInfoTraficChecked());
        }
        editor.apply();
    }

    /**
     * Avant le premier changement d'un filtre, enregistre l'état affiché de toutes les lignes, pour
     * que les autres lignes gardent le leur.
     */
    public void beginFilterUpdate() {
        if (!hasFilterStates()) {
            saveFilterStates();
        }
    }

    public void setLigneFilterChecked(String type, String idLigne, boolean checked) {
        getFilterStates().edit().putBoolean(filterKey(type, idLigne), checked).apply();
    }

    /**
     * Coche la ligne d'un nouveau favori. Sans état enregistré, les filtres partent déjà des lignes
     * des favoris : rien n'est écrit.
     */
    public void setTraficInfoChecked(String type, String idLigne, boolean checked) {
        if (hasFilterStates()) {
            setLigneFilterChecked(type, idLigne, checked);
        }
    }

    /*
     * Bus de substitution pendant les travaux
     */

    // dernière substitution reçue, reprise par l'écran des arrêts quand il n'en reçoit pas
    private RequestCheckBusSubstitution busSubstitution;

    /**
     * Demande si des bus remplacent les trains au départ de orig, vers dest ("" : toutes
     * destinations). Le listener reçoit la réponse, ou null en cas d'erreur.
     */
    public void checkBusSubstitution(final String orig, final String dest, Context context, final BusSubstitutionCheckListener listener) {
        HttpRequest request = new HttpRequest();
        request.setTarget(getString(R.string.target_check_bus_substitution));
        request.addMapEntry("origine", orig);
        if (!dest.isEmpty()) {
            request.addMapEntry("destination", dest);
        }
        RequestEntry requestEntry = new RequestEntry(new ProgressListener() {

            @Override
            public void onProgress(WireMessage wireMessage, int id) {
                busSubstitution = new RequestCheckBusSubstitution(wireMessage, orig, dest);
                listener.onBusSubstitutionChecked(busSubstitution);
            }

            @Override
            public void onError(ServiceError error, WireMessage request, int requestId) {
                listener.onBusSubstitutionChecked(null);
            }
        }, request);
        RequestClient.getInstance().send(context, requestEntry);
    }

    public RequestCheckBusSubstitution getBusSubstitution() {
        return busSubstitution;
    }
}
