/*
 * Exercises DatabaseHelper, taken from AppStart.db(), against the twelve stations of the reference
 * data. It covers the order of favourites, their reversal flag and removal, nearby stations and
 * points of interest, the lines two stations share, and the history of searched stations. Each
 * test changes data through the helper and reads it back through the helper. favoris() turns the
 * favourites into one string such as "[SLZ, LDF>VRD]", so a whole order is checked in a single
 * assertion.
 */
package com.teldatec.sncf.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teldatec.sncf.application.AppStart;
import com.teldatec.sncf.application.AppTestCase;
import com.teldatec.sncf.beans.Favoris;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.Ligne;
import com.teldatec.sncf.beans.Position;
import com.teldatec.sncf.widget.WidgetItem;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The database rules the screens rest on, over the stations and lines that the app's start loads from the
 * backend replacement.
 */
public class DatabaseHelperTest extends AppTestCase {

    private DatabaseHelper db;

    @Before
    public void waitForTheStart() throws Exception {
        // Taken before the wait, because the condition passed to waitFor reads through this field.
        db = AppStart.db();
        // reference data and services import both written, so nothing else writes meanwhile
        AppStart.waitFor(() -> db.getAllGares().size() == 12 && !db.getLignesBetween("SLZ", "").isEmpty()
                && db.getSpecialPoiEnseigneId("guichet") == 1);
    }

    private Gare gare(String tr3a) {
        return db.getGare(tr3a);
    }

    /**
     * Lists the favourites in the order getAllFavoris2 returns them. Each entry is the origin
     * code, plus ">" and the destination code when there is one: SLZ alone gives "SLZ", and LDF to
     * VRD gives "LDF>VRD".
     */
    private String favoris() {
        List<String> list = new ArrayList<>();
        for (Favoris f : db.getAllFavoris2(AppStart.app())) {
            list.add(f.getGareDepart().getCodeTR3A() + (f.getGareArrive() != null ? ">" + f.getGareArrive().getCodeTR3A() : ""));
        }
        return list.toString();
    }

    @Test
    public void favouritesAreAddedSwappedReversedAndRemovedInOrder() {
        db.addFavoris(gare("SLZ"), null);
        db.addFavoris(gare("LDF"), gare("VRD"));
        db.addFavoris(gare("PTX"), null);
        assertEquals("[SLZ, LDF>VRD, PTX]", favoris());

        // Read once and never reloaded, so both swaps below use these objects as first loaded:
        // index 0 stays SLZ and index 2 stays PTX. The expected orders show the first favourite
        // taking the second's place while the others shift along. SLZ goes from first to last,
        // then back to first when swapped with LDF>VRD.
        List<Favoris> list = db.getAllFavoris2(AppStart.app());
        db.swapFavorisPositions(list.get(0), list.get(2));
        assertEquals("[LDF>VRD, PTX, SLZ]", favoris());
        db.swapFavorisPositions(list.get(0), list.get(1));
        assertEquals("[SLZ, LDF>VRD, PTX]", favoris());

        // The WidgetItem is built new with the flag false. The check reads the stored flag of the
        // matching LDF>VRD favourite, which is still second in the list.
        db.toggleReversed(new WidgetItem(gare("LDF"), gare("VRD"), false));
        assertTrue(db.getAllFavorisWithReversed2(AppStart.app()).get(1).isSwitched());

        db.removeFavoris(gare("LDF"), gare("VRD"));
        assertEquals("[SLZ, PTX]", favoris());
        // A favourite added after a removal goes to the end of the list, after PTX.
        db.addFavoris(gare("SCL"), null);
        assertEquals("[SLZ, PTX, SCL]", favoris());
    }

    @Test
    public void nearbyStationsAreTheCloseOnesThatAreNoFavouriteOrigin() {
        // called as the screens do: latitude first
        List<Gare> nearby = db.getNearbyGares(48.8918, 2.2380, 1500);
        // Results come nearest first. LDF lies at the query point, so it comes before PTX, which
        // is between 500 and 1500 away in the radius's own units.
        assertEquals("LDF", nearby.get(0).getCodeTR3A());
        assertEquals("PTX", nearby.get(1).getCodeTR3A());
        assertEquals(2, nearby.size());
        assertTrue(nearby.get(1).getDistance() > 500 && nearby.get(1).getDistance() < 1500);

        // Once LDF is a favourite origin, the next nearby query leaves it out, and PTX remains
        // alone.
        db.addFavoris(gare("LDF"), null);
        nearby = db.getNearbyGares(48.8918, 2.2380, 1500);
        assertEquals(1, nearby.size());
        assertEquals("PTX", nearby.get(0).getCodeTR3A());
    }

    @Test
    public void nearbyPoisOfAServiceOrBrandCarryTheirStationsPosition() {
        // called as the screens do: latitude first; La Défense is at 48.8918, 2.2380
        Position service = db.getNearbyPoisForService(48.8918, 2.2380, 1).get(0).getGare().getPositions().get(0);
        Position brand = db.getNearbyPoisForEnseigne(48.8918, 2.2380, 3).get(0).getGare().getPositions().get(0);
        assertEquals("48.8918,2.238 48.8918,2.238", service.getLatitude() + "," + service.getLongitude() + " "
                + brand.getLatitude() + "," + brand.getLongitude());
    }

    @Test
    public void linesBetweenTwoStationsAreTheLinesServingBoth() {
        // An empty second code gives the lines of the first station alone. SLZ and CHL share no
        // line, so that query gives an empty list.
        assertEquals("[L, T2]", ids(db.getLignesBetween("LDF", "PTX")));
        assertEquals("[L]", ids(db.getLignesBetween("SLZ", "")));
        assertEquals("[]", ids(db.getLignesBetween("SLZ", "CHL")));
    }

    /**
     * Sorts the line ids, so the checks do not depend on the order the query returns.
     */
    private static String ids(List<Ligne> lignes) {
        List<String> ids = new ArrayList<>();
        for (Ligne ligne : lignes) {
            ids.add(ligne.getIdLigne());
        }
        Collections.sort(ids);
        return ids.toString();
    }

    @Test
    public void searchedStationsHistoryKeepsTheLastFiveKnownOnes() {
        // Seven known stations are searched in turn, then one code that has no station. Only the
        // five latest known ones remain, newest first, and XYZ is not among them.
        for (String tr3a : new String[]{"SLZ", "LDF", "PTX", "SCL", "VRD", "RML", "CDG"}) {
            db.addSearchedGare(gare(tr3a));
        }
        Gare unknown = new Gare();
        unknown.setCodeTR3A("XYZ");
        db.addSearchedGare(unknown);

        List<String> codes = new ArrayList<>();
        for (Gare gare : db.getSearchedGares()) {
            codes.add(gare.getCodeTR3A());
        }
        assertEquals("[CDG, RML, VRD, SCL, PTX]", codes.toString());
    }
}
