/*
 * Robolectric tests that drive the station screen through MainActivity and check both what the
 * user sees and what was saved in db() and stored(). Most tests open a station from the home
 * favourites, read the screen by walking its view tree with texts(), and move on by clicking rows
 * that row() finds in RecyclerViews. The fragment in R.id.container changes with each navigation,
 * so shown() is called again after every click. Reflection reaches parts that no view exposes: the
 * dropdown of the destination field and the EncartLoadTask inner class. holdBackgroundTasks() and
 * its latch hold server answers back until a test has changed the screen.
 */
package com.teldatec.sncf.station;

import static com.teldatec.sncf.application.AppStart.app;
import static com.teldatec.sncf.application.AppStart.click;
import static com.teldatec.sncf.application.AppStart.db;
import static com.teldatec.sncf.application.AppStart.drawer;
import static com.teldatec.sncf.application.AppStart.holdBackgroundTasks;
import static com.teldatec.sncf.application.AppStart.main;
import static com.teldatec.sncf.application.AppStart.pass;
import static com.teldatec.sncf.application.AppStart.row;
import static com.teldatec.sncf.application.AppStart.stored;
import static com.teldatec.sncf.application.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.teldatec.sncf.R;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.adapters.TraficInfosAdapter;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.application.AppStart;
import com.teldatec.sncf.application.AppTestCase;
import com.teldatec.sncf.beans.Encart;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.POI;
import com.teldatec.sncf.beans.TraficInfos;
import com.teldatec.sncf.beans.Train;
import com.teldatec.sncf.events.NextDepartureCollapsedEvent;
import com.teldatec.sncf.fragments.mytransilien.MyTransilienFragment;
import com.teldatec.sncf.fragments.mytransilien.PinDialog;
import com.teldatec.sncf.holders.TrainHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

/** The station screen: next trains, services, lifts (JOBS.md J4, J5.3-J5.5, J9), against the backend replacement. */
@Config(qualifiers = "w360dp-h1600dp")
public class StationTest extends AppTestCase {

    /** The start has stored the stations, lines and the imported services. */
    @Before
    public void referenceData() throws Exception {
        // Each test starts only once waitFor sees both conditions hold; the LDF lift check makes
        // the lift data part of the start that later asserts rely on.
        waitFor(() -> AppStart.referenceData() && db().isAscenseurGare("LDF"));
    }

    /**
     * The pin tests read and write the "pined_station_sp" key in these default preferences.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** The visible texts under a view, one a line. */
    static String texts(View view) {
        // The view's own visibility is checked, so a hidden or gone group returns nothing and none
        // of its children are visited.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Only non-empty TextViews add a line, and buttons count too because Button extends
        // TextView; a group holding "A" and an empty TextView gives "A\n".
        String out = view instanceof TextView && ((TextView) view).length() > 0 ? ((TextView) view).getText() + "\n" : "";
        // Depth-first in child order, so the lines follow the layout order that the expected
        // strings encode.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out += texts(((ViewGroup) view).getChildAt(i));
        }
        return out;
    }

    static int count(View root, int listId) {
        // Counts adapter items, not laid-out rows; a missing view or adapter ends in a
        // NullPointerException.
        return ((RecyclerView) root.findViewById(listId)).getAdapter().getItemCount();
    }

    static View shown(MainActivity main) {
        // Always the current fragment's view, so callers ask again after each navigation rather
        // than keep an old reference.
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** The home with these favourite stations; the last one is opened from the favourites list. */
    static MainActivity openStation(String... favourites) throws Exception {
        // Favourites are added in argument order before the activity is obtained, so the home list
        // already holds them when it is first read.
        for (String tr3a : favourites) db().addFavoris(db().getGare(tr3a), null);
        MainActivity main = main();
        // Tapping the favourite icon of row 0 is what opens the station screen.
        click(row(main.findViewById(R.id.container), R.id.recyclerView, 0).findViewById(R.id.itemFav));
        return main;
    }

    /** Mission and destination of each train row. */
    static String trains(View station) {
        String out = "";
        for (int i = 0; i < count(station, R.id.listTrain); i++) {
            // Each row becomes "mission destination;" with the trailing newlines from texts()
            // trimmed, for example "POVA VERSAILLES RIVE DROITE;".
            out += texts(row(station, R.id.listTrain, i).findViewById(R.id.tvTrain)).trim() + " "
                    + texts(row(station, R.id.listTrain, i).findViewById(R.id.tvDestination)).trim() + ";";
        }
        return out;
    }

    @Test
    public void aStationOpensWithItsHoursServicesAndTraffic() throws Exception {
        View station = shown(openStation("LDF"));
        String texts = texts(station);
        // startsWith is used because the traffic lines and trains follow this text and are checked
        // separately.
        assertTrue(texts, texts.startsWith("Favori\nLa Défense\nLa Défense\nHoraires d'ouverture de la gare : Lundi au vendredi"
                + " : 5h00 - 1h00 Samedi, dimanche : 6h00 - 1h00\nHoraires des guichets : Lundi au vendredi 6h30 - 20h00\n"
                + "Services et équipements\nGuichet parvis\nRelais Presse\nAscenseur quai 1\n"));
        // each line of the station: "normal" or its indicators (perturbation now/later/far, works now/later/far)
        RecyclerView list = (RecyclerView) station.findViewById(R.id.recycle_view_trafic_info);
        // The order of these ids fixes each character's position in the expected string:
        // perturbation now, later, far, then works now, later, far.
        int[] ids = {R.id.img_perturbation_direct, R.id.img_perturbation_later, R.id.img_perturbation_far_later,
                R.id.img_travaux_direct, R.id.img_travaux_later, R.id.img_travaux_far_later};
        String lines = "";
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(station, R.id.recycle_view_trafic_info, i);
            lines += ((TraficInfos) ((TraficInfosAdapter) list.getAdapter()).getItem(i)).getLigne() + ":";
            // A line in normal traffic writes no indicator characters; otherwise x marks a shown
            // indicator and - a hidden one, so "A:---xx-" means works now and later on line A.
            for (int id : ids) lines += row.findViewById(R.id.normal_trafic).isShown() ? "" : row.findViewById(id).isShown() ? "x" : "-";
            // Normal lines end with "normal ", the others with a single space.
            lines += row.findViewById(R.id.normal_trafic).isShown() ? "normal " : " ";
        }
        assertEquals("A:---xx- L:x----x 1:normal T2:-x---- 258:normal ", lines);
    }

    @Test
    public void itsNextTrainsShowAndWithADestinationOnlyThoseThatStopThere() throws Exception {
        View station = shown(openStation("LDF"));
        // Before a destination is chosen, the list holds the first five departures.
        assertEquals(5, count(station, R.id.listTrain));
        assertTrue(trains(station).contains("ZARA CHÂTELET - LES HALLES") && trains(station).contains("QIKY RUEIL-MALMAISON"));

        destination(station, "Pu");
        assertEquals("Puteaux", ((TextView) station.findViewById(R.id.searchGareDestination)).getText().toString());
        // Five NUL chars, each replaced by the entry, give five copies; filtering to Puteaux
        // leaves only POVA trains to Versailles Rive Droite.
        assertEquals(new String(new char[5]).replace("\0", "POVA VERSAILLES RIVE DROITE;"), trains(station));
    }

    /** Types the start of a destination and taps the one station offered. */
    static void destination(View station, String start) throws Exception {
        AutoCompleteTextView field = (AutoCompleteTextView) station.findViewById(R.id.searchGareDestination);
        // Typing the start of a name filters the station names offered.
        field.setText(start);
        field.showDropDown();
        // pass() follows the dropdown and then the click, so the work each posts has run before
        // the caller reads the screen.
        pass();
        ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).performItemClick(0);
        pass();
    }

    @Test
    public void aTrainOpensItsStopsAndIsSharedBySms() throws Exception {
        MainActivity main = openStation("LDF");
        destination(shown(main), "Pu");
        // The first train of the filtered list opens its stops.
        click(row(shown(main), R.id.listTrain, 0).findViewById(R.id.content_line));

        // Hours such as "08H15" become "hh", so the expected text does not depend on the clock.
        String texts = texts(shown(main)).replaceAll("\\d\\dH\\d\\d", "hh");
        assertTrue(texts, texts.endsWith("Destination Versailles Rive Droite\nVoie 3\nTrain long\nLe train POVA dessert\n"
                + "hh\nLa Défense\nhh\nPuteaux\nhh\nSaint-Cloud\nhh\nVersailles Rive Droite\n"));
        // Row 1 is Puteaux, the chosen destination, which is drawn in bold.
        assertTrue(row(shown(main), R.id.content_rv, 1).findViewById(R.id.item_prochains_depart_station_bold).isShown());

        click(shown(main).findViewById(R.id.pthv_picto_share));
        // The share goes out as a chooser intent that wraps the text/plain intent in EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + " text/plain", chooser.getAction() + " " + share.getType());
        String sms = share.getStringExtra(Intent.EXTRA_TEXT).replaceAll("\\d\\dH\\d\\d", "hh");
        assertTrue(sms, sms.startsWith("Bonjour,\n\nJe t'informe que le train au départ de La Défense, partira à hh, quai 3. "
                + "Son arrivée en gare de Puteaux est prévu à hh.") && sms.endsWith("http://www.railinfo.example"));

        // back on the train from another screen: each stop once
        AppHelper.pushFragmentWithDefaultAnim(new Fragment(), main.getSupportFragmentManager().findFragmentById(R.id.container));
        pass();
        main.onBackPressed();
        pass();
        // Four stops, not eight: returning must not append the stop list a second time.
        assertEquals(4, count(shown(main), R.id.content_rv));
    }

    @Test
    public void theStationIsMadeAFavouritePinnedAndUnpinned() throws Exception {
        View station = shown(openStation("SLZ"));
        // The station was opened from the favourites, so the first tap removes it and the second
        // adds it back; stored("favoris") follows each time.
        click(station.findViewById(R.id.checkFav));
        assertFalse(db().hasFavorisOrigin(db().getGare("SLZ")));
        assertEquals("[]", stored("favoris"));
        click(station.findViewById(R.id.checkFav));
        assertTrue(db().hasFavorisOrigin(db().getGare("SLZ")));
        assertEquals("[{\"ori\":\"SLZ\"}]", stored("favoris"));

        // The first pin tap stores SLZ at once and shows the PinDialog.
        click(station.findViewById(R.id.my_transilien_pin_station));
        assertEquals("SLZ", prefs().getString("pined_station_sp", null));
        PinDialog dialog = (PinDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Ticking the box turns the dialog off for later pins, which the last assert relies on.
        dialog.findViewById(R.id.pin_dialog_check_box).performClick();
        click(dialog.findViewById(R.id.pin_dialog_fermer));
        // A second tap unpins, removing the key rather than storing an empty value.
        click(station.findViewById(R.id.my_transilien_pin_station));
        assertFalse(prefs().contains("pined_station_sp"));
        // A third tap pins again, but the dialog stays hidden.
        click(station.findViewById(R.id.my_transilien_pin_station));
        assertFalse("the pin dialog was turned off", dialog.isShowing());
    }

    @Test
    public void thePinnedStationIsTheHomeAndShowsTheBannerOfItsDates() throws Exception {
        db().addFavoris(db().getGare("LDF"), null);
        // commit() writes synchronously, so the pin is saved before the activity reads it at
        // start.
        prefs().edit().putString("pined_station_sp", "LDF").commit();
        MainActivity main = main();
        assertTrue(texts(shown(main)).contains("La Défense\n"));
        // The banner is the strike on line L in the test data, shown inside the station screen.
        assertEquals("Grève\nMouvement social : trafic perturbé sur la ligne L.\n",
                texts(main.findViewById(R.id.llAppNotInstalled_in_station)));
    }

    @Test
    public void servicesOpenByCategoryAndAServiceOpensItsDetailAndTheOtherStationsOfferingIt() throws Exception {
        MainActivity main = openStation("RML", "SLZ");
        // The three service categories of RML, in this order.
        assertEquals("Titres de transport\nServices et commerces\nAccessibilité\n", texts(shown(main).findViewById(R.id.recycle_view_service)));
        click(row(shown(main), R.id.recycle_view_service, 0).findViewById(R.id.rlItemService));
        assertEquals("Guichet hall 1\nRechercher une agence\n", texts(shown(main).findViewById(R.id.listEnseigne)));
        // Row 1 of the ticket category is the "Rechercher une agence" button, which opens the
        // search screen with its three tabs.
        click(row(shown(main), R.id.listEnseigne, 1).findViewById(R.id.btnSreachAgency));
        assertTrue(texts(shown(main)).startsWith("Autour de moi\nMes gares\nAutre gare\n"));
        // the agencies of the favourite stations: the tickets' search service, not the shops'
        ((TabHost) shown(main).findViewById(R.id.tabHost)).setCurrentTab(1);
        pass();
        assertTrue(texts(shown(main)), texts(shown(main)).contains("1 résultat(s) pour « Agence commerciale »"));
        // Two backs leave the search and then the category, returning to the station.
        main.onBackPressed();
        main.onBackPressed();
        pass();

        click(row(shown(main), R.id.recycle_view_service, 1).findViewById(R.id.rlItemService));
        // The second category of SLZ lists three shops.
        assertEquals("Boulangerie du Quai\nBoulangerie du Quai - Cour de Rome\nRelais Presse\n", texts(shown(main).findViewById(R.id.listEnseigne)));
        // Row 2, Relais Presse, opens its detail with the other stations that offer it.
        click(row(shown(main), R.id.listEnseigne, 2).findViewById(R.id.content));
        assertEquals("Relais Presse\nPresse\nGare de Paris Saint-Lazare\nTous les jours 6h00 - 21h00\nAutres gares proposant ce service\n"
                + "La Défense\nLundi au samedi 7h00 - 20h00\nChâtelet - Les Halles\nTous les jours 7h00 - 22h00\n",
                texts(shown(main).findViewById(R.id.listEnseigne)));
        // In this detail list row 2 opens Châtelet - Les Halles as a station screen.
        click(row(shown(main), R.id.listEnseigne, 2).findViewById(R.id.rlItemService));
        assertTrue(texts(shown(main)).startsWith("Favori\nChâtelet - Les Halles\n"));
    }

    @Test
    public void theLiftStatusOfAStationShows() throws Exception {
        MainActivity main = openStation("SLZ");
        // Category 2 is accessibility; its row 0 is the first lift.
        click(row(shown(main), R.id.recycle_view_service, 2).findViewById(R.id.rlItemService));
        click(row(shown(main), R.id.listEnseigne, 0).findViewById(R.id.rlItemService));

        // The lift status opens in R.id.fullscreen_fragment, not in the container.
        Fragment lift = main.getSupportFragmentManager().findFragmentById(R.id.fullscreen_fragment);
        // (?s) lets .* cross newlines, skipping the date of the status, which changes with each
        // run.
        assertTrue(texts(lift.getView()), texts(lift.getView()).matches("(?s)En gare de Paris Saint-Lazare\nSituation en date du .*Quai 27\n"
                + "Hall 1 - Quai 27\nHors service : panne\nQuais 1 à 10\nHall 2 - Quais 1 à 10\nEn service\n"));
    }

    /** Ticks then unticks a lift alert: the backend and the ascenseurs table follow each time. */
    static void followAndUnfollow(MainActivity main, int listId, int position, int checkId, String tr3a) throws Exception {
        // true then false: the first tap follows, the second unfollows; the stored JSON holds
        // "tr3a":true or false and the ascenseurs row matches.
        for (boolean follow : new boolean[]{true, false}) {
            click(row(shown(main), listId, position).findViewById(checkId));
            assertTrue(stored("ascenseurs"), stored("ascenseurs").contains("\"" + tr3a + "\":" + follow));
            assertEquals(follow, db().getAscenseur(tr3a).isChecked());
        }
    }

    @Test
    public void aLiftAlertIsFollowedAndUnfollowedFromEachPlaceThatOffersIt() throws Exception {
        // SLZ then LDF are favourites and LDF is opened; its alert box sits in row 2 of the
        // services list.
        MainActivity main = openStation("SLZ", "LDF");
        followAndUnfollow(main, R.id.recycle_view_service, 2, R.id.item_sltf_check, "LDF");

        main.onBackPressed();
        pass();
        // Back on the home, row 1 of the favourites opens SLZ.
        click(row(main.findViewById(R.id.container), R.id.recyclerView, 1).findViewById(R.id.itemFav));
        click(row(shown(main), R.id.recycle_view_service, 2).findViewById(R.id.rlItemService));
        followAndUnfollow(main, R.id.listEnseigne, 0, R.id.imgCheckBoxAlert, "SLZ");
        // ticked, and the screen left before the answer (held back until then): the table and the message still follow
        CountDownLatch held = holdBackgroundTasks();
        row(shown(main), R.id.listEnseigne, 0).findViewById(R.id.imgCheckBoxAlert).performClick();
        main.onBackPressed();
        // Two seconds of main-looper time let the back navigation finish while the answer is still
        // held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shown(main).findViewById(R.id.listEnseigne));
        held.countDown();
        pass();
        // Once released, the answer still updates the table and shows its toast, though the list
        // that sent it is gone.
        assertTrue(db().getAscenseur("SLZ").isChecked());
        assertEquals("L'abonnement aux alertes de Paris Saint-Lazare a été ajouté", ShadowToast.getTextOfLatestToast());

        // Drawer item 6 leads to the lift alerts screen.
        drawer(main, 6);
        click(shown(main).findViewById(R.id.alerte_ascenceur_btn));
        // Both stations followed so far are listed, SLZ then LDF, so row 1 is LDF.
        assertEquals("Paris Saint-Lazare\nLa Défense\n", texts(shown(main).findViewById(R.id.alerte_list)));
        followAndUnfollow(main, R.id.alerte_list, 1, R.id.check_gare, "LDF");
    }

    @Test
    public void aLiftAlertAddedFromTheSearchIsKeptWhenTheFieldIsClearedBeforeTheAnswer() throws Exception {
        MainActivity main = main();
        drawer(main, 6);
        click(shown(main).findViewById(R.id.alerte_ascenceur_btn));
        click(shown(main).findViewById(R.id.add_alerte_btn));
        AutoCompleteTextView field = (AutoCompleteTextView) shown(main).findViewById(R.id.searchGare);
        field.setText("Défense");
        // The search results must be present before the search button is pressed.
        waitFor(() -> !db().getSearchedGares().isEmpty());
        CountDownLatch held = holdBackgroundTasks();
        shown(main).findViewById(R.id.btnSearch).performClick();
        // The field is cleared while the answer is held, so the station added must come from the
        // search and not from the field's later text.
        field.setText("");
        held.countDown();
        pass();
        assertTrue(db().getAscenseur("LDF").isChecked());
        assertEquals("L'abonnement aux alertes de La Défense a été ajouté.", ShadowToast.getTextOfLatestToast());
    }

    /** Counts the collapse events of the next-trains list. */
    public static class Collapses {
        int events;

        @Subscribe
        public void on(NextDepartureCollapsedEvent event) {
            events++;
        }
    }

    @Test
    public void trainsAreParsedAndShownFiveThenTwenty() throws Exception {
        // Lane 7 with a null dock marks a train on a voie, not a quai, and type 'R' marks a
        // real-time train.
        Train train = new Train(new JSONObject("{trainNumber:'1',trainMissionCode:'ABCD',trainTerminus:'VRD',trainLane:'7',"
                + "trainDock:null,trainMention:'supprimé',trainHour:'16/12/2026 24:05',type:'R'}"));
        assertTrue(train.isReel() && !train.isTheoric() && train.isOnVoie() && !train.isOnQuai());
        // Hour 24 is read as 00:05 on the same day, 16/12, not on the next day.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").parse("16/12/2026 00:05"), train.getTrainHour());
        // An unparseable hour and missing keys give empty strings for texts and null for the hour
        // and the lane.
        Train bare = new Train(new JSONObject("{trainHour:'demain'}"));
        assertTrue(bare.getTrainNumber().isEmpty() && bare.getTrainMention().isEmpty() && !bare.isReel() && !bare.isTheoric());
        assertNull(bare.getTrainHour());
        assertNull(bare.getTrainLane());

        MainActivity main = openStation("LDF");
        // Inflated without attaching, so the row can be bound and read on its own.
        View row = LayoutInflater.from(main).inflate(R.layout.list_item_train, (ViewGroup) shown(main), false);
        // The terminus code VRD is shown as the station's full name.
        new TrainHolder(row, null, null).bind(train);
        assertEquals("supprimé\nABCD\nVERSAILLES RIVE DROITE\n7\n", texts(row));

        Collapses collapses = new Collapses();
        EventBus.getDefault().register(collapses);
        // Trace: 5 and "Voir plus", a click gives 20 and "Voir moins" with no collapse event, a
        // second gives 5 and "Voir plus" with one event.
        TextView more = (TextView) shown(main).findViewById(R.id.btnMoreDeparts);
        String shown = count(shown(main), R.id.listTrain) + more.getText().toString();
        click(more);
        shown += " " + count(shown(main), R.id.listTrain) + more.getText() + collapses.events;
        click(more);
        shown += " " + count(shown(main), R.id.listTrain) + more.getText() + collapses.events;
        EventBus.getDefault().unregister(collapses);
        assertEquals("5Voir plus de départs 20Voir moins de départs0 5Voir plus de départs1", shown);
        click(more);
        // Expanded, then refreshed: the list returns to five departures.
        click(shown(main).findViewById(R.id.refreshButton));
        assertEquals("5Voir plus de départs", count(shown(main), R.id.listTrain) + more.getText().toString());

        // a station that the server does not know: its error message instead of trains
        Gare unknown = new Gare();
        unknown.setCodeTR3A("ZZZ");
        unknown.setName("Gare fermée");
        unknown.setUicCarto("0");
        AppHelper.pushFragmentWithDefaultAnim(MyTransilienFragment.newInstance(unknown, null, false),
                main.getSupportFragmentManager().findFragmentById(R.id.container));
        pass();
        assertEquals("Gare inconnue : ZZZ", texts(shown(main).findViewById(R.id.tvNoNextDeparture)).trim());
        // Neither the list nor the more button is shown when only the error is displayed.
        assertFalse(shown(main).findViewById(R.id.listTrain).isShown() || shown(main).findViewById(R.id.btnMoreDeparts).isShown());
    }

    /** A strike (text, start and end in days from now, critical, station, line), or an app banner when critical is null. */
    static JSONObject encart(String text, double start, double end, Boolean critical, String tr3a, String ligne) throws Exception {
        // Dates are relative to now: start -1 and end 1 span yesterday to tomorrow at this time,
        // 86400000 ms a day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Every other key an encart carries is present but blank or zero.
        JSONObject json = new JSONObject("{url:'',textColor:'',backColor:'',title:'',openTo:0,textPageCustom:'',type:0,"
                + "titleColor:'',urlImageBackground:'',urlImgBackground:'',btnColor:'',btnText:''}").put("text", text)
                .put("start", format.format(new Date(System.currentTimeMillis() + (long) (start * 86400000L))))
                .put("end", format.format(new Date(System.currentTimeMillis() + (long) (end * 86400000L))));
        // App banners have no critical, tr3as or lignes keys; strikes carry one station and one
        // line each.
        return critical == null ? json : json.put("critical", critical).put("tr3as", new org.json.JSONArray().put(tr3a))
                .put("lignes", new org.json.JSONArray().put(ligne));
    }

    @Test
    public void theBannerIsTheFirstCurrentStrikeCriticalOrOfAFavouriteElseTheFirstCurrentAppBanner() throws Exception {
        MainActivity main = openStation("SCL");
        // EncartLoadTask is a non-static inner class, so its constructor is given the station
        // fragment as its enclosing instance.
        Object task = ReflectionHelpers.callConstructor(Class.forName(MyTransilienFragment.class.getName() + "$EncartLoadTask"),
                from(MyTransilienFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.container)));

        // One app banner is over and one is current, so only "en cours" can be chosen.
        String apps = "[" + encart("passé", -3, -1, null, null, null) + "," + encart("en cours", -1, 1, null, null, null) + "]";
        String elsewhere = encart("ailleurs", -1, 1, false, "CHL", "A").toString();
        JSONObject untitled = encart("sans titre", -1, 1, true, "CHL", "A");
        untitled.remove("title"); // a key left out loses only its own field
        // Traced in order: no current strike applies, so none (even with app banners present); the
        // one on line L; the one at SCL; a critical one elsewhere; a critical one without a title;
        // an empty greves list falls back to the current app banner; and so does a missing greves
        // key.
        String[] cases = {
                "{greves:[" + encart("passée", -2, -1, true, "SCL", "L") + "," + encart("à venir", 1, 2, true, "SCL", "L")
                        + "," + elsewhere + "],encarts:" + apps + "}",
                "{greves:[" + elsewhere + "," + encart("ma ligne", -1, 1, false, "CHL", "L") + "]}",
                "{greves:[" + encart("ma gare", -1, 1, false, "SCL", "A") + "]}",
                "{greves:[" + encart("critique", -1, 1, true, "CHL", "A") + "]}",
                "{greves:[" + untitled + "]}",
                "{greves:[],encarts:" + apps + "}",
                "{encarts:" + apps + "}"};
        String chosen = "";
        for (String json : cases) {
            // parseEncart takes a JSONObject array, passed by reflection with one element.
            Encart encart = ReflectionHelpers.callInstanceMethod(task, "parseEncart", from(JSONObject[].class, new JSONObject[]{new JSONObject(json)}));
            // A null choice writes "-", and an app-download banner gets "(appli)".
            chosen += (encart == null ? "-" : encart.getText() + (encart.isAppDownload() ? "(appli)" : "")) + ";";
        }
        assertEquals("-;ma ligne;ma gare;critique;sans titre;en cours(appli);en cours(appli);", chosen);
    }

    @Test
    public void theOtherStationsOfABrandRankByLinesSharedThenDistance() throws Exception {
        String ranked = "";
        for (String from : new String[]{"LDF", "SLZ", "CHL"}) {
            // Each of the three stations is ranked first among the others in the expected string.
            for (POI poi : db().getCorrespondancePois(from, 3, 20)) ranked += poi.getGare().getCodeTR3A() + " ";
            ranked += ";";
        }
        assertEquals("LDF CHL SLZ ;SLZ LDF CHL ;CHL LDF SLZ ;", ranked);
    }
}
