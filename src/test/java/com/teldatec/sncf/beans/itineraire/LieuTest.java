/*
 * Checks that a place (Lieu) from an autocomplete answer keeps its identifiers, position and name,
 * and that its drawable follows its type: a stop area gets the station picto, an address gets the
 * pin. A place built from null must still answer with empty values.
 */
package com.teldatec.sncf.beans.itineraire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.teldatec.sncf.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LieuTest {

    @Test
    public void anAutocompleteAnswerGivesItsPlaces() throws Exception {
        // The address has no id, areaExternalCode or codeTR3A.
        JSONArray data = new JSONArray("[{id:'sa1',areaExternalCode:'AREA1',latitude:48.87,longitude:2.35,nom:'Gare A',"
                + "type:'StopArea',codeTR3A:'GRA'},{nom:'1 rue de la Paix, Paris',type:'Address',latitude:48.86,longitude:2.33}]");

        Lieu gare = new Lieu(data.getJSONObject(0));
        Lieu adresse = new Lieu(data.getJSONObject(1));

        assertEquals("sa1", gare.getId());
        assertEquals("AREA1", gare.getAreaExternalCode());
        assertEquals(48.87, gare.getLatitude(), 0);
        assertEquals("GRA", gare.getCodeTR3A());
        // The shadow tells which resource the drawable was created from.
        assertEquals(R.drawable.picto_gare, Shadows.shadowOf(gare.getDrawable(RuntimeEnvironment.getApplication())).getCreatedFromResId());
        assertNull(adresse.getId());
        assertEquals("1 rue de la Paix, Paris", adresse.getNom());
        assertEquals(R.drawable.picto_pin_on, Shadows.shadowOf(adresse.getDrawable(RuntimeEnvironment.getApplication())).getCreatedFromResId());
    }

    @Test
    public void aPlaceWithoutJsonIsEmpty() {
        // Null JSON must not throw: id is null, the name is "" and the latitude is 0.
        Lieu lieu = new Lieu(null);

        assertNull(lieu.getId());
        assertEquals("", lieu.getNom());
        assertEquals(0, lieu.getLatitude(), 0);
    }
}
