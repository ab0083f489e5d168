/*
 * Tests of the rules behind the start jobs, each on a MainActivity or SplashActivity set up with
 * chosen init parameters. mandatory() replaces the parameters with a single version and asks the
 * activity whether an update is mandatory. popup() builds pop-ups from JSON and shown() collects
 * the titles that showPopupsForRubric shows. activeRow() reads the drawer's active row from
 * content descriptions, and interstitial() starts the splash with the interstitial switched on.
 * forget() also empties the stored pop-ups between tests.
 */
package com.teldatec.sncf.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.teldatec.sncf.R;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.activities.SplashActivity;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.application.AppStart;
import com.teldatec.sncf.application.AppTestCase;
import com.teldatec.sncf.beans.InitParamsPopup;
import com.teldatec.sncf.fragments.infostrafic.InfosTraficFragment;
import com.teldatec.sncf.fragments.mytrips.MyTripsFragment;
import com.teldatec.sncf.provider.AppParamsStoreImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The rules the start jobs rest on: the mandatory-update compare, the pop-up rules, the drawer's position stack, the interstitial. */
public class StartRulesTest extends AppTestCase {

    @Override
    public void forget() throws Exception {
        super.forget();
        // Emptied after the base reset, so pop-ups from a test do not show in the next.
        AppParamsStoreImpl.getInstance().setPopups(new ArrayList<>());
    }

    private static boolean mandatory(MainActivity main, String version) {
        Map<String, String> params = new HashMap<>();
        // With a null version the map stays empty, so the key is absent and not null.
        if (version != null) params.put("androidMandatoryUpdateVersion", version);
        // setParams replaces all parameters, not just this one.
        AppParamsStoreImpl.getInstance().setParams(params);
        return main.isUpdateMandatory();
    }

    @Test
    public void mandatoryUpdateComparesTheVersionWithTheAppsOwn() throws Exception {
        MainActivity main = StartJobsTest.start();
        // With the parameters as the server served them, no update is required.
        assertFalse("blocked by the server's config", main.isUpdateMandatory());
        // the app is 3.0.0: parts compared one by one, missing parts count as 0
        assertFalse(mandatory(main, null));
        assertFalse(mandatory(main, "3.0.0.0"));
        // The first part decides: 2 < 3, so the 10 after it does not count.
        assertFalse(mandatory(main, "2.10.0.0"));
        // Equal up to the fourth part, where 1 > 0.
        assertTrue(mandatory(main, "3.0.0.1"));
        // The second part is 1 > 0; the missing third part counts as 0.
        assertTrue(mandatory(main, "3.1"));
        // 10 > 3 as numbers, although as strings "10" sorts before "3".
        assertTrue(mandatory(main, "10"));
        // With no parameters at all, no update is required.
        AppParamsStoreImpl.getInstance().setParams(null);
        assertFalse("blocked by its own default", main.isUpdateMandatory());

        Map<String, String> params = new HashMap<>();
        params.put("androidMandatoryUpdateVersion", "3.0.1");
        params.put("mandatoryUpdateText", "Nouvelle version requise");
        AppParamsStoreImpl.getInstance().setParams(params);
        // 3.0.1 is above 3.0.0, so the new activity shows the blocking dialog during setup.
        MainActivity blocked = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Nouvelle version requise", shadowOf(dialog).getMessage().toString());
        // The dialog cannot be cancelled.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(blocked.getString(R.string.btn_update), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the tap the dialog still shows, so the app stays blocked.
        assertTrue(dialog.isShowing());
        // The tap opens the store page of the app's package.
        assertEquals("market://details?id=com.teldatec.sncf", shadowOf(blocked).getNextStartedActivity().getDataString());
    }

    private static InitParamsPopup popup(int id, int repetition, String rubrics, int expiryDays, boolean on,
                                         String button, String keyword, String url) throws Exception {
        // Every field is put as a string; the expiry date is now plus expiryDays days, so -1 gives
        // yesterday (expired) and 3 gives three days ahead.
        return new InitParamsPopup(new JSONObject().put("NS_alertePopupId", "" + id)
                .put("NS_alertePopupRepetition", "" + repetition).put("NS_alertePopupRubrics", rubrics)
                .put("NS_alertePopupTitle", "Annonce " + id).put("NS_alertePopupContent", "<p>Texte " + id + "</p>")
                .put("NS_alertePopupButton", button).put("NS_alertePopupKeyword", keyword).put("NS_alertePopupUrl", url)
                .put("NS_alertePopup", "" + on).put("NS_alertePopupExpiryDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        Locale.FRANCE).format(System.currentTimeMillis() + expiryDays * 86400000L)));
    }

    /** Titles of the pop-ups that showPopupsForRubric shows now. */
    private static List<String> shown(int rubric, MainActivity main) {
        // Counting the dialogs shown before the call lets the loop below take only those that this
        // call showed.
        int before = ShadowDialog.getShownDialogs().size();
        // The pop-ups for the rubric are shown on the given activity.
        AppHelper.showPopupsForRubric(rubric, main);
        List<String> titles = new ArrayList<>();
        for (int i = before; i < ShadowDialog.getShownDialogs().size(); i++) {
            titles.add(shadowOf((AlertDialog) ShadowDialog.getShownDialogs().get(i)).getTitle().toString());
        }
        return titles;
    }

    @Test
    public void popupShowsForItsRubricsWhileValidOnceUnlessRepeated() throws Exception {
        MainActivity main = StartJobsTest.start();
        // A mutable list, so the store can change it as pop-ups are shown.
        AppParamsStoreImpl.getInstance().setPopups(new ArrayList<>(Arrays.asList(
                popup(5, 0, "6,7", 3, true, "Voir", "URL_STORE", ""),
                popup(6, 0, "7", -1, true, "", "", ""),     // expired
                popup(7, 0, "7", 3, false, "", "", ""),     // switched off
                popup(8, 1, "9", 3, true, "Lire", "", "http://localhost/avis.html"))));
        // Rubric 8 is in no pop-up's list, so nothing shows.
        assertEquals("[]", shown(8, main).toString());
        // Rubric 7 matches pop-ups 5, 6 and 7, but 6 has expired and 7 is switched off, so only 5
        // shows.
        assertEquals("[Annonce 5]", shown(7, main).toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Texte 5", shadowOf(dialog).getMessage().toString().trim());
        // The negative button reads "Fermer", while the positive one carries the pop-up's own
        // button text.
        assertEquals("Fermer", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Keyword URL_STORE makes the positive button open the app's store page.
        assertEquals("market://details?id=com.teldatec.sncf", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals("shown once", "[]", shown(6, main).toString());

        // Pop-up 8 has repetition 1 and shows again on a second visit.
        assertEquals("[Annonce 8]", shown(9, main).toString());
        assertEquals("repeated", "[Annonce 8]", shown(9, main).toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no keyword, the positive button opens the pop-up's own URL.
        assertEquals("http://localhost/avis.html", shadowOf(main).getNextStartedActivity().getDataString());
        // only the last pop-up shown is remembered
        assertEquals("[Annonce 5]", shown(6, main).toString());
    }

    /** The drawer row shown as the active one, or null. */
    private static String activeRow(MainActivity main) {
        ListView list = main.findViewById(R.id.listViewDrawer);
        // Each row's view is built from the adapter, and the row whose content description ends
        // with the active suffix is returned without that suffix.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CharSequence description = list.getAdapter().getView(i, null, list).getContentDescription();
            if (description.toString().endsWith(" onglet actif bouton")) {
                return description.toString().replace(" onglet actif bouton", "");
            }
        }
        // No row carries the suffix.
        return null;
    }

    @Test
    public void drawerRowFollowsTheSectionsOnTheBackStack() throws Exception {
        MainActivity main = StartJobsTest.start();
        // After start, the home's row is the active one.
        assertEquals("Mes trajets", activeRow(main));
        StartJobsTest.section(main, 1);
        StartJobsTest.section(main, 6);
        StartJobsTest.section(main, 6); // the section shown: nothing is pushed
        assertEquals("Configuration", activeRow(main));
        // The first back press returns to Infos trafic, and its row becomes active again.
        main.onBackPressed();
        AppStart.idle();
        assertEquals("Infos trafic", activeRow(main));
        assertTrue(AppStart.shown(main) instanceof InfosTraficFragment);
        main.onBackPressed();
        AppStart.idle();
        assertEquals("Mes trajets", activeRow(main));
        assertTrue(AppStart.shown(main) instanceof MyTripsFragment);
        main.getNavigationDrawer().popPosition(); // the last position stays
        assertEquals("Mes trajets", activeRow(main));
        main.findViewById(R.id.a_propos).performClick();
        // "À propos" is not a drawer row, so no row is active.
        assertNull(activeRow(main));
    }

    /** SplashActivity once its delay has passed and it shows the interstitial that these init parameters switch on. */
    private static SplashActivity interstitial(String... params) throws Exception {
        AppStart.settle(); // the Application's own init parameters have arrived
        Map<String, String> config = new HashMap<>();
        // The interstitial is switched on, and the remaining arguments are read as key, value
        // pairs; for example ("NS_interstitielId", "2") adds that id.
        config.put("NS_displayInterstitiel", "true");
        for (int i = 0; i < params.length; i += 2) config.put(params[i], params[i + 1]);
        // The whole parameter set is replaced, after settle(), so the Application's own parameters
        // cannot overwrite it.
        AppParamsStoreImpl.getInstance().setParams(config);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until the interstitial layout is visible.
        AppStart.waitFor(() -> splash.findViewById(R.id.layoutInterstitiel).getVisibility() == View.VISIBLE);
        return splash;
    }

    private static int storedInterstitial(SplashActivity splash) {
        // Returns -1 when no interstitial id is stored.
        return PreferenceManager.getDefaultSharedPreferences(splash).getInt("com.teldatec.sncf.shared_preferences_id_interstitiel", -1);
    }

    @Test
    public void interstitialWithoutRepetitionShowsAndClosesThroughItsTimer() throws Exception {
        SplashActivity splash = interstitial("NS_interstitielId", "2", "NS_interstitielDisplayDuration", "30");
        // A numeric id is stored when the interstitial shows.
        assertEquals(2, storedInterstitial(splash));
        splash.findViewById(R.id.btnClose).performClick();
        // Closing finishes the splash, and MainActivity is started.
        AppStart.waitFor(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interstitialWithoutNumericIdShows() throws Exception {
        SplashActivity splash = interstitial("NS_interstitielId", "bienvenue", "NS_interstitielRepetition", "0");
        // The non-numeric id "bienvenue" is not stored, so the default -1 remains.
        assertEquals(-1, storedInterstitial(splash));
        splash.findViewById(R.id.btnClose).performClick();
        // Here MainActivity is already started when the click returns.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interstitialLinkStartsMainActivityOnce() throws Exception {
        SplashActivity splash = interstitial("NS_interstitielId", "3", "NS_interstitielRepetition", "0",
                "NS_interstitielDisplayDuration", "30");
        WebView text = splash.findViewById(R.id.contentInterstitiel);
        // The client takes the link over and returns true.
        assertTrue(shadowOf(text).getWebViewClient().shouldOverrideUrlLoading(text, "http://localhost/appli.html"));
        Thread.sleep(500); // the interrupted timer ends
        assertEquals("http://localhost/appli.html", shadowOf(splash).getNextStartedActivity().getDataString()); // the latest first
        // MainActivity follows the link's activity in the queue.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // No third start: MainActivity was started once.
        assertNull("MainActivity started again", shadowOf(splash).getNextStartedActivity());
    }
}
