/*
 * Checks that stations and lines are built from their JSON objects, and that the bundled default
 * stations load. Each test builds one object from an inline JSON text written in the lenient form
 * (unquoted keys, single quotes) and reads it back through its getters. The last test asks
 * GareProviderImpl for the default stations from the app's assets under Robolectric. The tests
 * share no state.
 */
package com.teldatec.sncf.beans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.teldatec.sncf.provider.GareProviderImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The parsers of the reference data: stations (Gare) and lines (Ligne), as getAllGares and getAllLignes send them.
 */
@RunWith(RobolectricTestRunner.class)
public class DataParsersTest {

    @Test
    public void aStationIsReadWithItsPositionsHoursAndOtherCodes() throws Exception {
        // The second position has no latitude, and horaires ends with an escaped newline, so one
        // station covers both a missing number and trimming.
        Gare gare = new Gare(new JSONObject("{codeTR3A:'LDF', name:'La Défense', selectionnable:'1', type:'SNCF',"
                + " uicCarto:'87990002', rdvAgentAvailable:true, mapAvailable:true, codeSNCF:'87990002',"
                + " horaires:'Lundi au vendredi : 5h00 - 1h00\\n', otherTR3A:['LDX'],"
                + " positions:[{longitude:2.238, latitude:48.8918}, {longitude:2.24}]}"));

        assertEquals("LDF", gare.getCodeTR3A());
        assertEquals("La Défense", gare.getDisplayName());
        // The trailing newline in the JSON is not kept: only the text before it is read.
        assertEquals("Lundi au vendredi : 5h00 - 1h00", gare.getHoraires());
        assertTrue(gare.isRdvAgentAvailable());
        assertEquals("87990002", gare.getCodeSNCF());
        assertEquals("[LDX]", gare.getOtherTR3A().toString());
        assertEquals(48.8918, gare.getPositions().get(0).getLatitude(), 0);
        assertEquals(2.24, gare.getPositions().get(1).getLongitude(), 0);
        // The position that gave only a longitude reads 0 for its latitude.
        assertEquals(0, gare.getPositions().get(1).getLatitude(), 0);
        assertFalse(gare.isRATP());
    }

    @Test
    public void aStationWithMissingKeysGetsEmptyValues() throws Exception {
        // Only the code and the type are given, so every other getter has to fall back to an empty
        // value.
        Gare gare = new Gare(new JSONObject("{codeTR3A:'CHL', type:'RATP'}"));

        assertEquals("", gare.getName());
        assertEquals("", gare.getHoraires());
        assertFalse(gare.isRdvAgentAvailable());
        assertTrue(gare.getPositions().isEmpty());
        assertTrue(gare.getOtherTR3A().isEmpty());
        assertTrue(gare.isRATP());
    }

    @Test
    public void aLineIsReadWithItsDecodedPicto() throws Exception {
        Ligne ligne = new Ligne(new JSONObject("{idLigne:'T2', network:'Tramway', type:'TRAM', position:4, picto:'AQID'}"));
        Ligne sansPicto = new Ligne(new JSONObject("{idLigne:'A'}"));

        assertEquals("T2", ligne.getIdLigne());
        assertEquals("TRAM", ligne.getLibelleType());
        assertEquals(4, ligne.getPosition());
        // The picto text of the JSON comes back as the three bytes 1, 2, 3, not as a string.
        assertArrayEquals(new byte[]{1, 2, 3}, ligne.getPicto());
        assertNull(sansPicto.getPicto());
        // With no position key the position is -1, and with no type key the type is "".
        assertEquals(-1, sansPicto.getPosition());
        assertEquals("", sansPicto.getType());
        // The line with no position (-1) compares as less than the line at position 4.
        assertTrue(sansPicto.compareTo(ligne) < 0);
    }

    @Test
    public void theDefaultStationsAssetHoldsTheBackendStations() {
        // The Robolectric application context is what lets the provider read the assets.
        Map<String, Gare> gares = new GareProviderImpl(RuntimeEnvironment.getApplication()).loadDefaultGares();

        // Twelve stations, keyed by their codeTR3A values such as SLZ.
        assertEquals(12, gares.size());
        assertEquals("Paris Saint-Lazare", gares.get("SLZ").getName());
        assertEquals("87990001", gares.get("SLZ").getCodeSNCF());
    }
}
