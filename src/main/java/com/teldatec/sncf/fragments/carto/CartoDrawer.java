/*
 * A slide-in panel for the map screen that builds its own child views from a layout and shows a
 * vertical list of drawer items. Every constructor funnels into initViews, which inflates the
 * layout into this LinearLayout, loads the animations, attaches an adapter to the list and
 * registers this class as the close button's listener. Making the panel visible plays the opening
 * animation, and the close button hides it with GONE. Callers replace the list through setData and
 * pass map state to the adapter through setMapData; the drawer keeps none of the map state itself.
 */
package com.teldatec.sncf.fragments.carto;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teldatec.sncf.R;
import com.teldatec.sncf.adapters.CartoDrawerAdapter;
import com.teldatec.sncf.beans.CartoDrawerItem;
import com.teldatec.sncf.telbetia.rest.mapmodel.LayerDto;
import com.teldatec.sncf.telbetia.rest.mapmodel.MapCluster;
import com.teldatec.sncf.telbetia.rest.mapmodel.Place;

import io.telbetia.sdk.overlay.ClusterOptions;
import io.telbetia.sdk.overlay.MapItem;
import io.telbetia.sdk.view.TelbetiaView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CartoDrawer extends LinearLayout implements View.OnClickListener {

    private static final String TAG = CartoDrawer.class.getSimpleName();

    /**
     * Kept from the constructor because initViews and setupMenu need it to inflate, load
     * animations and build the adapter.
     */
    private Context context;
    private ImageView closeButton;

    /**
     * Both are loaded once in initViews; openAnimation plays each time the panel is made visible.
     */
    private Animation openAnimation;
    private Animation closeAnimation;
    private RecyclerView menuRecycler;
    private List<CartoDrawerItem> data;
    private CartoDrawerAdapter adapter;

    public CartoDrawer(Context context) {
        super(context, null, 0);
        this.context = context;
        initViews();
    }

    public CartoDrawer(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        initViews();
    }

    public CartoDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {

        // With this as root, the layout's views become direct children, so the findViewById calls
        // below search this view.
        View view = inflate(context, R.layout.carto_drawer, this);

        if (null != view) {

            openAnimation = AnimationUtils.loadAnimation(context, R.anim.carto_drawer_opening);
            closeAnimation = AnimationUtils.loadAnimation(context, R.anim.carto_drawer_closing);

            menuRecycler = (RecyclerView) findViewById(R.id.carto_drawer_menu_lvl_one);
            closeButton = (ImageView) findViewById(R.id.carto_drawer_close);

            // A clickable view consumes the touches it receives, so taps on the panel do not reach
            // views beneath it.
            setClickable(true);

            // setupMenu must run before setData or setMapData can be called, since both
            // dereference adapter.
            setupMenu();

            closeButton.setOnClickListener(this);

        }
    }


    private void setupMenu() {
        menuRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The list gets an adapter straight away with an empty list; setData later replaces it
        // with the caller's list.
        data = new ArrayList<>();
        adapter = new CartoDrawerAdapter(context, data);
        menuRecycler.setAdapter(adapter);
    }

    @Override
    public void setVisibility(int visibility) {
        // Both branches apply the new visibility, but only becoming VISIBLE plays the open
        // animation, so hiding is immediate.
        if (visibility == VISIBLE) {
            super.setVisibility(visibility);
            this.startAnimation(openAnimation);
        } else {
            super.setVisibility(visibility);
        }
    }

    /* ---------------------------------------------------------------------------------------------
                            LISTENERS
    \---------------------------------------------------------------------------------------------*/

    @Override
    public void onClick(View v) {
        // The close button is the only view registered with this listener, so any other view is
        // ignored.
        if(v == closeButton) {
            this.setVisibility(GONE);
        }
    }

    /* ---------------------------------------------------------------------------------------------
                            GETTERS, SETTERS
    \---------------------------------------------------------------------------------------------*/

    public void setData(List<CartoDrawerItem> data) {
        // Stores the caller's own list reference, so getData returns that same list rather than a
        // copy.
        this.data = data;
        adapter.setItems(data);
    }

    public List<CartoDrawerItem> getData() {
        return data;
    }

    /**
     * Pure pass-through to the adapter.
     */
    public void setMapData(TelbetiaView mapView, List<Place> places, Map<String, MapCluster> simpleClusters, Map<String, LayerDto> layers, ClusterOptions.ClusterType clusterType, List<MapItem> map) {
        adapter.initMapData(mapView, places, simpleClusters, layers, clusterType, map);
    }
}
