/*
 * Tests of the start jobs, each driving MainActivity through helpers that the other start tests
 * reuse. start() builds the activity and waits for its start requests, section() taps a drawer
 * row, and laidOut() lays the window out so lists make rows. texts() gathers the text of visible
 * TextViews, and addFavourite() and favourites() add and read favourite stations. forget() also
 * empties the stored pop-ups, so that pop-ups from one test do not show in the next.
 */
package com.teldatec.sncf.start;

import static com.teldatec.sncf.application.AppStart.db;
import static com.teldatec.sncf.application.AppStart.idle;
import static com.teldatec.sncf.application.AppStart.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldatec.cache.RequestClient;
import com.teldatec.sncf.R;
import com.teldatec.sncf.TestBackend;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.activities.SplashActivity;
import com.teldatec.sncf.application.AppStart;
import com.teldatec.sncf.application.AppTestCase;
import com.teldatec.sncf.beans.Favoris;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.fragments.WebViewFrag;
import com.teldatec.sncf.fragments.aroundme.NearbyMapFragment;
import com.teldatec.sncf.fragments.configuration.ConfigurationFragment;
import com.teldatec.sncf.fragments.infostrafic.InfosTraficFragment;
import com.teldatec.sncf.fragments.itineraire.ItineraireFragment;
import com.teldatec.sncf.fragments.listening.ListeningFragment;
import com.teldatec.sncf.fragments.moreapps.MoreAppsFragment;
import com.teldatec.sncf.fragments.mytransilien.MyTransilienFragment;
import com.teldatec.sncf.fragments.mytrips.AddFavStationFragment;
import com.teldatec.sncf.fragments.mytrips.MyTripsFragment;
import com.teldatec.sncf.fragments.tutorial.TutorialFragment;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.provider.AppParamsStoreImpl;
import com.teldatec.sncf.provider.FavorisProviderImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The start jobs, from the launcher and MainActivity against the backend replacement (stubs/server). */
public class StartJobsTest extends AppTestCase {

    @Override
    public void forget() throws Exception {
        // The base reset runs first; the pop-up list is emptied after it.
        super.forget();
        AppParamsStoreImpl.getInstance().setPopups(new ArrayList<>());
    }

    /** MainActivity on its home, once the app's start requests (reference data, init parameters) are done. */
    static MainActivity start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // settle() returns once the start requests are done, so the home already shows what the
        // server served.
        AppStart.settle();
        return main;
    }

    /** What the user does in the drawer: opens it, taps the row, and lets it close. */
    static void section(MainActivity main, int position) throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened and closed without animation, so no animation has to finish before the tap or the
        // next step.
        drawer.openDrawer(GravityCompat.START, false);
        ListView list = main.findViewById(R.id.listViewDrawer);
        // The row is clicked through the list's item-click listener, with a freshly built row view
        // and the position as its id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        drawer.closeDrawer(GravityCompat.START, false);
        // Idling runs the work that the tap and the close posted, including the fragment commit.
        idle();
    }

    static String title(MainActivity main) {
        // The action bar's custom title view.
        return ((TextView) main.findViewById(R.id.tvActionBarTitle)).getText().toString();
    }

    /** A layout pass at the screen size, so that lists and pagers make their rows. */
    static View laidOut(MainActivity main, int id) {
        View root = main.getWindow().getDecorView();
        // Both sizes are EXACTLY, so the whole window measures at 720x1280 whatever its content
        // wants.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        // After layout, RecyclerViews and ViewPagers have made their child views, which
        // findViewById and getChildAt can then reach.
        root.layout(0, 0, 720, 1280);
        return main.findViewById(id);
    }

    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        // A TextView's text is taken only when it is VISIBLE, and each text ends with a newline.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        // Children are walked only inside a visible ViewGroup, so a hidden or gone group drops its
        // whole subtree, and child texts follow in child order.
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    @Test
    public void splashLeadsToMainActivity() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Polls for at most 15 s, sleeping 50 ms between rounds; each round runs pending
        // main-looper tasks and asks whether the splash has started an activity.
        for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        // After 15 s without a start, next is still null and this assertion fails.
        assertNotNull("the splash screen started nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is built from the intent the splash started, so any extras it put reach the
        // activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppStart.settle();
        // After settling, the home shown is MyTripsFragment.
        assertTrue(shown(main) instanceof MyTripsFragment);
    }

    @Test
    public void homeShowsFavouriteStationsAndNews() throws Exception {
        // The first start downloads the stations; the wait below covers saving them.
        start();
        DatabaseHelper db = db();
        AppStart.waitFor(() -> db.getGare("SLZ") != null); // the stations are saved after their download
        db.addFavoris(db.getGare("SLZ"), null);
        // A second activity is built after the favourite is saved, so its home reads the favourite
        // when it is created.
        MainActivity main = start();
        MyTripsFragment home = (MyTripsFragment) shown(main);
        // The station name appears only after layout has made the list's rows.
        assertTrue(texts(laidOut(main, R.id.recyclerView)).contains("Paris Saint-Lazare"));
        // the critical news, the one of the favourite station, the one of its line L
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < home.actus.size(); i++) titles.add(home.actus.get(i).getTitle());
        // Sorting makes the check independent of the order the news arrives in.
        Collections.sort(titles);
        assertEquals("[Donnez votre avis sur la ligne L, Nouveaux guichets à Paris Saint-Lazare, Travaux d'été sur le RER A]",
                titles.toString());
        // With news present the news pager is shown.
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.actu_pager).getVisibility());
    }

    @Test
    public void drawerOpensEachSection() throws Exception {
        MainActivity main = start();
        // Indexed by drawer position: tapping row i must show sections[i].
        Class<?>[] sections = {MyTripsFragment.class, InfosTraficFragment.class, ItineraireFragment.class,
                ListeningFragment.class, NearbyMapFragment.class, MoreAppsFragment.class, ConfigurationFragment.class};
        // Position 0 comes last, so the home is reached from another section and the title check
        // below sees "Mes trajets".
        for (int position : new int[]{1, 2, 3, 4, 5, 6, 0}) {
            section(main, position);
            assertEquals(sections[position], shown(main).getClass());
            // The activity's currentFragment must follow each change too.
            assertEquals(main.currentFragment, shown(main));
        }
        assertEquals("Mes trajets", title(main));
    }

    /** Types a station's whole name (one match selects it), then taps "Rechercher": the station screen stores it. */
    static void addFavourite(MainActivity main, String typed, String name) throws Exception {
        // The addFav button on the home opens the station search.
        shown(main).getView().findViewById(R.id.addFav).performClick();
        idle();
        AddFavStationFragment add = (AddFavStationFragment) shown(main);
        ((AutoCompleteTextView) add.getView().findViewById(R.id.searchGare)).setText(typed);
        // Each round sleeps 50 ms to leave the filter thread time to run, then succeeds once the
        // first searched station has the expected name.
        AppStart.waitFor(() -> {
            Thread.sleep(50);
            List<Gare> searched = DatabaseHelper.getInstance(main).getSearchedGares();
            return !searched.isEmpty() && name.equals(searched.get(0).getName());
        });
        // The search stores the favourite and shows the station screen, announced by the toast
        // checked below.
        add.getView().findViewById(R.id.btnSearch).performClick();
        idle();
        assertTrue(shown(main) instanceof MyTransilienFragment);
        assertEquals("Le favori a bien été ajouté.", ShadowToast.getTextOfLatestToast());
        // Back to the home, so a further call can tap addFav again.
        main.onBackPressed();
        idle();
    }

    @Test
    public void favouriteStationAddedReorderedRemoved() throws Exception {
        MainActivity main = start();
        addFavourite(main, "Lazare", "Paris Saint-Lazare");
        // The backend stores the favourites under the device id, and SLZ must be among them.
        assertTrue(TestBackend.stored("favoris", RequestClient.getInstance().getDeviceId(main)).contains("SLZ"));
        addFavourite(main, "Défense", "La Défense");
        // favourites() lists stations in the order the home shows them; here the later-added LDF
        // comes first.
        assertEquals("[LDF, SLZ]", favourites(main));

        // Laid out so the view holders for positions 0 and 1 exist.
        RecyclerView list = (RecyclerView) laidOut(main, R.id.recyclerView);
        assertTrue(texts(list.getChildAt(0)).contains("La Défense"));
        // ItemTouchHelper keeps its callback in the private field mCallback, read here by
        // reflection.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        // The helper is taken as the list's first item decoration.
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(0));
        // Moving 0 onto 1 swaps the two: [LDF, SLZ] becomes [SLZ, LDF].
        drag.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        assertEquals("[SLZ, LDF]", favourites(main));
        // Laid out again, so the holders match the new order before the swipe.
        laidOut(main, R.id.recyclerView);

        // Swiping position 0, now SLZ, to END removes it and leaves [LDF].
        drag.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.END);
        assertEquals("[LDF]", favourites(main));
    }

    static String favourites(MainActivity main) {
        List<String> codes = new ArrayList<>();
        List<Favoris> favoris = FavorisProviderImpl.getInstance(main).getFavoris();
        // Reads the provider's list from its end, so a provider order of [SLZ, LDF] gives "[LDF,
        // SLZ]".
        for (int i = favoris.size() - 1; i >= 0; i--) codes.add(favoris.get(i).getGareDepart().getCodeTR3A());
        return codes.toString();
    }

    @Test
    public void newsAndTweetTabsShowWhatTheServerServes() throws Exception {
        MainActivity main = start();
        View home = shown(main).getView();
        // The first news title on the home.
        assertEquals("Travaux d'été sur le RER A", ((TextView) home.findViewById(R.id.txt_actu)).getText().toString());

        FragmentTabHost tabs = home.findViewById(R.id.tabHost);
        // Tab 2 is the tweets tab.
        tabs.getTabWidget().getChildTabViewAt(2).performClick();
        idle();
        ViewPager pager = (ViewPager) laidOut(main, R.id.twitter_pager);
        // The server's tweets make three pages.
        assertEquals(3, pager.getAdapter().getCount());
        // The pager is laid out first, so its pages exist for texts() to read.
        assertTrue(texts(pager).contains("RER A : trafic normal sur l'ensemble de la ligne."));
    }

    @Test
    public void webPageOpensInWebViewFrag() throws Exception {
        MainActivity main = start();
        // The "À propos" entry opens a web page.
        main.findViewById(R.id.a_propos).performClick();
        idle();
        WebViewFrag page = (WebViewFrag) shown(main);
        WebView web = page.getView().findViewById(R.id.webView);
        // The page is loaded from the backend's base URL plus "/apropos.html".
        assertEquals(TestBackend.baseUrl() + "/apropos.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("À propos", title(main));
    }

    @Test
    public void rubricPopupShowsOnce() throws Exception {
        MainActivity main = start();
        section(main, 1); // rubric 7: its pop-up has expired
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        section(main, 6); // rubric 11
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Nouveau", shadowOf(popup).getTitle().toString());
        assertEquals("Réglez vos alertes dans ce menu.", shadowOf(popup).getMessage().toString().trim());
        // The pop-up is dismissed before the same rubric is visited again.
        popup.dismiss();
        section(main, 1);
        section(main, 6);
        // The latest dialog is still the dismissed one, so the second visit showed no new pop-up.
        assertEquals(popup, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tutorialPagesAndCloses() throws Exception {
        MainActivity main = start();
        // The tutorial is pushed over the home, given its preference key and "home".
        AppHelper.pushFragmentWithDefaultAnim(TutorialFragment.newInstance("com.teldatec.sncf.tutorial_begin", "home"), shown(main));
        idle();
        View tuto = shown(main).getView();
        TextView title = tuto.findViewById(R.id.tuto_title);
        assertEquals("Tutoriel", title.getText().toString());
        ((ViewPager) tuto.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Paging to item 1 changes the title of the tutorial view.
        assertEquals("Votre page gare", title.getText().toString());
        // Closing pops the tutorial, leaving the home shown.
        tuto.findViewById(R.id.btn_close_tuto).performClick();
        idle();
        assertTrue(shown(main) instanceof MyTripsFragment);
        // Closing stores the tutorial as learned, under this key.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main)
                .getBoolean("com.teldatec.sncf.pref_user_learned_tutorial_3_0_0", false));
    }
}
