// Stand-in for the (customised) Mapbox GL Android SDK's com.mapbox.mapboxsdk.views.MapView: a plain View that keeps
// its settings, style, markers, camera (centre and zoom) and listeners. Positions are placed with a Web Mercator
// projection (a 256 px world at zoom 0) around the centre of the view; markers are drawn with their icons. A tap
// selects a marker under it or reports a map click, a long press reports a long click, a drag moves the centre.
package com.mapbox.mapboxsdk.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.mapbox.mapboxsdk.StationSources;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the camera, markers and listeners, and draws only the marker icons and the selected
 * marker's title on an empty view. The style JSON, style classes, access token, zoom controls,
 * logo and attribution are stored but never drawn, unlike Mapbox GL's MapView, which renders the
 * styled map. A drag moves the centre, but there is no pinch or double-tap zoom. Map-changed
 * listeners only ever get REGION_DID_CHANGE, after a camera setter or at the end of a drag. A
 * tapped marker is selected whatever its click listener returns.
 */
public class MapView extends View {

    /** Change reported to the OnMapChangedListeners once the visible region has moved. */
    public static final int REGION_DID_CHANGE = 3;

    private static final double TILE_SIZE = 256;

    private String accessToken;
    private boolean zoomControlsEnabled = true;
    private int logoVisibility = VISIBLE;
    private int attributionVisibility = VISIBLE;
    private String styleJson;
    private List<String> styleClasses = Collections.emptyList();
    private final List<Marker> markers = new ArrayList<>();
    private Marker selectedMarker;
    private LatLng center = new LatLng(0, 0);
    private double zoomLevel = 0;
    private boolean scrolling = false;

    private OnMarkerClickListener onMarkerClickListener;
    private final List<OnMapChangedListener> onMapChangedListeners = new ArrayList<>();
    private OnScrollListener onScrollListener;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;

    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        titlePaint.setTextSize(14 * getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Marker marker = markerAt(e.getX(), e.getY());
                if (marker != null) {
                    selectedMarker = marker;
                    invalidate();
                    if (onMarkerClickListener != null) {
                        onMarkerClickListener.onMarkerClick(marker);
                    }
                } else if (onMapClickListener != null) {
                    onMapClickListener.onMapClick(fromScreenLocation(new PointF(e.getX(), e.getY())));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (onMapLongClickListener != null) {
                    onMapLongClickListener.onMapLongClick(fromScreenLocation(new PointF(e.getX(), e.getY())));
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrolling = true;
                center = fromScreenLocation(new PointF(getWidth() / 2f + distanceX, getHeight() / 2f + distanceY));
                invalidate();
                if (onScrollListener != null) {
                    onScrollListener.onScroll();
                }
                return true;
            }
        });
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }

    public void setLogoVisibility(int visibility) {
        this.logoVisibility = visibility;
    }

    public void setAttributionVisibility(int visibility) {
        this.attributionVisibility = visibility;
    }

    public void setStyleJson(String styleJson) {
        this.styleJson = styleJson;
        invalidate();
    }

    public void setStyleClasses(List<String> styleClasses) {
        this.styleClasses = new ArrayList<>(styleClasses);
        invalidate();
    }

    /**
     * Returns the new markers in the order of the options.
     */
    public List<Marker> addMarkers(List<MarkerOptions> markerOptionsList) {
        List<Marker> added = new ArrayList<>();
        for (MarkerOptions options : markerOptionsList) {
            added.add(new Marker(options));
        }
        markers.addAll(added);
        invalidate();
        return added;
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
        if (selectedMarker == marker) {
            selectedMarker = null;
        }
        invalidate();
    }

    public void deselectMarkers() {
        selectedMarker = null;
        invalidate();
    }

    public double getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(double zoomLevel) {
        this.zoomLevel = zoomLevel;
        regionChanged();
    }

    public void setCenterCoordinate(LatLng center) {
        this.center = center;
        regionChanged();
    }

    public PointF toScreenLocation(LatLng latLng) {
        double[] point = project(latLng);
        double[] centerPoint = project(center);
        return new PointF((float) (point[0] - centerPoint[0] + getWidth() / 2.0),
                (float) (point[1] - centerPoint[1] + getHeight() / 2.0));
    }

    public LatLng fromScreenLocation(PointF point) {
        double worldSize = TILE_SIZE * Math.pow(2, zoomLevel);
        double[] centerPoint = project(center);
        double x = centerPoint[0] + point.x - getWidth() / 2.0;
        double y = centerPoint[1] + point.y - getHeight() / 2.0;
        double longitude = x / worldSize * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
        return new LatLng(latitude, longitude);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void addOnMapChangedListener(OnMapChangedListener listener) {
        onMapChangedListeners.add(listener);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        this.onMapLongClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && scrolling) {
            scrolling = false;
            regionChanged();
        }
        return handled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StationSources.INSTANCE.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        StationSources.INSTANCE.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Marker marker : markers) {
            RectF bounds = iconBounds(marker);
            if (marker.getIcon() != null && marker.getIcon().getBitmap() != null) {
                canvas.drawBitmap(marker.getIcon().getBitmap(), bounds.left, bounds.top, null);
            }
            if (marker == selectedMarker && marker.getTitle() != null) {
                canvas.drawText(marker.getTitle(), bounds.left, bounds.top - titlePaint.descent(), titlePaint);
            }
        }
    }

    private void regionChanged() {
        invalidate();
        for (OnMapChangedListener listener : new ArrayList<>(onMapChangedListeners)) {
            listener.onMapChanged(REGION_DID_CHANGE);
        }
    }

    /**
     * World pixel coordinates (x from the antimeridian, y from the north edge) at the current zoom.
     */
    private double[] project(LatLng latLng) {
        double worldSize = TILE_SIZE * Math.pow(2, zoomLevel);
        double latitude = Math.toRadians(latLng.getLatitude());
        double x = (latLng.getLongitude() + 180) / 360 * worldSize;
        double y = (1 - Math.log(Math.tan(latitude) + 1 / Math.cos(latitude)) / Math.PI) / 2 * worldSize;
        return new double[]{x, y};
    }

    /**
     * The icon stands on the marker's position, centred horizontally. Without an icon, a 20 px square.
     */
    private RectF iconBounds(Marker marker) {
        PointF point = toScreenLocation(marker.getPosition());
        Bitmap bitmap = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
        float width = bitmap == null ? 20 : bitmap.getWidth();
        float height = bitmap == null ? 20 : bitmap.getHeight();
        return new RectF(point.x - width / 2, point.y - height, point.x + width / 2, point.y);
    }

    /**
     * The topmost (last added) marker whose icon covers the point, or null.
     */
    private Marker markerAt(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            if (iconBounds(markers.get(i)).contains(x, y)) {
                return markers.get(i);
            }
        }
        return null;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapChangedListener {
        void onMapChanged(int change);
    }

    public interface OnScrollListener {
        void onScroll();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }
}
