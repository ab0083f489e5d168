/*
 * Checks two rules that the journey screens rely on: how long the search history stays, and what
 * time window and places a traffic alert request carries. The history test fills the database
 * directly, then adds one search the way the screens do. alertFor builds a one-step Trajet from
 * JSON, shows its road sheet on MainActivity and calls saveAlerte. The test then reads what the
 * backend stored through JourneyTest.alerts(), counting only alerts added after its start.
 */
package com.teldatec.sncf.journey;

import static com.teldatec.sncf.application.AppStart.app;
import static com.teldatec.sncf.application.AppStart.db;
import static com.teldatec.sncf.application.AppStart.main;
import static com.teldatec.sncf.application.AppStart.pass;
import static com.teldatec.sncf.application.AppStart.shown;
import static com.teldatec.sncf.journey.JourneyTest.alerts;
import static org.junit.Assert.assertEquals;

import com.teldatec.sncf.R;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.application.AppStart;
import com.teldatec.sncf.application.AppTestCase;
import com.teldatec.sncf.beans.itineraire.FeuilleDeRoute;
import com.teldatec.sncf.beans.itineraire.InfoHolderLieu;
import com.teldatec.sncf.beans.itineraire.ItiHisto;
import com.teldatec.sncf.beans.itineraire.Lieu;
import com.teldatec.sncf.beans.itineraire.Trajet;
import com.teldatec.sncf.fragments.itineraire.ItineraireResultDetailFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The rules under the journey jobs: the history keeps the five latest searches; a journey alert covers from the
 * hour before departure (two when leaving before half past) to the hour after arrival, only for a journey not over
 * and with a line.
 */
public class JourneyRulesTest extends AppTestCase {

    @Before
    public void referenceData() throws Exception {
        // Twelve is the station count of the reference data that the other database tests also
        // wait for.
        AppStart.waitFor(() -> db().getAllGares().size() == 12);
    }

    /**
     * A place with the given id and the name "Lieu <id>". History entries and alerts compare
     * places by these ids.
     */
    static Lieu lieu(String id) {
        Lieu lieu = new Lieu();
        lieu.setId(id);
        lieu.setNom("Lieu " + id);
        return lieu;
    }

    @Test
    public void theHistoryKeepsTheFiveLatestSearches() {
        // Six older searches get positions 1001 to 1006, each with its two places saved first. The
        // expected order, d6 before d5, shows that a higher position ranks as more recent.
        for (int i = 1; i <= 6; i++) {
            db().saveLieu(lieu("d" + i));
            db().saveLieu(lieu("a" + i));
            ItiHisto old = new ItiHisto();
            old.setId_lieu_depart("d" + i);
            old.setId_lieu_arrivee("a" + i);
            old.setPosition(1000 + i);
            db().insertItiHisto(old);
        }
        // Adding a seventh search through addLatestSearch cuts the history to five: d7 first, then
        // d6 down to d3. d1 and d2 drop out.
        db().addLatestSearch(new InfoHolderLieu(lieu("d7"), lieu("a7")));

        List<String> kept = new ArrayList<>();
        for (InfoHolderLieu search : db().getHistorique().getHistorique()) {
            kept.add(search.getDepart().getId() + ">" + search.getArrivee().getId());
        }
        assertEquals("[d7>a7, d6>a6, d5>a5, d4>a4, d3>a3]", kept.toString());
        // Looking up the dropped d2>a2 search returns an entry whose departure id is null, not a
        // null entry.
        assertEquals(null, db().getLatestSearch(new InfoHolderLieu(lieu("d2"), lieu("a2"))).getId_lieu_depart());
    }

    static String at(Calendar day, String time) {
        // Joins the day as yyyyMMdd with a four-digit time: tomorrow with "0820" gives tomorrow's
        // yyyyMMdd followed by 0820.
        return new SimpleDateFormat("yyyyMMdd", Locale.FRANCE).format(day.getTime()) + time;
    }

    /** Asks for an alert on the road sheet of a journey of one step on that line (none: a walk). */
    static void alertFor(MainActivity main, String departs, String arrives, String line) throws Exception {
        // The journey and its single step share the same departure, arrival and a duration of 20.
        String times = "dateDepart:'" + departs + "',dateArrivee:'" + arrives + "',duree:20";
        // A walk step carries no line. A rapid transit step names the line and its start and end
        // stop areas.
        String step = line == null ? "{type:'Walk'," + times + "}" : "{type:'RapidTransit'," + times + ",externalCode:'vj',"
                + "lieuDepart:{id:'SA:87990001'},lieuArrivee:{id:'SA:87990008'},ligne:{idLigne:'" + line + "',type:'RapidTransit'}}";
        Trajet trajet = new Trajet(new JSONObject("{" + times + ",zones:'1',co2:1,co2Voiture:2,etapes:[" + step + "]}"));
        // The road sheet goes from SA:87990001 to POI:4. These ids come back as the alert's
        // lieuDebut and lieuFin.
        ItineraireResultDetailFragment sheet = ItineraireResultDetailFragment.newInstance2(
                new FeuilleDeRoute(lieu("SA:87990001"), lieu("POI:4"), trajet), null, null);
        AppHelper.pushFragmentWithDefaultAnim(sheet, shown(main));
        pass();
        // Called directly on the fragment rather than through the sheet's button. pass() then lets
        // the request and any toast happen before the caller checks them.
        sheet.saveAlerte();
        pass();
    }

    @Test
    public void anAlertCoversTheHoursAroundAJourneyNotOverWithALine() throws Exception {
        MainActivity main = main();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Alerts already stored before this test are counted, so the loop reads only the new ones.
        int before = alerts().length();

        // The window starts at the departure's hour, one hour earlier when leaving before half
        // past: 08:20 gives 07:00, while 08:40 gives 08:00. It ends at the next full hour after
        // arrival, so both 09:50 and 09:05 give 10:00.
        alertFor(main, at(tomorrow, "0820"), at(tomorrow, "0950"), "A");
        alertFor(main, at(tomorrow, "0840"), at(tomorrow, "0905"), "L");
        List<String> sent = new ArrayList<>();
        for (int i = before; i < alerts().length(); i++) {
            JSONObject alert = alerts().getJSONObject(i);
            sent.add(alert.getString("lignes") + " " + alert.getString("lieuDebut") + " " + alert.getString("lieuFin") + " "
                    + alert.getString("dateDebut") + "-" + alert.getString("dateFin"));
        }
        assertEquals("[A SA:87990001 POI:4 " + at(tomorrow, "0700-") + at(tomorrow, "1000") + ", L SA:87990001 POI:4 "
                + at(tomorrow, "0800-") + at(tomorrow, "1000") + "]", sent.toString());

        // A journey that left yesterday is refused with the old-alert toast, and a walk-only
        // journey with the no-alert toast. The final count shows that neither one stored an alert.
        alertFor(main, at(yesterday, "0820"), at(yesterday, "0950"), "A");
        assertEquals(app().getString(R.string.itineraire_old_alert), ShadowToast.getTextOfLatestToast());
        alertFor(main, at(tomorrow, "0820"), at(tomorrow, "0825"), null);
        assertEquals(app().getString(R.string.itineraire_no_alert), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 2, alerts().length());
    }
}
