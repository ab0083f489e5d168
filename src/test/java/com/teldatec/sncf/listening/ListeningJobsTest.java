/*
 * Drives MainActivity under Robolectric through the contact menu, the contact, opinion and meeting
 * forms, the apps list, the notification opt-ins and the QR-code scanner, and checks what each job
 * visibly does: dial intents, the fragment shown in the container or fullscreen slot, field
 * errors, store links, shared preferences and A4S device fields. Each test opens a screen, fills
 * and clicks views, then uses waitFor on asynchronous work before reading the requests the test
 * backend recorded under "crc", "avis" or "rdv". bookedElsewhere posts straight to that backend
 * under another mobile id, so a meeting slot can be taken between listing and submitting.
 */
package com.teldatec.sncf.listening;

import static com.teldatec.sncf.application.AppStart.app;
import static com.teldatec.sncf.application.AppStart.stored;
import static com.teldatec.sncf.application.AppStart.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.View;
import android.widget.*;

import com.ad4screen.sdk.A4S;
import com.teldatec.sncf.R;
import com.teldatec.sncf.TestBackend;
import com.teldatec.sncf.analytics.BarcodeScanView;
import com.teldatec.sncf.beans.AppSNCF;
import com.teldatec.sncf.fragments.*;
import com.teldatec.sncf.fragments.configuration.PushConfig;
import com.teldatec.sncf.fragments.listening.*;
import com.teldatec.sncf.fragments.moreapps.MoreAppsFragment;
import com.teldatec.sncf.fragments.reportproblem.ReportProblemFragment;
import com.teldatec.sncf.fragments.tutorial.TutorialFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * The jobs of the contact menu, the apps portal, the opt-ins and the QR-code report, from MainActivity.
 */
public class ListeningJobsTest extends ListeningScreens {

    @Test
    public void contactMenuCallsTheInitParameterNumbersAndOpensEachEntry() throws Exception {
        assertTrue(drawer(3) instanceof ListeningFragment);
        row(0);
        assertTrue(message().contains("09 00 00 00 00"));
        ok();
        // getNextStartedActivity consumes the intent it returns, so the later call for row 3 reads
        // only the dial started after the second confirmation.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:09 00 00 00 00", call.getDataString());
        row(3);
        assertTrue(message().contains("08 00 00 00 00"));
        ok();
        assertEquals("tel:08 00 00 00 00", shadowOf(main).getNextStartedActivity().getDataString());

        row(1);
        assertTrue(shown(R.id.container) instanceof TransilienListeningWriteUsFragment);
        // Going back returns to the contact menu, so the next row can be clicked.
        main.onBackPressed();
        row(2);
        assertTrue(shown(R.id.fullscreen_fragment) instanceof BoutonCallFragment);
        main.onBackPressed();
        // Row 4 shows the scanner tutorial in the fullscreen slot until LEARNED is set, as
        // firstVisitShowsTheScannerTutorial checks; setting it first leads straight to the report
        // screen.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(LEARNED, true).apply();
        row(4);
        assertTrue(shown(R.id.container) instanceof ReportProblemFragment);
    }

    @Test
    public void contactFormRefusesMissingOrMalformedFieldsAndSendsACompleteOne() throws Exception {
        drawer(3);
        row(1);
        View form = shown(R.id.container).getView();
        // Submitting the empty form must mark each of the eight required fields below.
        click(form, R.id.btnValidate);
        for (int field : new int[]{R.id.editComment, R.id.ligneError, R.id.motifDemandeError, R.id.typeDemandeError,
                R.id.editMail, R.id.editSurname, R.id.editName, R.id.errorCivilite}) {
            assertNotNull(error(form, field));
        }
        // the checks run from the bottom up: the topmost missing field keeps the focus
        assertTrue(form.findViewById(R.id.errorCivilite).isFocused());

        ((RadioGroup) form.findViewById(R.id.civilite)).check(R.id.civiliteMiss);
        type(form, R.id.editName, "Martin");
        type(form, R.id.editSurname, "Léa");
        // An address with no dot after the "@" is filled in but still fails, and the later
        // assertion expects the format message rather than the required-field one.
        type(form, R.id.editMail, "lea.martin@exemple");
        // The spinner positions are matched by the labels checked below: type 1, motif 3 and ligne
        // 2.
        select(form, R.id.spinnerTypeDemande, 1);
        select(form, R.id.spinnerMotifDemande, 3);
        select(form, R.id.spinnerLigne, 2);
        type(form, R.id.editComment, "Quai sale ce matin.");
        click(form, R.id.btnValidate);
        assertEquals(app().getString(R.string.error_mail_format), error(form, R.id.editMail).toString());

        type(form, R.id.editMail, "lea.martin@exemple.fr");
        click(form, R.id.btnValidate);
        waitFor(() -> message().equals(app().getString(R.string.form_ok)));
        // One recorded request proves the two refused submissions sent nothing.
        JSONArray sent = new JSONArray(stored("crc"));
        assertEquals(1, sent.length());
        // Pairs of key and expected value; "gare" is expected as an empty string since the form
        // fills no station.
        String[] expected = {"civilite", "Madame", "nom", "Martin", "prenom", "Léa", "email", "lea.martin@exemple.fr",
                "typeDemande", "Réclamation", "motif", "Propreté", "ligne", "Ligne L", "gare", "", "message", "Quai sale ce matin."};
        // Steps by two, reading the key at i and its value at i + 1; i = 0 checks that "civilite"
        // is "Madame", which the civiliteMiss radio button sends.
        for (int i = 0; i < expected.length; i += 2) assertEquals(expected[i + 1], sent.getJSONObject(0).getString(expected[i]));
        // Dismissing the success dialog must bring back the contact menu.
        ok();
        assertTrue(shown(R.id.container) instanceof ListeningFragment);
    }

    @Test
    public void opinionFormSendsTheOpinion() throws Exception {
        View form = open(new TransilienListeningOpinionFragment());
        // Position 2 of the type spinner is sent as "J'ai une suggestion".
        select(form, R.id.spinnerTypeDemande, 2);
        type(form, R.id.editTextMail, "paul@exemple.fr");
        type(form, R.id.editTextComment, "Un widget pour mes trajets ?");
        click(form, R.id.btnValidate);
        waitFor(() -> message().equals(app().getString(R.string.opinion_validate_pop_text)));
        JSONObject sent = new JSONArray(stored("avis")).getJSONObject(0);
        assertEquals("J'ai une suggestion", sent.getString("typeDemande"));
        assertEquals("paul@exemple.fr", sent.getString("email"));
        assertEquals("Un widget pour mes trajets ?", sent.getString("message"));
    }

    /** Another user books the slot (day dd/MM/yyyy, time HHhmm). */
    static void bookedElsewhere(String tr3a, String day, String time) throws Exception {
        // The day and time are parsed together, "HH'h'mm" taking a literal h, so "10h30" reads as
        // 10:30.
        Date start = new SimpleDateFormat("dd/MM/yyyy HH'h'mm").parse(day + " " + time);
        // The start is sent with milliseconds and a zone offset, the same shape the test later
        // finds in the app's own request ("T14:00:00.000").
        JSONObject map = new JSONObject().put("tr3a", tr3a).put("start", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(start));
        HttpURLConnection post = (HttpURLConnection) new URL(TestBackend.odsUrl()).openConnection();
        post.setDoOutput(true);
        // A mobile id other than the app's own makes the backend record the booking as another
        // user's.
        post.setRequestProperty("ods-mobile-id", "autre-usager");
        // The body is an array holding one request whose target is "target_set_rdv" and whose map
        // carries the station code and start.
        post.getOutputStream().write(new JSONArray().put(new JSONObject().put("target", "target_set_rdv").put("map", map)).toString().getBytes("UTF-8"));
        // The "\A" delimiter makes the Scanner read the whole response; "data":true is expected,
        // so the booking must have gone through.
        assertTrue(new Scanner(post.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"data\":true"));
    }

    @Test
    public void meetingRequestRefusesATakenSlotAndBooksAFreeOne() throws Exception {
        View form = meeting("Paris Saint-Lazare", "SLZ");
        // the only station is chosen at once; its free slots are listed by day, then by time
        waitFor(() -> items(form, R.id.spinner_date_rdv).size() > 1);
        List<String> days = items(form, R.id.spinner_date_rdv);
        assertEquals("Date*", days.get(0));
        // A set of the same size as the list shows no day is listed twice.
        assertEquals(days.size(), new HashSet<>(days).size());
        String day = days.get(days.size() - 1);
        select(form, R.id.spinner_date_rdv, days.size() - 1);
        assertEquals(Arrays.asList("Horaire*", "09h00", "10h30", "14h00", "16h30"), items(form, R.id.spinner_heure_rdv));
        // Index 2 is "10h30", the slot bookedElsewhere takes just before the submit.
        select(form, R.id.spinner_heure_rdv, 2);
        select(form, R.id.spinner_motif_rdv, 2);
        type(form, R.id.editName, "Durand");
        type(form, R.id.editSurname, "Marc");
        type(form, R.id.editMail, "marc.durand@exemple.fr");
        type(form, R.id.edit_phone, "0600000000");
        bookedElsewhere("SLZ", day, "10h30");
        click(form, R.id.btn_validate);
        // The taken slot is refused with a toast, and the day spinner is reloaded with the chosen
        // day still offered.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("plus disponible")
                && items(form, R.id.spinner_date_rdv).contains(day));
        // No meeting request may have been recorded for the refused slot.
        assertNull(stored("rdv"));

        // loaded again, the slots no longer offer the taken one
        select(form, R.id.spinner_date_rdv, items(form, R.id.spinner_date_rdv).indexOf(day));
        assertEquals(Arrays.asList("Horaire*", "09h00", "14h00", "16h30"), items(form, R.id.spinner_heure_rdv));
        // After the reload index 2 is "14h00", which is why the stored start must contain T14:00.
        select(form, R.id.spinner_heure_rdv, 2);
        select(form, R.id.spinner_motif_rdv, 2);
        click(form, R.id.btn_validate);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("bien été envoyé"));
        JSONObject sent = new JSONArray(stored("rdv")).getJSONObject(0);
        assertEquals("SLZ", sent.getString("tr3a"));
        // Position 2 of the motif spinner is sent as "Accessibilité".
        assertEquals("Accessibilité", sent.getString("motif"));
        assertEquals("0600000000", sent.getString("phone"));
        assertTrue(sent.getString("start").contains("T14:00:00.000"));
    }

    @Test
    public void appsListShowsTheAndroidAppsAndOpensOne() throws Exception {
        assertTrue(drawer(5) instanceof MoreAppsFragment);
        ListView list = (ListView) main.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Exactly two rows are expected once the list has loaded.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Trafic Île-de-France", ((AppSNCF) list.getAdapter().getItem(0)).getName());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Assistant voyage", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // The app at row 1 is not installed, so clicking it opens its store page.
        list.performItemClick(row, 1, 1);
        assertEquals("market://details?id=com.example.voyage", shadowOf(main).getNextStartedActivity().getDataString());
        // an installed app without a launcher screen opens nothing
        PackageInfo trafic = new PackageInfo();
        trafic.packageName = "com.example.trafic";
        shadowOf(app().getPackageManager()).installPackage(trafic);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Neither a launch nor a store page may start for that installed app.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void notificationOptInsAreSavedAndSentToA4S() throws Exception {
        click(drawer(6).getView(), R.id.push_notif_btn);
        Fragment config = shown(R.id.container);
        assertTrue(config instanceof PushConfig);
        int[] switches = {R.id.switch_geoloc_trajet, R.id.switch_notif_partenaire, R.id.switch_notif_gare, R.id.switch_notif_jeu_concours};
        String[] prefs = {"geoloc", "partenaire", "gare", "jeu_concours"};
        String[] fields = {"optin_geofencing", "optin_msg_partenaires", "optin_msg_transilien", "optin_msg_jeu_concours"};
        // The A4S device fields are read by reflection from its deviceInfo bundle.
        Bundle deviceInfo = ReflectionHelpers.getField(A4S.get(app()), "deviceInfo");
        // The three arrays are parallel; i = 2 ties switch_notif_gare to the preference ending
        // "gare" and to the field "optin_msg_transilien".
        for (int i = 0; i < switches.length; i++) {
            Checkable optIn = (Checkable) config.getView().findViewById(switches[i]);
            assertTrue(optIn.isChecked());
            ((View) optIn).performClick();
            // The default of true means a false result proves the switch wrote its preference.
            assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("com.teldatec.sncf.pref_user_checked_" + prefs[i], true));
            assertEquals("N", deviceInfo.getString(fields[i]));
        }
        List<Pair<Long, String>> events = ReflectionHelpers.getField(A4S.get(app()), "events");
        // The last A4S event recorded after the opt-outs must carry id 1001.
        assertEquals(1001L, (long) events.get(events.size() - 1).first);
        config.getView().findViewById(R.id.switch_notif_gare).performClick();
        // Here the default is false, so true proves the second click wrote the opt-in back.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("com.teldatec.sncf.pref_user_checked_gare", false));
        assertEquals("Y", deviceInfo.getString("optin_msg_transilien"));
    }

    @Test
    public void scanningAStationQrCodeOpensTheResolverPage() throws Exception {
        BarcodeScanView scanner = scanner();
        // The resolver request goes through a proxy at localhost port 18080; the scanner test in
        // ListeningRulesTest points it at port 1 to make it unreachable.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "18080");
        String page = TestBackend.baseUrl() + "/signalement?gare=SLZ";
        // scan returns once the WebViewFrag is shown in the container.
        scan(scanner, page, () -> shown(R.id.container) instanceof WebViewFrag);
        assertEquals(page, shown(R.id.container).getArguments().getString("url"));
    }

    @Test
    public void firstVisitShowsTheScannerTutorial() throws Exception {
        // With LEARNED not yet set, row 4 must first show the tutorial.
        drawer(3);
        row(4);
        Fragment tutorial = shown(R.id.fullscreen_fragment);
        assertTrue(tutorial instanceof TutorialFragment);
        click(tutorial.getView(), R.id.btn_close_tuto);
        // Closing the tutorial stores LEARNED, and the report screen follows.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean(LEARNED, false));
        assertTrue(shown(R.id.container) instanceof ReportProblemFragment);
    }
}
