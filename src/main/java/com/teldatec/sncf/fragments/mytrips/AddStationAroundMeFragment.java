/*
 * Shows the stations near the user on a Google map and in a list, and passes a chosen station to a
 * listener. onCreateView binds the views; each onResume adds a fresh SupportMapFragment whose
 * onMapReady checks the permission and the location providers, then registers a my-location
 * listener. Each location change queries the database for stations within a configured distance,
 * rebuilds all markers, fits the camera once per resume and replaces the list adapter. A tap on a
 * list item reaches onGareAction, which forwards the station and goes back. selectedMarker and
 * cameraInitialized are shared by the map callbacks and reset on every resume.
 */
package com.teldatec.sncf.fragments.mytrips;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.teldatec.sncf.R;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.adapters.GareAroundMeAdapter;
import com.teldatec.sncf.application.TransilienEtMoi;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.listeners.GareActionListener;

import java.util.ArrayList;
import java.util.List;

public class AddStationAroundMeFragment extends AbstractMyTripsFragment implements OnMapReadyCallback, GareActionListener {

    private View rootView;

    private SupportMapFragment mapFragment;

    @Bind(R.id.map) FrameLayout map;

    @Bind(R.id.listGare) RecyclerView listGare;

    @Bind(R.id.pbListGare) ProgressBar pbListGare;

    @Bind(R.id.rlNoGeoloc) RelativeLayout rlNoGeoloc;

    private GoogleMap googleMap;

    private AlertDialog geolocDialog;

    private LayoutInflater inflater;

    private Location lastLocation;

    /**
     * Set once the camera has been moved to the first location after a resume, so later location
     * updates leave the user's panning alone.
     */
    private boolean cameraInitialized = false;

    /**
     * The marker whose info window was last built; a tap on the map or a resume sets it back to
     * null.
     */
    private Marker selectedMarker;

    /**
     * Receives the chosen station; only newInstance sets it, so a fragment made any other way
     * forwards nothing.
     */
    private GareActionListener listener3;

    /**
     * When true the nearby query calls getNearbyGaresWithElevator instead of getNearbyGares; both
     * use the same distance limit.
     */
    private boolean poiMode;

    public static AddStationAroundMeFragment newInstance(GareActionListener listener, boolean poiMode){
        AddStationAroundMeFragment instance = new AddStationAroundMeFragment();
        instance.listener3 = listener;
        instance.poiMode = poiMode;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((MainActivity)getActivity()).locationPermissionDenied = false;

        rootView = inflater.inflate(R.layout.fragment_add_gare_around_me, container, false);
        this.inflater = inflater;

        ButterKnife.bind(this, rootView);

        // The progress bar is shown only when both GPS and network providers are enabled, and an
        // exception from either check leaves that provider counted as off.
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_on = false;
        boolean network_on = false;

        try {
            gps_on = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex){

        }

        try {
            network_on = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex){

        }

        // With either provider off, the bar keeps whatever visibility the layout gives it; only
        // the location-change callback hides it.
        if(gps_on && network_on){
            pbListGare.setVisibility(View.VISIBLE);
        }

        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset so the first location after this resume moves the camera again and no marker from
        // the old map is matched.
        cameraInitialized = false;
        selectedMarker = null;
        // A new map fragment is made on every resume, replacing the previous one, and onMapReady
        // runs again for it.
        mapFragment = SupportMapFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commit();
        mapFragment.getMapAsync(this);
    }

    /**
     * Shows the no-location panel and builds a new dialog unless one from an earlier call is still
     * showing; the positive button opens the system location settings, and the negative button
     * does nothing beyond closing the dialog.
     */
    private void showLocationDisabledDialog(){
        rlNoGeoloc.setVisibility(View.VISIBLE);
        if(geolocDialog==null || !geolocDialog.isShowing()) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setMessage(R.string.popup_geoloc_disable_msg)
                    .setTitle(R.string.popup_geoloc_disable_title)
                    .setPositiveButton(R.string.popup_geoloc_disable_btn_pos, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.popup_geoloc_disable_btn_neg, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });

            geolocDialog = dialogBuilder.create();
            geolocDialog.show();
        }
    }

    @Override
    public void onMapReady(GoogleMap gm) {

        googleMap = gm;

        // The camera starts at a fixed point at zoom 10 and stays there until the first location
        // arrives.
        this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.861894, 2.3440919), 10));

        // 0 is PackageManager.PERMISSION_GRANTED; without the permission only the no-location
        // panel is shown and no map listener is registered.
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == 0) {
            gm.setMyLocationEnabled(true);

            LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // Unlike onCreateView, one enabled provider is enough to go on here; the dialog
            // appears only when both are off.
            if(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
                showLocationDisabledDialog();
            } else {

                googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoWindow(Marker marker) {
                        // Returning null keeps the default window frame and makes the map ask
                        // getInfoContents for the body.
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {

                        // Remembered so a later location refresh can find the same station by getTitle()
                        // among the rebuilt markers.
                        AddStationAroundMeFragment.this.selectedMarker = marker;
                        View view = AddStationAroundMeFragment.this.inflater.inflate(R.layout.custom_info_windows, null);
                        TextView title = (TextView)view.findViewById(R.id.title);
                        title.setText(marker.getTitle());
                        TextView content = (TextView)view.findViewById(R.id.snippet);
                        content.setText(marker.getSnippet());
                        return view;

                    }
                });

                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // A tap on the empty map closes the info window, so the next refresh must
                        // not reopen it.
                        AddStationAroundMeFragment.this.selectedMarker = null;
                    }
                });


                rlNoGeoloc.setVisibility(View.GONE);
                gm.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                    @Override
                    public void onMyLocationChange(Location location) {
                        // The bounds begin with the user's position, so the fitted camera keeps
                        // the user in view together with every station.
                        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

                        LatLng myPosition = new LatLng(location.getLatitude(), location.getLongitude());
                        boundsBuilder.include(myPosition);

                        AddStationAroundMeFragment.this.lastLocation = location;
                        List<Gare> gares = new ArrayList<>();
                        if(poiMode) {
                            // maxDistanceForPOI is read from the app's config map as a string;
                            // Integer.valueOf throws NumberFormatException if the value is missing
                            // or is not a whole number.
                            gares = DatabaseHelper.getInstance(getActivity()).getNearbyGaresWithElevator(location.getLatitude(), location.getLongitude(), Integer.valueOf(((TransilienEtMoi) getActivity().getApplication()).getConfigMap().get("maxDistanceForPOI")));
                        } else {
                            gares = DatabaseHelper.getInstance(getActivity()).getNearbyGares(location.getLatitude(), location.getLongitude(), Integer.valueOf(((TransilienEtMoi) getActivity().getApplication()).getConfigMap().get("maxDistanceForPOI")));
                        }
                        // Removes every marker, including the selected one, so from here on
                        // selectedMarker is useful only for its title.
                        googleMap.clear();
                        boolean atLeastOne = false;
                        for (int i = 0; i < gares.size(); i++) {
                            atLeastOne = true;

                            // Only the first entry of each station's positions is used for its
                            // marker and bounds.
                            LatLng latLng = new LatLng(gares.get(i).getPositions().get(0).getLatitude(), gares.get(i).getPositions().get(0).getLongitude());
                            boundsBuilder.include(latLng);
                            Bitmap gareIcon = createGareIcon();

                            Marker marker = googleMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .title(gares.get(i).getName())
                                .snippet("Distance : "+gares.get(i).getDistance()+"m")
                                .icon(BitmapDescriptorFactory.fromBitmap(gareIcon)));

                            if (selectedMarker != null){
                                Log.d("gare name old marker", selectedMarker.getTitle());
                                Log.d("gare name new marker", marker.getTitle());
                            }

                            // reopen the info window of the station that was selected before the refresh
                            if (selectedMarker != null && selectedMarker.getTitle().equals(marker.getTitle())){
                                // Titles are compared because the old Marker object was removed by
                                // clear(); a new marker with the same station name gets its info
                                // window back.
                                marker.showInfoWindow();
                            }

                        }
                        //zoom
                        if (atLeastOne) {
                            // Example: the user plus three stations give a box around all four
                            // points, padded by 45 dp in pixels, which is 90 px at density 2.0.
                            LatLngBounds bounds = boundsBuilder.build();
                            if(!cameraInitialized) {
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
                                        bounds,
                                        (int) (45 * getActivity().getResources().getDisplayMetrics().density)));
                                cameraInitialized = true;
                            }
                        } else if (!cameraInitialized) {
                            // With no station found, the camera centres on the user at zoom 14,
                            // again only once per resume.
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myPosition, 14));
                            cameraInitialized = true;
                        }

                        // A new layout manager and adapter are set on every update, so the list
                        // always shows the latest stations together with the current location.
                        listGare.setLayoutManager(new LinearLayoutManager(getActivity()));
                        listGare.setAdapter(new GareAroundMeAdapter(gares, AddStationAroundMeFragment.this, lastLocation));

                        // Hidden after the first update, whether or not any station was found.
                        pbListGare.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            rlNoGeoloc.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Scales the station drawable to drawer_icon_size pixels high and keeps its aspect ratio; a
     * 60×80 image at size 40 gives 40*60/80 = 30 wide. The multiplication comes before the integer
     * division so that less precision is lost.
     */
    public Bitmap createGareIcon() {
        int iconSize = (int) getActivity().getResources().getDimension(R.dimen.drawer_icon_size);

        Bitmap image = ((BitmapDrawable)ContextCompat.getDrawable(getActivity(), R.drawable.poi_gare)).getBitmap();

        Bitmap resizedbitmap = Bitmap.createScaledBitmap(image, iconSize * image.getWidth() / image.getHeight(), iconSize, true);

        return resizedbitmap;
    }

    @Override
    public void onGareAction(Gare gare) {
        // Nothing is handed over if the fragment was not made through newInstance.
        if (listener3 != null) {
            listener3.onGareAction(gare);
        }

        // Goes back whether or not a listener received the station, which closes this screen after
        // any choice.
        getActivity().onBackPressed();
    }

    @Override
    public String getTitle2() {
        return "Ajouter une gare";
    }

    @Override
    public boolean showBackButton() {
        return false;
    }
}
