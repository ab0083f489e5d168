/*
 * Shows the bus substitution stops on a Google map. onCreate takes the substitution and next
 * departures from the arguments, and falls back to the substitution held by the application
 * singleton. onActivityCreated finds or adds a child SupportMapFragment, and each onResume
 * requests the map asynchronously. onMapReady clears the map, adds a half-size bus marker for each
 * stop, then fits all markers into view or zooms in on a single stop.
 */
package com.teldatec.sncf.fragments.bussubstitution.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.teldatec.sncf.R;
import com.teldatec.sncf.application.TransilienEtMoi;
import com.teldatec.sncf.beans.bus_substitution.BusSubstitutionArret;
import com.teldatec.sncf.beans.bus_substitution.RequestCheckBusSubstitution;
import com.teldatec.sncf.beans.bus_substitution.RequestNextDepartureBus;
import com.teldatec.sncf.fragments.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for the map from bus substitution
 */

public class BusSubstitutionMapFragment extends BaseFragment implements OnMapReadyCallback{

    /**
     * Set in initMap during onActivityCreated and used in onResume, which the lifecycle calls
     * later.
     */
    private SupportMapFragment mapFragment;

    private RequestCheckBusSubstitution substitution;
    private RequestNextDepartureBus nextDepartures;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Either key is enough, and a missing one reads as null. If neither key is present, the
        // fragment refuses to start.
        if (bundle != null && (bundle.containsKey("bus_substitution") || (bundle.containsKey("next_departures")))) {
            substitution = bundle.getParcelable("bus_substitution");
            nextDepartures = bundle.getParcelable("next_departures");

        }else{
            throw new IllegalStateException("bus_substitution and next_departures are needed");
        }

        // onMapReady needs a non-null substitution, so either the arguments or the singleton must
        // supply one.
        RequestCheckBusSubstitution request = TransilienEtMoi.getInstance().getBusSubstitution();
        if (substitution == null && request != null) {
            substitution = request;
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the view exists, so the R.id.map container is available for the child
        // transaction.
        initMap();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bus_substitution_map, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume. onMapReady clears the map first, so markers from earlier calls
        // are not doubled.
        mapFragment.getMapAsync(this);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        Log.i("MapBus", "lat=" + substitution.getLatitude() + " lng=" + substitution.getLongitude());

        googleMap.clear();

        List<BusSubstitutionArret> arrets = substitution.getArrets();
        // With a null or empty stop list, the map stays cleared and the camera is not moved.
        if (arrets != null && !arrets.isEmpty()) {

            List<Marker> markers = new ArrayList<>();

            for (BusSubstitutionArret arret : arrets) {
                Marker marker =  addStopMarker(googleMap, new LatLng(arret.getLatitude(), arret.getLongitude()), arret.getName());
                if (marker != null) {
                    markers.add(marker);
                }
            }

            // With two or more stops, the camera fits them all inside 112 dp of padding. With
            // exactly one stop, bounds would have no extent, so the camera centres on it at zoom
            // 17 instead.
            if (arrets.size() > 1) {
                zoomToStops(googleMap, markers);
            } else {
                double lat = arrets.get(0).getLatitude();
                double lng = arrets.get(0).getLongitude();
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 17));
            }
        }
    }


    private void initMap() {
        FragmentManager fm = getChildFragmentManager();
        mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
        // The child manager restores an existing map fragment when the fragment is recreated, so a
        // new one is added only when none is found.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map, mapFragment).commit();
        }
    }

    private void zoomToStops(GoogleMap googleMap, List<Marker> stops) {
        if (googleMap != null) {
            LatLngBounds.Builder bounds = new LatLngBounds.Builder();

            for (Marker stop : stops) {
                bounds.include(stop.getPosition());
            }

            // On a screen with density 2.0, applyDimension turns 112 dp into 224 px.
            int padding = dpToPx(112);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), padding));
        }
    }

    /**
     * Add a bus stop marker with the given title on the map
     *
     * @param googleMap the map, may be null
     * @param position the stop position
     * @param titre the stop name
     * @return the added marker, or null when there is no map
     */
    private Marker addStopMarker(GoogleMap googleMap, LatLng position, String titre){

        // The icon is decoded and scaled again for each stop. Integer division halves each side,
        // for example 65x96 becomes 32x48.
        Bitmap markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.poi_bus);

        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(markerBitmap,markerBitmap.getWidth()/2,markerBitmap.getHeight()/2,false));

        if (googleMap != null) {
            return googleMap.addMarker(new MarkerOptions().position(position).title(titre).icon(markerIcon));
        } else {
            return null;
        }
    }

            /**
             * Uses the activity's display metrics, so it only works while the fragment is
             * attached.
             */
            private int dpToPx(int dp) {
                DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
                return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
            }


    @Override
    public String getTitle2() {
        return getString(R.string.bus_map_fragment_titre);
    }

    @Override
    public boolean showBackButton() {
        return false;
    }
}
