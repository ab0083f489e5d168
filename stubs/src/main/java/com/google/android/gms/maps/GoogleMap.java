// Stand-in for Google Play services Maps (not servable here): keeps markers, camera and listeners in memory.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a SupportMapFragment. Nothing is drawn: the camera is a Web Mercator view centred on
 * the padded area of the fragment's view, where a tap hits the marker under it or the map, and a
 * drag pans the camera.
 */
public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        /**
         * True consumes the tap; otherwise the map opens the marker's info window and centres it.
         */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        /**
         * The whole window, or null to use the default frame around getInfoContents.
         */
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** Width of the world at zoom 0, in dp. */
    private static final int WORLD_SIZE = 256;
    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;
    /** How far from its position a marker still takes a tap, in dp. */
    private static final int MARKER_TAP_RADIUS = 24;

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private final LocationListener locationListener = location -> {
        if (onMyLocationChangeListener != null) {
            onMyLocationChangeListener.onMyLocationChange(location);
        }
    };

    GoogleMap(View view) {
        this.view = view;
        final int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    if (Math.hypot(dx, dy) <= touchSlop) {
                        onTap(event.getX(), event.getY());
                    } else if (uiSettings.gesturesEnabled) {
                        // The point under the finger follows it.
                        moveTo(fromScreen(centerX() - dx, centerY() - dy), cameraPosition.zoom);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Removes every marker.
     */
    public void clear() {
        markers.clear();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition position = update.toCameraPosition(this);
        moveTo(position.target, position.zoom);
    }

    /**
     * Moves at once, as there is no drawing to animate.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * While enabled, every fix of the device's enabled providers goes to the my-location listener.
     */
    public void setMyLocationEnabled(boolean enabled) {
        LocationManager locationManager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(locationListener);
        if (enabled) {
            for (String provider : locationManager.getProviders(true)) {
                // The passive provider only repeats the fixes of the others.
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    locationManager.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
                }
            }
        }
    }

    /**
     * Space in pixels at the view's edges that the camera centres and frames without.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers::remove, this::showInfoWindow);
        markers.add(marker);
        return marker;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * The camera that frames the bounds in the padded view, less the given padding on each side.
     */
    CameraPosition cameraFor(LatLngBounds bounds, int padding) {
        float density = view.getResources().getDisplayMetrics().density;
        int width = view.getWidth() - paddingLeft - paddingRight - 2 * padding;
        int height = view.getHeight() - paddingTop - paddingBottom - 2 * padding;
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("Carte trop petite pour ces limites : " + width + " x " + height + " px");
        }
        double north = worldY(bounds.northeast.latitude);
        double south = worldY(bounds.southwest.latitude);
        double west = worldX(bounds.southwest.longitude);
        double east = worldX(bounds.northeast.longitude);
        double zoom = Math.min(log2(width / density / WORLD_SIZE / (east - west)),
                log2(height / density / WORLD_SIZE / (south - north)));
        return CameraPosition.fromLatLngZoom(new LatLng(latitudeAt((north + south) / 2), longitudeAt((west + east) / 2)),
                (float) zoom);
    }

    private void moveTo(LatLng target, float zoom) {
        final CameraPosition position = CameraPosition.fromLatLngZoom(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        cameraPosition = position;
        // Reported once the move is done, after the caller's code has run.
        handler.post(() -> {
            if (onCameraChangeListener != null) {
                onCameraChangeListener.onCameraChange(position);
            }
        });
    }

    private void onTap(float x, float y) {
        Marker marker = markerAt(x, y);
        if (marker == null) {
            if (onMapClickListener != null) {
                onMapClickListener.onMapClick(fromScreen(x, y));
            }
        } else if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
            moveTo(marker.getPosition(), cameraPosition.zoom);
        }
    }

    /**
     * The visible marker nearest the top of the pile (the last added) within reach of the point.
     */
    private Marker markerAt(float x, float y) {
        float reach = MARKER_TAP_RADIUS * view.getResources().getDisplayMetrics().density;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            PointF point = toScreen(marker.getPosition());
            if (marker.isVisible() && Math.hypot(point.x - x, point.y - y) <= reach) {
                return marker;
            }
        }
        return null;
    }

    /**
     * The window is not drawn, but the adapter is asked for it as the map would.
     */
    private void showInfoWindow(Marker marker) {
        if (infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(marker) == null) {
            infoWindowAdapter.getInfoContents(marker);
        }
    }

    /** Pixels per world width at the camera's zoom. */
    private double scale() {
        return WORLD_SIZE * Math.pow(2, cameraPosition.zoom) * view.getResources().getDisplayMetrics().density;
    }

    private float centerX() {
        return paddingLeft + (view.getWidth() - paddingLeft - paddingRight) / 2f;
    }

    private float centerY() {
        return paddingTop + (view.getHeight() - paddingTop - paddingBottom) / 2f;
    }

    private PointF toScreen(LatLng point) {
        double scale = scale();
        LatLng target = cameraPosition.target;
        return new PointF((float) (centerX() + (worldX(point.longitude) - worldX(target.longitude)) * scale),
                (float) (centerY() + (worldY(point.latitude) - worldY(target.latitude)) * scale));
    }

    private LatLng fromScreen(float x, float y) {
        double scale = scale();
        LatLng target = cameraPosition.target;
        return new LatLng(latitudeAt(worldY(target.latitude) + (y - centerY()) / scale),
                longitudeAt(worldX(target.longitude) + (x - centerX()) / scale));
    }

    /** Position across the world, from 0 at longitude -180 to 1 at 180. */
    private static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Position down the Web Mercator world, from 0 at its top edge to 1 at its bottom edge. */
    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double longitudeAt(double x) {
        return x * 360 - 180;
    }

    private static double latitudeAt(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
