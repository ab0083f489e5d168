package com.teldatec.sncf.widget;

import static com.teldatec.sncf.application.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RemoteViews;
import android.widget.StackView;
import android.widget.TextView;

import com.teldatec.sncf.R;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.application.AppStart;
import com.teldatec.sncf.application.AppTestCase;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.fragments.mytransilien.MyTransilienFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.List;

/**
 * The home-screen widget as the launcher runs it: WidgetProvider on a new widget, RemoteFetchService, the cards of
 * WidgetService's factory in the widget's StackView, and taps on them.
 */
public class WidgetTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager widgets;
    private int widgetId;
    private WidgetViewFactory factory;

    @Override
    public void forget() throws Exception {
        super.forget();
        RemoteFetchService.items = null;
    }

    @Test
    public void widgetListsRefreshesSwapsAndOpensTheStation() throws Exception {
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        waitFor(() -> db.getAllGares().size() == 12);
        db.addFavoris(db.getGare("SLZ"), db.getGare("VRD"));
        db.addFavoris(db.getGare("LDF"), null);

        widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget_stack);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(widgets.getViewFor(widgetId));
        fetch();
        factory = (WidgetViewFactory) Robolectric.buildService(WidgetService.class).create().get()
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        factory.onCreate();
        assertEquals(2, factory.getCount());
        View card = card(0);
        assertEquals("Paris Saint-Lazare", text(card, R.id.widget_gare_depart_name));
        assertEquals("Versailles Rive Droite", text(card, R.id.widget_gare_arrivee_name));
        assertTrains(card, "Versailles Rive Droite");
        View second = card(1);
        assertEquals("La Défense", text(second, R.id.widget_gare_depart_name));
        assertEquals(View.GONE, second.findViewById(R.id.widget_switch_button).getVisibility());
        assertTrue(((ViewGroup) second.findViewById(R.id.list)).getChildCount() > 0);

        // refresh offline: the fetch ends and the cards say so
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        card(0).findViewById(R.id.widget_refresh_button).performClick();
        fetch();
        assertEquals("Pas de connexion", text(card(0), R.id.widget_no_departure_text));
        shadowOf(network).setActiveNetworkInfo(online);

        // refresh: the provider fetches again
        card(0).findViewById(R.id.widget_refresh_button).performClick();
        fetch();

        // swap: the route is stored reversed and its trains are fetched the other way
        card(0).findViewById(R.id.widget_switch_button).performClick();
        fetch();
        card = card(0);
        assertEquals("Versailles Rive Droite", text(card, R.id.widget_gare_depart_name));
        assertEquals("Paris Saint-Lazare", text(card, R.id.widget_gare_arrivee_name));
        assertTrains(card, "Paris Saint-Lazare");
        assertTrue(db.getAllFavorisWithReversed2(app).get(0).isSwitched());

        // tap on the trains: MainActivity opens the station of the route
        card.findViewById(R.id.list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        AppStart.settle();
        List<?> fragments = main.getSupportFragmentManager().getFragments();
        MyTransilienFragment station = (MyTransilienFragment) fragments.get(fragments.size() - 1);
        assertEquals("Paris Saint-Lazare", text(station.getView(), R.id.txtGareDepName));
        // the route's destination came along: the screen shows the pair as a favourite
        assertTrue(((CompoundButton) station.getView().findViewById(R.id.checkFav)).isChecked());
    }

    /** Runs the RemoteFetchService that the provider started, to its DATA_FETCHED broadcast; the host reloads. */
    private void fetch() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(RemoteFetchService.class.getName(), start.getComponent().getClassName());
        assertEquals(widgetId, start.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        int before = shadowOf(app).getBroadcastIntents().size();
        Robolectric.buildService(RemoteFetchService.class, start).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app).getBroadcastIntents().size() > before);
        assertEquals("com.teldatec.sncf.DATA_FETCHED", shadowOf(app).getBroadcastIntents().get(before).getAction());
        AppStart.settle();
        if (factory != null) {
            factory.onDataSetChanged();
            cards.notifyDataSetChanged();
        }
    }

    /** The card of a position as the launcher shows it: the factory's item, in the widget's StackView. */
    private View card(int position) {
        StackView stack = widgets.getViewFor(widgetId).findViewById(R.id.stackWidgetView);
        if (stack.getAdapter() != cards) stack.setAdapter(cards);
        stack.setDisplayedChild(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((ViewGroup) stack.getCurrentView()).getChildAt(0);
    }

    /**
     * What the launcher's adapter does with the factory: its items, applied as collection items (the flag under which
     * RemoteViews routes a tap on an item's fill-in intent through the StackView's click template).
     */
    private final BaseAdapter cards = new BaseAdapter() {
        public int getCount() { return factory.getCount(); }
        public Object getItem(int i) { return null; }
        public long getItemId(int i) { return factory.getItemId(i); }
        public View getView(int i, View convertView, ViewGroup parent) {
            RemoteViews item = factory.getViewAt(i);
            item.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
            return item.apply(app, parent);
        }
    };

    /** Six trains, all to the given terminus, each with a mission code, a quai and a time. */
    private static void assertTrains(View card, String terminus) {
        ViewGroup list = card.findViewById(R.id.list);
        assertEquals(6, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View train = list.getChildAt(i);
            assertEquals(4, text(train, R.id.tvTrain).length());
            assertEquals(terminus, text(train, R.id.tvDestination));
            assertTrue(text(train, R.id.tvVoie).matches("[A-C]"));
            assertTrue(text(train, R.id.tvHoraire).matches("\\d\\dh\\d\\d"));
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
