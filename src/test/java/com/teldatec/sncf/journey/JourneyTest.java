/*
 * Drives journey planning in MainActivity, opened from the drawer: typing places and picking
 * suggestions, leaving now or later through the date and time dialogs, rankings, road sheets,
 * favourites and history, detours, reloads after other searches, a position lookup left
 * unfinished, and traffic alerts. Tests chain the helpers in the app's own order: journeys(), then
 * places(), then a click or later(), then row taps. Every helper that acts calls pass() before the
 * screen is read again. texts() and rows() flatten visible text into one string, so whole screens
 * are compared in one assertion. JourneyRulesTest reuses alerts().
 */
package com.teldatec.sncf.journey;

import static com.teldatec.sncf.application.AppStart.app;
import static com.teldatec.sncf.application.AppStart.db;
import static com.teldatec.sncf.application.AppStart.drawer;
import static com.teldatec.sncf.application.AppStart.main;
import static com.teldatec.sncf.application.AppStart.pass;
import static com.teldatec.sncf.application.AppStart.row;
import static com.teldatec.sncf.application.AppStart.shown;
import static com.teldatec.sncf.application.AppStart.stored;
import static com.teldatec.sncf.application.AppStart.text;
import static com.teldatec.sncf.application.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldatec.sncf.R;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.adapters.FavorisItineraireAdapter;
import com.teldatec.sncf.adapters.ItineraireHistoriqueAdapter;
import com.teldatec.sncf.application.AppStart;
import com.teldatec.sncf.application.AppTestCase;
import com.teldatec.sncf.fragments.itineraire.ItineraireDesambigueFragment;
import com.teldatec.sncf.fragments.itineraire.ItineraireFragment;
import com.teldatec.sncf.fragments.itineraire.ItineraireResultDetailFragment;
import com.teldatec.sncf.fragments.itineraire.ItineraireResultFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Journey planning (JOBS.md §3) from MainActivity, against the backend replacement's places and timetable.
 */
public class JourneyTest extends AppTestCase {

    @Before
    public void referenceData() throws Exception {
        // Here waitFor is given AppStart::referenceData as its condition, not just a station
        // count.
        waitFor(AppStart::referenceData);
    }

    /** MainActivity showing the journey search, as picked in the drawer. */
    static MainActivity journeys() throws Exception {
        // Drawer entry 2 is the journey screen. Tests pick entry 0 to leave it.
        MainActivity main = main();
        drawer(main, 2);
        return main;
    }

    static View click(MainActivity main, int id) throws Exception {
        // The screen after the click can be a different fragment, so the returned root is looked
        // up again afterwards.
        shown(main).getView().findViewById(id).performClick();
        pass();
        return shown(main).getView();
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    static void collect(View view, StringBuilder texts) {
        // A hidden group hides all its children's text. The walk is depth-first, and each
        // non-empty TextView adds a space and then its text, which is why texts() trims the
        // result.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(' ').append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    static RecyclerView list(View root, int id) {
        return (RecyclerView) root.findViewById(id);
    }

    /** The rows of a list, "|"-separated. */
    static String rows(View root, int listId) {
        // Two rows give "La Défense | Grande Arche de La Défense". An empty list gives "".
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list(root, listId).getAdapter().getItemCount(); i++) {
            out.append(i > 0 ? " | " : "").append(texts(row(root, listId, i)));
        }
        return out.toString();
    }

    static void type(MainActivity main, int field, String text) throws Exception {
        TextView view = (TextView) shown(main).getView().findViewById(field);
        // Focus is requested before the text is set, as a user's tap would, so the field being
        // typed in is the focused one.
        view.requestFocus();
        view.setText(text);
        pass();
    }

    /** Taps the place of that name in the suggestion list. */
    static void pick(MainActivity main, String name) throws Exception {
        View root = shown(main).getView();
        // Looks for an exact name match. The first match is tapped on its layoutLieu area and the
        // search ends there. With no match, the test fails and lists the rows that were offered.
        for (int i = 0; i < list(root, R.id.autoCompleteList).getAdapter().getItemCount(); i++) {
            View row = row(root, R.id.autoCompleteList, i);
            if (text(row, R.id.txtLieuName).equals(name)) {
                row.findViewById(R.id.layoutLieu).performClick();
                pass();
                return;
            }
        }
        throw new AssertionError(name + " not suggested: " + rows(root, R.id.autoCompleteList));
    }

    static void places(MainActivity main, String from, String fromName, String to, String toName) throws Exception {
        type(main, R.id.itineraire_depart, from);
        pick(main, fromName);
        type(main, R.id.itineraire_arrivee, to);
        pick(main, toName);
    }

    static Calendar tomorrowAt10() {
        // Only the day, hour and minute are set. Seconds and milliseconds stay as they are now.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, 1);
        date.set(Calendar.HOUR_OF_DAY, 10);
        date.set(Calendar.MINUTE, 0);
        return date;
    }

    /** "Partir plus tard": the date and the time set in their dialogs, then "Valider". */
    static View later(MainActivity main, Calendar date) throws Exception {
        dateAndTime(main, date);
        return click(main, R.id.itineraire_date_picker_valider_btn);
    }

    /** "Partir plus tard": the date and the time set in their dialogs. */
    static void dateAndTime(MainActivity main, Calendar date) throws Exception {
        // Each getLatestDialog must come right after the click that opens that dialog.
        // Calendar.MONTH is zero-based, as DatePickerDialog.updateDate expects, so it is passed on
        // unchanged.
        click(main, R.id.itineraire_partir_plus_tard_btn);
        click(main, R.id.itineraire_date_picker_date_btn);
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        day.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(main, R.id.itineraire_date_picker_heure_btn);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass();
    }

    @Test
    public void typingAPlaceShowsItsSuggestions() throws Exception {
        MainActivity main = journeys();
        type(main, R.id.itineraire_depart, "defense");
        // "defense" matches both the station and the other place of that name.
        assertEquals("La Défense | Grande Arche de La Défense", rows(shown(main).getView(), R.id.autoCompleteList));
    }

    @Test
    public void typedPlacesAreResolvedOneAfterTheOtherBeforeTheSearch() throws Exception {
        MainActivity main = journeys();
        type(main, R.id.itineraire_depart, "chateau");
        type(main, R.id.itineraire_arrivee, "pompidou");
        // Both fields hold typed text but no picked place. Leaving now therefore opens the screen
        // that resolves them: first the departure, then, after a pick, the arrival.
        View view = click(main, R.id.itineraire_partir_maintenant_btn);
        assertTrue(shown(main) instanceof ItineraireDesambigueFragment);
        assertEquals("chateau", text(view, R.id.enter_text));
        assertEquals("Château de Versailles | Château de Malmaison", rows(view, R.id.autoCompleteList));
        pick(main, "Château de Versailles");
        assertEquals("Précisez votre lieu d'arrivée", text(view, R.id.itineraire_desam_header_list));
        pick(main, "Centre Pompidou");

        view = shown(main).getView();
        assertTrue(shown(main) instanceof ItineraireResultFragment);
        assertEquals("Château de Versailles", text(view, R.id.itineraire_result_depart));
        assertEquals("Centre Pompidou", text(view, R.id.itineraire_result_arrivee));
        // The results may land in the normal list or the disrupted list, so only their sum is
        // checked.
        assertTrue(list(view, R.id.itineraires_result_rv).getAdapter().getItemCount() + list(view, R.id.itineraires_result_disrupt_rv).getAdapter().getItemCount() > 0);
    }

    @Test
    public void aJourneyIsSearchedNowAndLater() throws Exception {
        MainActivity main = journeys();
        places(main, "defense", "La Défense", "chatelet", "Châtelet - Les Halles");
        View now = click(main, R.id.itineraire_partir_maintenant_btn);
        // the first journey leaves within the six hours ahead
        String leaves = text(row(now, R.id.itineraires_result_rv, 0), R.id.itineraire_heure_depart);
        Calendar clock = Calendar.getInstance();
        // Minutes from now until the departure shown as HHhMM, wrapped past midnight by adding
        // 1440. The +1 makes a departure one minute behind the clock count as 0 instead of 1439.
        // For example, at 23:50 a departure at 00:10 gives (10 - 1430 + 1440 + 1) % 1440 = 21.
        int wait = (Integer.parseInt(leaves.substring(0, 2)) * 60 + Integer.parseInt(leaves.substring(3))
                - clock.get(Calendar.HOUR_OF_DAY) * 60 - clock.get(Calendar.MINUTE) + 1440 + 1) % 1440;
        // Six hours, plus the one minute added above.
        assertTrue(leaves, wait <= 6 * 60 + 1);

        // Back on the search screen, with the same places kept for the later search.
        main.onBackPressed();
        pass();
        View later = later(main, tomorrowAt10());
        String rows = rows(later, R.id.itineraires_result_rv);
        assertTrue(rows, rows.startsWith("10h"));
        // Each row starts with its departure as HHhMM, so string order is time order. Every row
        // must be at 10h00 or later and before "16h", which also rules out 16h00.
        for (String row : rows.split(" \\| ")) assertTrue(rows, row.compareTo("10h00") >= 0 && row.compareTo("16h") < 0);
    }

    @Test
    public void resultsAreShownPerRanking() throws Exception {
        MainActivity main = journeys();
        // "5 boulevard" resolves to an address and "pompidou" to a place, not to stations.
        places(main, "5 boulevard", "5 boulevard Circulaire, Puteaux", "pompidou", "Centre Pompidou");
        View results = later(main, tomorrowAt10());
        StringBuilder shown = new StringBuilder();
        for (int button : new int[]{R.id.itineraire_result_plus_rapide_btn, R.id.itineraire_result_moins_corr_btn,
                R.id.itineraire_result_moins_marche_btn}) {
            click(main, button);
            shown.append(text(results, R.id.itineraire_type_recherche)).append(": ")
                    .append(texts(row(results, R.id.itineraires_result_rv, 0))).append('\n');
        }
        // The fastest and the least-walking rankings put the same 10h02 journey first. The
        // fewest-changes ranking puts a 10h00 journey first.
        assertEquals("Le plus rapide: 10h02 10h40 38 min 9 min\n"
                + "Le moins de correspondances: 10h00 10h40 40 min 18 min\n"
                + "Le moins de marche: 10h02 10h40 38 min 9 min\n", shown.toString());
    }

    /** The road sheet of the first result tomorrow at 10:00 from 5 boulevard Circulaire to Centre Pompidou. */
    static View roadSheet(MainActivity main) throws Exception {
        places(main, "5 boulevard", "5 boulevard Circulaire, Puteaux", "pompidou", "Centre Pompidou");
        View results = later(main, tomorrowAt10());
        // The sheet shows the first row of the results in their initial ranking.
        row(results, R.id.itineraires_result_rv, 0).findViewById(R.id.itineraire_clickable_area).performClick();
        pass();
        assertTrue(shown(main) instanceof ItineraireResultDetailFragment);
        return shown(main).getView();
    }

    @Test
    public void aResultOpensItsRoadSheetWithItsStationsAndCo2() throws Exception {
        MainActivity main = journeys();
        View sheet = roadSheet(main);
        // Row 1 is the step whose direction tap lists Puteaux and La Défense. Row 3 holds the CO2
        // figures, exactly as the screen formats them.
        View tram = row(sheet, R.id.itineraire_detail_feuille_de_route_recycler, 1);
        tram.findViewById(R.id.ll_direction).performClick();
        pass();
        assertEquals("Puteaux La Défense", texts(tram.findViewById(R.id.item_itineraire_detail_gares)));
        View end = row(sheet, R.id.itineraire_detail_feuille_de_route_recycler, 3);
        assertEquals("En transports en commun : 39 g", text(end, R.id.itineraire_co2_tranport));
        assertEquals("En voiture : 1,924 g", text(end, R.id.itineraire_co2_voiture));
    }

    @Test
    public void aJourneyIsKeptAsAFavouriteAndInTheHistoryAndBothAreRemoved() throws Exception {
        MainActivity main = journeys();
        places(main, "defense", "La Défense", "chatelet", "Châtelet - Les Halles");
        click(main, R.id.itineraire_partir_maintenant_btn);
        // The favourite is added from the results screen, and the toast confirms it.
        click(main, R.id.itineraire_result_favoris_btn);
        assertEquals("Le favori a bien été ajouté.", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        pass();
        // the same search again is one history entry
        click(main, R.id.itineraire_partir_maintenant_btn);
        main.onBackPressed();
        pass();

        View search = shown(main).getView();
        // Only one row each, even though the same search ran twice.
        assertEquals("La Défense Châtelet - Les Halles", rows(search, R.id.itineraire_favoris_list));
        assertEquals("La Défense Châtelet - Les Halles", rows(search, R.id.itineraire_historique_list));

        ((FavorisItineraireAdapter) list(search, R.id.itineraire_favoris_list).getAdapter()).onItemSwiped(0);
        ((ItineraireHistoriqueAdapter) list(search, R.id.itineraire_historique_list).getAdapter()).onItemSwiped(0);
        pass();
        assertEquals(0, db().getAllFavorisItineraire().size());
        assertEquals(0, db().getHistorique().getHistorique().size());
        // Going to drawer entry 0 and back to 2 shows the search again. The empty-list messages
        // are therefore read from a freshly shown screen.
        drawer(main, 0);
        drawer(main, 2);
        // The greedy regex drops everything up to and including the departure buttons' labels,
        // leaving only the two list sections.
        assertEquals("Itinéraires favoris Aucun itinéraire favori pour le moment. Recherches récentes Aucune recherche récente.",
                texts(shown(main).getView()).replaceAll(".*Vélib' Partir maintenant Partir plus tard ", ""));
    }

    @Test
    public void aRecentPlacePickedForTheArrivalFillsTheArrival() throws Exception {
        MainActivity main = journeys();
        places(main, "defense", "La Défense", "pompidou", "Centre Pompidou");
        click(main, R.id.itineraire_partir_maintenant_btn);
        main.onBackPressed();
        pass();

        // The arrival is focused before it is cleared, so the recent places offered are for the
        // arrival.
        shown(main).getView().findViewById(R.id.itineraire_arrivee).requestFocus();
        View search = click(main, R.id.btnClearItineraireArrivee);
        // the departure's place is left out of the recent places offered for the arrival
        assertEquals("Centre Pompidou", rows(search, R.id.autoCompleteList));
        pick(main, "Centre Pompidou");
        assertEquals("La Défense", text(search, R.id.itineraire_depart));
        assertEquals("Centre Pompidou", text(search, R.id.itineraire_arrivee));
    }

    @Test
    public void aDayMovedBackToTodayShowsTheTimeItIsRaisedTo() throws Exception {
        MainActivity main = journeys();
        places(main, "defense", "La Défense", "chatelet", "Châtelet - Les Halles");
        // 00:00 tomorrow. The minutes are already zero from tomorrowAt10.
        Calendar tomorrowAtMidnight = tomorrowAt10();
        tomorrowAtMidnight.set(Calendar.HOUR_OF_DAY, 0);
        dateAndTime(main, tomorrowAtMidnight);
        View picker = click(main, R.id.itineraire_date_picker_date_btn);
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        // Moving the day back to today puts the 00:00 time in the past. The time shown is raised
        // to the current HH:mm.
        day.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass();
        assertEquals(new SimpleDateFormat("HH:mm", Locale.FRANCE).format(now.getTime()), text(picker, R.id.itineraire_date_picker_heure_text));
    }

    @Test
    public void aResultReloadedAfterAnotherSearchShowsItsOwnJourneys() throws Exception {
        MainActivity main = journeys();
        places(main, "defense", "La Défense", "chatelet", "Châtelet - Les Halles");
        String journeys = rows(later(main, tomorrowAt10()), R.id.itineraires_result_rv);
        click(main, R.id.btnModifierRecherche);
        places(main, "5 boulevard", "5 boulevard Circulaire, Puteaux", "pompidou", "Centre Pompidou");
        later(main, tomorrowAt10());
        // Three back presses return to the first search's results, as the departure text then
        // confirms.
        for (int i = 0; i < 3; i++) {
            main.onBackPressed();
            pass();
        }
        assertEquals("La Défense", text(shown(main).getView(), R.id.itineraire_result_depart));
        // A reload must rerun that screen's own search, La Défense to Châtelet tomorrow at 10:00,
        // not the one searched after it.
        View reloaded = click(main, R.id.itineraire_result_reload_btn_click_area);
        assertEquals(journeys, rows(reloaded, R.id.itineraires_result_rv));
    }

    @Test
    public void aRoadSheetFavouriteStaysWhenItsHeaderIsBoundAgain() throws Exception {
        MainActivity main = journeys();
        View sheet = roadSheet(main);
        // The favourite is tapped in the sheet's header row. Then every row is bound again, and
        // exactly one favourite must remain stored.
        row(sheet, R.id.itineraire_detail_feuille_de_route_recycler, 0).findViewById(R.id.itineraire_result_favoris_btn).performClick();
        pass();
        list(sheet, R.id.itineraire_detail_feuille_de_route_recycler).getAdapter().notifyDataSetChanged();
        pass();
        assertEquals(1, db().getAllFavorisItineraire().size());
    }

    @Test
    public void aDetourFromAnEarlierRoadSheetSearchesItsOwnJourney() throws Exception {
        MainActivity main = journeys();
        places(main, "5 boulevard", "5 boulevard Circulaire, Puteaux", "pompidou", "Centre Pompidou");
        View results = later(main, tomorrowAt10());
        String journeys = rows(results, R.id.itineraires_result_rv);
        row(results, R.id.itineraires_result_rv, 0).findViewById(R.id.itineraire_clickable_area).performClick();
        pass();
        // The header's modify button opens a new search, started from this road sheet.
        row(shown(main).getView(), R.id.itineraire_detail_feuille_de_route_recycler, 0).findViewById(R.id.itineraire_modifier_btn).performClick();
        pass();
        places(main, "defense", "La Défense", "chatelet", "Châtelet - Les Halles");
        row(later(main, tomorrowAt10()), R.id.itineraires_result_rv, 0).findViewById(R.id.itineraire_clickable_area).performClick();
        pass();
        // Four back presses lead to the first road sheet, whose header still names its own
        // departure.
        for (int i = 0; i < 4; i++) {
            main.onBackPressed();
            pass();
        }
        View sheet = row(shown(main).getView(), R.id.itineraire_detail_feuille_de_route_recycler, 0);
        assertEquals("5 boulevard Circulaire, Puteaux", text(sheet, R.id.itineraire_result_depart));
        // The detour search from that sheet, with no line switched off, must give the first
        // search's journeys.
        sheet.findViewById(R.id.btnSubmitDetail).performClick();
        pass();
        assertEquals(journeys, rows(click(main, R.id.contournement_rechercher_btn), R.id.itineraires_result_rv));
    }

    @Test
    public void anEarlierDetourScreenKeepsItsOwnLines() throws Exception {
        MainActivity main = journeys();
        places(main, "5 boulevard", "5 boulevard Circulaire, Puteaux", "pompidou", "Centre Pompidou");
        later(main, tomorrowAt10());
        View detour = click(main, R.id.btnContourner);
        // The line count of the first detour screen, before any other detour screen is opened.
        int lines = list(detour, R.id.contournement_lignes_list).getAdapter().getItemCount();
        // The first line is switched off and the detour searched, then a second detour screen is
        // opened. Two back presses return to the first detour screen, whose list must still have
        // its own count.
        row(detour, R.id.contournement_lignes_list, 0).findViewById(R.id.contournement_ligne_switch).performClick();
        click(main, R.id.contournement_rechercher_btn);
        click(main, R.id.btnContourner);
        main.onBackPressed();
        pass();
        main.onBackPressed();
        pass();
        assertEquals(lines, list(shown(main).getView(), R.id.contournement_lignes_list).getAdapter().getItemCount());
    }

    @Test
    public void aResultReloadedAfterADetourShowsItsOwnJourneys() throws Exception {
        MainActivity main = journeys();
        places(main, "5 boulevard", "5 boulevard Circulaire, Puteaux", "pompidou", "Centre Pompidou");
        String journeys = rows(later(main, tomorrowAt10()), R.id.itineraires_result_rv);
        View detour = click(main, R.id.btnContourner);
        row(detour, R.id.contournement_lignes_list, 0).findViewById(R.id.contournement_ligne_switch).performClick();
        String avoiding = rows(click(main, R.id.contournement_rechercher_btn), R.id.itineraires_result_rv);
        // Avoiding a line must change the results, or the reload check that follows would prove
        // nothing.
        assertTrue(avoiding, !avoiding.equals(journeys));
        main.onBackPressed();
        pass();
        main.onBackPressed();
        pass();
        View reloaded = click(main, R.id.itineraire_result_reload_btn_click_area);
        assertEquals(journeys, rows(reloaded, R.id.itineraires_result_rv));
    }

    @Test
    public void aPositionAskedThenLeftEndsItsLookup() throws Exception {
        // The permission is granted and GPS enabled, so the around-me button starts a lookup.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity main = journeys();
        // The loader is visible right after the tap, which shows the lookup has started.
        assertEquals(View.VISIBLE, click(main, R.id.itineraire_around_me_btn).findViewById(R.id.itineraire_around_me_loader).getVisibility());
        // Leaves every journey screen before any location arrives.
        while (shown(main) instanceof ItineraireFragment) {
            main.onBackPressed();
            pass();
        }
        // the fix comes once the screen is gone
        shadowOf(locations).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
        // The check is that this update, arriving when no journey screen is shown, runs through
        // pass() without throwing.
        pass();
    }

    /** The alerts of this install that the backend holds. */
    static JSONArray alerts() throws Exception {
        // Nothing stored yet gives null, which is read as an empty array.
        String stored = stored("alerteItineraire");
        return new JSONArray(stored == null ? "[]" : stored);
    }

    @Test
    public void anAlertIsAddedForAJourney() throws Exception {
        MainActivity main = journeys();
        View sheet = roadSheet(main);
        // Alerts stored by earlier tests are counted, so this test reads only the one it adds.
        int before = alerts().length();
        row(sheet, R.id.itineraire_detail_feuille_de_route_recycler, 0).findViewById(R.id.itineraire_alerte_info_trafic_btn).performClick();
        pass();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass();
        assertEquals("L'alerte info trafic a bien été créée.", ShadowToast.getTextOfLatestToast());
        JSONArray alerts = alerts();
        assertEquals(before + 1, alerts.length());
        String day = new SimpleDateFormat("yyyyMMdd", Locale.FRANCE).format(tomorrowAt10().getTime());
        JSONObject alert = alerts.getJSONObject(before);
        // The places are the sheet's address and place ids. The window follows the rule checked in
        // JourneyRulesTest: a departure at 10:02 gives 09:00, and an arrival at 10:40 gives 11:00.
        assertEquals("T2;1 ADR:3 POI:4 " + day + "0900 " + day + "1100", alert.getString("lignes") + " " + alert.getString("lieuDebut")
                + " " + alert.getString("lieuFin") + " " + alert.getString("dateDebut") + " " + alert.getString("dateFin"));
    }
}
