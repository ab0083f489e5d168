package io.telbetia.sdk.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mapbox.mapboxsdk.geometry.BoundingBox;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.views.MapView;

/**
 * Frame around the Mapbox map. The subclass sets mapView once its layout is inflated. The host
 * forwards its lifecycle through onCreate, onStart, onStop and onDestroy. Between onStart and
 * onStop the user's location is followed (when the location permission is granted); the location
 * button centres the map on the last known location and then reports it to onLocationChanged.
 */
public class BaseMapView extends FrameLayout {

    protected MapView mapView;

    private LocationManager locationManager;
    private Location lastLocation;
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastLocation = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public BaseMapView(Context context) {
        super(context);
    }

    public BaseMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onCreate(Bundle savedInstanceState) {
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void onStart() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        for (String provider : locationManager.getProviders(true)) {
            Location known = locationManager.getLastKnownLocation(provider);
            if (known != null && (lastLocation == null || known.getTime() > lastLocation.getTime())) {
                lastLocation = known;
            }
            locationManager.requestLocationUpdates(provider, 5000, 10, locationListener);
        }
    }

    public void onStop() {
        locationManager.removeUpdates(locationListener);
    }

    public void onDestroy() {
    }

    /**
     * Called once the map has been centred on the user's location.
     */
    protected void onLocationChanged(Location location) {
    }

    /**
     * Does nothing while no location is known.
     */
    public void locationFabClicked() {
        if (lastLocation != null) {
            mapView.setCenterCoordinate(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
            onLocationChanged(lastLocation);
        }
    }

    /**
     * The area the map shows: its top left and bottom right corners projected back to coordinates.
     */
    public BoundingBox getScreenBoundingBox() {
        LatLng northWest = mapView.fromScreenLocation(new PointF(0, 0));
        LatLng southEast = mapView.fromScreenLocation(new PointF(mapView.getWidth(), mapView.getHeight()));
        return new BoundingBox(northWest.getLatitude(), southEast.getLongitude(),
                southEast.getLatitude(), northWest.getLongitude());
    }
}
