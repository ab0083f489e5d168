/*
 * Lists and maps the points of interest near the user for one service or one enseigne.
 * onCreateView reads the id and kind from the arguments and loads the matching name. onResume puts
 * a new map fragment into the map frame. onMapReady either follows the user's location or greys
 * the map out when fine location is not granted. On each location fix the nearby POIs are queried,
 * drawn as markers and listed with a count, while cameraPositioned lets the camera move only on
 * the first fix after each resume.
 */
package com.teldatec.sncf.fragments.mytransilien;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.teldatec.sncf.R;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.adapters.GareResultAdapter;
import com.teldatec.sncf.beans.Enseigne;
import com.teldatec.sncf.beans.POI;
import com.teldatec.sncf.beans.Service;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.listeners.PoiClickListener;

import java.util.List;

public class ResultServiceAutourTabFragment extends Fragment implements OnMapReadyCallback, PoiClickListener {

    Service service;
    Enseigne enseigne;
    /**
     * This is the database id of the service or enseigne, read from the "id" argument. isService
     * chooses which of the two it refers to.
     */
    int itemId;
    boolean isService;
    String title;
    private View rootView;
    @Bind(R.id.map)
    FrameLayout map;
    @Bind(R.id.listEnseigne)
    RecyclerView listEnseigne;
    @Bind(R.id.txtNbResult)
    TextView txtNbResult;
    private SupportMapFragment mapFragment;
    private GoogleMap googleMap;
    private Location lastLocation;
    /**
     * It is reset to false on every resume and set to true after the first location fix. Later
     * fixes then redraw the markers and the list but leave the camera where it is.
     */
    private boolean cameraPositioned = false;

    /**
     * Clears the host activity's locationPermissionDenied flag first, so the next onMapReady may
     * ask for fine location again. It then binds the views and resolves the item's name for the
     * count text.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).locationPermissionDenied = false;
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_result_service_autour_tab, container, false);
        ButterKnife.bind(this, rootView);

        title = "";
        // Without arguments, itemId stays 0, isService stays false and title stays empty.
        if (getArguments() != null) {
            itemId = getArguments().getInt("id");
            isService = getArguments().getBoolean("isService");
            if (isService) {
                service = DatabaseHelper.getInstance(getActivity()).getService(itemId);
                title = service.getName();
            } else {
                enseigne = DatabaseHelper.getInstance(getActivity()).getEnseigne(itemId);
                title = enseigne.getName();
            }
        }

        listEnseigne.setLayoutManager(new LinearLayoutManager(getActivity()));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This lets the first fix after returning to this tab recenter the camera.
        cameraPositioned = false;
        txtNbResult.setText("");
        // A new SupportMapFragment replaces whatever sits in the R.id.map frame on each resume,
        // and getMapAsync later calls onMapReady with its GoogleMap.
        mapFragment = SupportMapFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commit();
        mapFragment.getMapAsync(this);
        // googleMap still refers to the map from the previous resume here, or is null on the first
        // one, so only its markers are cleared.
        if (googleMap != null)
            googleMap.clear();
    }

    /**
     * Needs googleMap to be set, which onMapReady does before calling this. It greys the map with
     * a translucent foreground, turns off gestures and makes any tap re-request
     * ACCESS_FINE_LOCATION with request code 0, the same request onMapReady makes.
     */
    public void showLocationDisabled() {
        txtNbResult.setText("géolocalisation désactivée");
        map.setForeground(ContextCompat.getDrawable(getActivity(), R.color.grey_translucent));
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        // Tapping the disabled map asks again for the location permission
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        0);
            }
        });
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        googleMap = map;
        // Starts at a fixed coordinate at zoom 10 before any location is known.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.861894, 2.3440919), 10f));

        // this.map is the FrameLayout holding the map, not the GoogleMap parameter. Clearing its
        // foreground removes the grey overlay left by showLocationDisabled.
        this.map.setForeground(null);
        int fineLocationPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (fineLocationPermission == PackageManager.PERMISSION_GRANTED) {
            // Here map is the GoogleMap argument. Turning on the my-location layer is what feeds
            // fixes to the change listener below.
            map.setMyLocationEnabled(true);
            googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                @Override
                public void onMyLocationChange(Location location) {
                    // The bounds start with the user's position, so the framed area contains it
                    // along with every station marker.
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    List<POI> nearbyPois;
                    LatLng mylocation = new LatLng(location.getLatitude(), location.getLongitude());
                    builder.include(mylocation);
                    lastLocation = location;

                    if (isService) {
                        nearbyPois = DatabaseHelper.getInstance(getActivity()).getNearbyPoisForService(location.getLatitude(), location.getLongitude(), itemId);
                    } else {
                        nearbyPois = DatabaseHelper.getInstance(getActivity()).getNearbyPoisForEnseigne(location.getLatitude(), location.getLongitude(), itemId);
                    }

                    // Markers from the previous fix are removed before the new set is drawn.
                    googleMap.clear();
                    boolean hasAutour = false;
                    for (int i = 0; i < nearbyPois.size(); i++) { // for all POI, create a marker
                        hasAutour = true;
                        // Each marker sits at the first position of the POI's gare and takes the
                        // gare's name as its title.
                        LatLng gareLatLng = new LatLng(nearbyPois.get(i).getGare().getPositions().get(0).getLatitude(), nearbyPois.get(i).getGare().getPositions().get(0).getLongitude());
                        builder.include(gareLatLng);
                        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.picto_autour_de_moi_menu);
                        googleMap.addMarker(new MarkerOptions().position(gareLatLng).title(nearbyPois.get(i).getGare().getName()).icon(icon));
                    }
                    // hasAutour is true only when at least one POI was found.
                    if (hasAutour) {
                        LatLngBounds bounds = builder.build();
                        if (!cameraPositioned) {
                            // The camera moves only in portrait. In landscape, cameraPositioned is
                            // still set, so the camera stays at its starting view for the rest of
                            // this resume.
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                try {
                                    // This converts 45 dp of padding to pixels, for example 90 on
                                    // a screen with density 2.0.
                                    int padding = (int) (45 * getActivity().getResources().getDisplayMetrics().density);
                                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                                } catch (Exception ignored) {
                                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
                                }
                            }
                            cameraPositioned = true;
                        }
                    } else {  //no Gare surroundings
                        if (!cameraPositioned) {
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                // When no POI was found, the camera zooms to 14 on the user
                                // instead.
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mylocation, 14f));
                            }
                            cameraPositioned = true;
                        }
                    }

                    // A new adapter is built on every fix, with this fragment as its
                    // PoiClickListener.
                    GareResultAdapter adapter = new GareResultAdapter(nearbyPois, ResultServiceAutourTabFragment.this);
                    listEnseigne.setAdapter(adapter);
                    // Fills result_service_nb with the POI count as text and the item's name.
                    txtNbResult.setText(getResources().getString(R.string.result_service_nb, String.valueOf(nearbyPois.size()), title));
                }
            });
        } else {
            MainActivity mainActivity = (MainActivity) getActivity();
            // The request is made only while the activity's flag is false. The map is greyed out
            // either way until onMapReady runs again with the permission granted.
            if (!mainActivity.locationPermissionDenied) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        0);
            }
            showLocationDisabled();
        }
    }

    @Override
    public void onPoiClick(POI poi) {

    }
}
