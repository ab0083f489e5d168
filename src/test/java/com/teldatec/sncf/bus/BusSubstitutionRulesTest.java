/*
 * Checks two bus-substitution rules without the screens. RequestCheckBusSubstitution reads a check
 * answer wrapped by answer: it looks up the origin code, or the origin and destination joined by a
 * slash, and reads the sections of the object found there in turn, so a malformed section stops
 * the rest. The adapter tests build departures timed from now, lay a RecyclerView out off-screen,
 * then read each row's tracking picto and click it online and offline. AppStart.settle and then
 * forgetSingletons run after each test.
 */
package com.teldatec.sncf.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.view.View;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.teldatec.cache.WireMessage;
import com.teldatec.sncf.R;
import com.teldatec.sncf.adapters.BusSubstitutionAdapter;
import com.teldatec.sncf.application.AppStart;
import com.teldatec.sncf.beans.bus_substitution.NextDepartureObject;
import com.teldatec.sncf.beans.bus_substitution.RequestCheckBusSubstitution;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules under the bus substitution jobs: reading the check answer, and the tracking column of the departures.
 */
@RunWith(RobolectricTestRunner.class)
public class BusSubstitutionRulesTest {

    @After
    public void forget() throws Exception {
        AppStart.settle();
        AppStart.forgetSingletons();
    }

    static WireMessage answer(String data) throws Exception {
        // state is 0 here; the data text is inserted as is, so it may be any JSON value.
        return new WireMessage(new JSONObject("{state:0, data:" + data + "}"));
    }

    /**
     * longitude is the integer 2 and the second timestamp is 1700, small enough for an int; the
     * assertions below show that both read as 0.
     */
    static final String PTX = "{codesHafasOrigine:['008799003'], codesHafasDestination:['008799004'],"
            + " dessertes:[{codesHafas:['008799004'], name:'Saint-Cloud'}], origine:'Puteaux', destination:'Saint-Cloud',"
            + " latitude:48.884, longitude:2, arrets:[{latitude:48.884, longitude:2.2339, name:'Rue Eichenberger'}],"
            + " infoTravaux:[{ligne:'L', titre:'Travaux'}],"
            + " horaires:[{direction:'Saint-Cloud', timestamp:1700000000000, urlSuiviBus:'http://localhost/bus/suivi.html'},"
            + " {direction:'Saint-Cloud', timestamp:1700}]}";

    @Test
    public void theCheckAnswerIsReadUnderTheKeyOfTheOriginOrOfThePair() throws Exception {
        // With a destination the lookup key is origin/destination, here PTX/SCL.
        RequestCheckBusSubstitution pair = new RequestCheckBusSubstitution(answer("{'PTX/SCL':" + PTX + "}"), "PTX", "SCL");
        assertTrue(pair.doesExist());
        assertEquals(Arrays.asList("008799003"), pair.getCodesHafasOrigine());
        assertEquals(Arrays.asList("008799004"), pair.getCodesHafasDestination());
        assertEquals("Saint-Cloud", pair.getDessertes().get(0).getName());
        assertEquals("Puteaux", pair.getOrigine());
        assertEquals("Saint-Cloud", pair.getDestination());
        assertEquals(48.884, pair.getLatitude(), 0);
        // The answer's longitude 2 is an integer, so the reading gives 0.0 rather than 2.0.
        assertEquals("an integer longitude is not read", 0.0, pair.getLongitude(), 0);
        assertEquals("Rue Eichenberger", pair.getArrets().get(0).getName());
        assertEquals("Travaux", pair.getInfoTravaux().get(0).getTitre());
        assertEquals("L", pair.getInfoTravaux().get(0).getLigne());
        assertEquals(1700000000000L, pair.getDepartures().get(0).getTimestamp());
        assertEquals("http://localhost/bus/suivi.html", pair.getDepartures().get(0).getUrlSuiviBus());
        assertEquals("an int-sized timestamp is not read", 0, pair.getDepartures().get(1).getTimestamp());
        // passed on to the substitution screen, the pair keeps its destination
        Parcel parcel = Parcel.obtain();
        // The Parcel round trip writes, rewinds to position 0 and reads through CREATOR; without
        // setDataPosition(0) the read would start after the written data.
        pair.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("SCL", RequestCheckBusSubstitution.CREATOR.createFromParcel(parcel).getCodeTr3aDestination());

        // the origin alone is looked up under its own key: the pair's answer does not count
        RequestCheckBusSubstitution origin = new RequestCheckBusSubstitution(answer("{'PTX/SCL':" + PTX + "}"), "PTX", "");
        // With an empty destination the key is PTX alone, which this answer lacks, so doesExist is
        // false and every list and string stays empty.
        assertFalse(origin.doesExist());
        assertTrue(origin.getDepartures().isEmpty() && origin.getArrets().isEmpty() && origin.getDessertes().isEmpty());
        assertEquals("", origin.getOrigine());
        assertTrue(new RequestCheckBusSubstitution(answer("{PTX:" + PTX + "}"), "PTX", "").doesExist());

        // a section that is not a list of objects ends the reading, the key still counts
        RequestCheckBusSubstitution broken = new RequestCheckBusSubstitution(
                answer("{PTX:{codesHafasOrigine:['1'], dessertes:['Saint-Cloud'], origine:'Puteaux'}}"), "PTX", "");
        // codesHafasOrigine comes before dessertes and keeps ['1']; dessertes holds strings
        // instead of objects, so reading stops and origine, read later, stays "".
        assertTrue(broken.doesExist());
        assertEquals(Arrays.asList("1"), broken.getCodesHafasOrigine());
        assertEquals("", broken.getOrigine());
        try {
            // A number in codesHafasOrigine makes the constructor throw ClassCastException rather
            // than skip the code.
            new RequestCheckBusSubstitution(answer("{PTX:{codesHafasOrigine:[8799003]}}"), "PTX", "");
            fail("a code that is not a string");
        } catch (ClassCastException expected) {
        }
    }

    static NextDepartureObject leaving(long inMillis) throws Exception {
        // The timestamp is now plus inMillis and the tracking URL ends with inMillis, so a click
        // can be matched to its row: leaving(-30000) gives the URL ending in suivi-30000.
        return new NextDepartureObject(new JSONObject().put("direction", "Saint-Cloud")
                .put("timestamp", System.currentTimeMillis() + inMillis).put("urlSuiviBus", "http://localhost/suivi" + inMillis));
    }

    /** The departures in a laid-out list. */
    static RecyclerView list(BusSubstitutionAdapter adapter) {
        // Without measure and layout no view holder exists and findViewHolderForAdapterPosition
        // returns null; the four rows are laid out in 720 by 1280 px.
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    static View picto(RecyclerView list, int position) {
        // This throws if the row at that position was not laid out, because the view holder is
        // null.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.pictoBus);
    }

    /** The tracking picto's visibility on each row. */
    static List<Integer> pictos(BusSubstitutionAdapter adapter) {
        RecyclerView list = list(adapter);
        List<Integer> visibilities = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            visibilities.add(picto(list, i).getVisibility());
        }
        return visibilities;
    }

    @Test
    public void theTrackingColumnShowsForDeparturesWithinHalfAnHourAndOpensOnlyOnline() throws Exception {
        final List<String> tracked = new ArrayList<>();
        BusSubstitutionAdapter.BusSubstitutionListener listener = new BusSubstitutionAdapter.BusSubstitutionListener() {
            @Override
            public void onDetailRequested(String url) {
            }

            @Override
            public void onTrackRequested(String url) {
                tracked.add(url);
            }
        };
        // Rows 0 to 3 leave in 29 min 59 s, in 30 min 5 s, 30 s ago and 61 s ago.
        List<NextDepartureObject> departures = Arrays.asList(leaving(29 * 60000 + 59000), leaving(30 * 60000 + 5000),
                leaving(-30000), leaving(-61000));
        // With the third argument true the picto is VISIBLE on rows 0 and 2 and INVISIBLE on rows
        // 1 and 3: shown up to half an hour ahead and 30 s past, but not 5 s beyond half an hour
        // nor 61 s past.
        assertEquals(Arrays.asList(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE),
                pictos(new BusSubstitutionAdapter(departures, listener, true)));
        // With false every picto is GONE, whatever the departure time.
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE, View.GONE),
                pictos(new BusSubstitutionAdapter(departures, listener, false)));

        RecyclerView list = list(new BusSubstitutionAdapter(departures, listener, true));
        // Row 2 is the departure 30 s past, and its click hands its own URL to onTrackRequested.
        picto(list, 2).performClick();
        assertEquals(Arrays.asList("http://localhost/suivi-30000"), tracked);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next click must not reach the listener.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        picto(list, 0).performClick();
        assertEquals(1, tracked.size());
        // A toast with the connection error text appears instead.
        assertEquals("Erreur de connexion.", ShadowToast.getTextOfLatestToast());
    }
}
