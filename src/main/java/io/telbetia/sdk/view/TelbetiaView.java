/*
 * Wraps a Mapbox MapView with feature management, floor selection and reload requests. Callers add
 * and remove MapItems in features. updateFeatures runs on a single-thread executor: it filters
 * items by zoom and selected floor, clusters them, compares the result with shownFeatures, and
 * passes marker removals and additions to the UI thread. Map region changes restart 50 ms timers
 * for feature and floor updates, notify zoom listeners, and request a reload once the view leaves
 * a cached bounding box. Floors come from multi-floor areas that intersect the screen; choosing
 * one fades an overlay in, swaps the floor style, refreshes features and fades the overlay out.
 * Before onCreate no executor exists, so submitted tasks are skipped.
 */
package io.telbetia.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.geometry.BoundingBox;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.views.MapView;

import io.telbetia.sdk.R;
import io.telbetia.sdk.overlay.MapItem;
import io.telbetia.sdk.overlay.MultiFloorArea;
import io.telbetia.sdk.overlay.MapItemFactory.CircleItem;
import io.telbetia.sdk.overlay.MapItemFactory.ImageMarker;
import io.telbetia.sdk.util.BoundingBoxScaler;
import io.telbetia.sdk.util.Clusterer;
import io.telbetia.sdk.util.IconHandler;
import io.telbetia.sdk.stations.AssetStationUnzipper;
import io.telbetia.sdk.view.TelbetiaListeners.OnClusterClickedListener;
import io.telbetia.sdk.view.TelbetiaListeners.OnFloorChangeListener;
import io.telbetia.sdk.view.TelbetiaListeners.OnMapClickListener;
import io.telbetia.sdk.view.TelbetiaListeners.OnMapLongClickListener;
import io.telbetia.sdk.view.TelbetiaListeners.OnMarkerClickedListener;
import io.telbetia.sdk.view.TelbetiaListeners.OnScrollListener;
import io.telbetia.sdk.view.TelbetiaListeners.OnTriggerReloadListener;
import io.telbetia.sdk.view.TelbetiaListeners.OnZoomChangedListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TelbetiaView extends BaseMapView {


    /**
     * Contains all the map's features.
     */
    private Map<String, MapItem> features = new ConcurrentHashMap<>();

    /**
     * Contains visible features (depending on zoom level and floor level)
     */
    private Map<String, MapItem> visibleFeatures = new HashMap<>();

    /**
     * Contains visible and clustered features.
     */
    private Map<String, MapItem> shownFeatures = new HashMap<>();

    /**
     * Contains a Mapbox Marker per visible feature.
     */
    private Map<String, Marker> markers = new HashMap<>();

    /**
     * All the known multi floor areas.
     */

    private List<MultiFloorArea> multiFloorAreas = new CopyOnWriteArrayList<>();
    /**
     * The zoom level above which floors are displayed.
     */
    private double displayFloorMinZoom = 14.5;

    /**
     * Created in onCreate; because it runs one task at a time, the updateFeatures and
     * removeFeatures tasks that rewrite the plain HashMaps visibleFeatures and shownFeatures never
     * overlap.
     */
    private ExecutorService executor = null;

    private OnMarkerClickedListener markerClickedListener = null;
    private OnClusterClickedListener clusterClickedListener = null;
    private OnScrollListener scrollListener = null;
    private OnZoomChangedListener zoomChangedListener = null;
    private OnMapClickListener mapClickListener = null;
    private OnMapLongClickListener mapLongClickListener = null;
    private OnTriggerReloadListener triggerReloadListener = null;
    private OnFloorChangeListener floorChangeListener = null;

    /**
     * Volatile because selectFloor writes it on the UI thread while executor tasks read it through
     * isFeatureVisible.
     */
    private volatile double selectedFloor = 0;
    /**
     * updateFloors replaces the whole set on the executor and refreshFloorButtons reads it on the
     * UI thread, so volatile publishes the new reference.
     */
    private volatile Set<Double> floors = new HashSet<>();
    private LinearLayout floorButtons;
    private RelativeLayout clusterTransitionLayout;
    private FrameLayout screenTransition;
    private FloatingActionButton locationFab;
    private TextView copyrightText;
    private LinearLayout.LayoutParams floorButtonParams;
    /**
     * Last zoom seen by the region-change handler; starting at 0 means the first region change at
     * zoom 1 or above crosses an integer and schedules a feature update.
     */
    private double zoom = 0;
    private boolean floorsVisible = true;
    /**
     * The area already covered by the last reload request, kept at 1.5 times the screen box;
     * onStart seeds it from the current screen.
     */
    private BoundingBox lastBoundingBox = new BoundingBox(0, 0, 0, 0);
    /**
     * Integer zoom at the last reload; a new reload fires once the zoom moves more than one level
     * away from it.
     */
    private double reloadZoom = 10;
    private List<String> styleClasses = Collections.singletonList("floor");
    private String styleJson = null;
    final Animation fadeInAnimation =
            AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
    final Animation fadeOutAnimation =
            AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
    /**
     * One-shot 50 ms debounce: each scheduleFeatureUpdate cancels and restarts it, so a burst of
     * map changes ends in a single updateFeatures call 50 ms after the last one.
     */
    private CountDownTimer featureTimer = new CountDownTimer(50, 50) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            updateFeatures();
        }
    };
    /**
     * Same 50 ms debounce as featureTimer, ending in updateFloors.
     */
    private CountDownTimer floorTimer = new CountDownTimer(50, 50) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            updateFloors();

        }
    };
    /**
     * Passed to each item's createIcon when markers are built.
     */
    private IconHandler dataManager;
    private String apiKey;
    private String storageBaseUrl;

    public TelbetiaView(Context context) {
        super(context);
        initViews();
    }

    public TelbetiaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TelbetiaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        inflate(getContext(), R.layout.telbetia_view, this);
        floorButtons = (LinearLayout) findViewById(R.id.floors_buttons);
        screenTransition = (FrameLayout) findViewById(R.id.screen_transition);
        clusterTransitionLayout = (RelativeLayout) findViewById(R.id.cluster_transition);
        copyrightText = (TextView) findViewById(R.id.osm_copyright);
        copyrightText.setText(Html.fromHtml(getResources().getString(R.string.osm_copyright)));
        // 40 dp converted to pixels keeps floor buttons square at one physical size; at a display
        // density of 2.0 this gives 80 px per side.
        int dimen = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
                .getDisplayMetrics());
        floorButtonParams = new LinearLayout.LayoutParams(dimen, dimen);
        mapView = (MapView) findViewById(R.id.mainMapView);

        // placeholder access token
        mapView.setAccessToken("pk.dummy");
        // remove the zoom buttons
        mapView.setZoomControlsEnabled(false);
        // hide the Mapbox logo
        mapView.setLogoVisibility(GONE);
        // hide the attribution
        mapView.setAttributionVisibility(GONE);

        // Mapbox hands back only the Marker, so the feature id is found by an identity scan of
        // markers and then looked up in shownFeatures; if nothing matches, item stays null and
        // neither branch runs.
        mapView.setOnMarkerClickListener(new MapView.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                MapItem item = null;
                for (Map.Entry<String, Marker> entry : markers.entrySet()) {
                    if (entry.getValue() == marker) {
                        item = shownFeatures.get(entry.getKey());
                        break;
                    }
                }

                if (item instanceof ImageMarker) {
                    if (markerClickedListener != null) {
                        markerClickedListener.onMarkerClicked(item);
                    }
                } else if (item instanceof CircleItem) {
                    // Cluster markers are deselected after a 100 ms delay instead of staying
                    // selected.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mapView.deselectMarkers();
                        }
                    }, 100);

                    // The ring animation runs only when a cluster listener is set.
                    if (clusterClickedListener != null) {
                        showClusterAnimation(item);
                        clusterClickedListener.onClusterClicked(item);
                    }
                }

                // Returning true marks every marker click as handled, including clicks that found
                // no feature.
                return true;
            }
        });

        mapView.addOnMapChangedListener(new MapView.OnMapChangedListener() {
            @Override
            public void onMapChanged(int change) {
                // react to region change events 3 and 4
                if (change == 3 || change == 4) {
                    // Any region change clears the location button tint; onLocationChanged tints
                    // it again.
                    locationFab.setColorFilter(Color.TRANSPARENT);
                    scheduleFloorUpdate();
                    // Update clusters and stations if zoom changed
                    if (mapView.getZoomLevel() != zoom) {
                        // Do not update features if we haven't passed to the next integer.
                        if (Math.floor(zoom) != Math.floor(mapView.getZoomLevel())) {
                            // For example, zooming from 12.3 to 12.8 only notifies listeners,
                            // while 12.8 to 13.1 also reclusters.
                            scheduleFeatureUpdate();
                        }
                        zoom = mapView.getZoomLevel();
                        if (zoomChangedListener != null) {
                            zoomChangedListener.onZoomChanged(zoom);
                        }
                    }

                    // A reload is due when the zoom is more than one level from reloadZoom or the
                    // screen is no longer inside lastBoundingBox; the union equals lastBoundingBox
                    // only while the screen box lies within it. With reloadZoom 10, a zoom of 11.5
                    // triggers a reload.
                    BoundingBox screenBoundingBox = getScreenBoundingBox();
                    if (
                            zoom > reloadZoom + 1
                            || zoom < reloadZoom - 1
                            || !lastBoundingBox.equals(lastBoundingBox.union(screenBoundingBox))
                    ) {
                        // The cached box is 1.5 times the screen but the request asks for twice
                        // the screen, so a reload covers a margin beyond the area checked next
                        // time. Truncation means zoom 13.7 stores 13 and requests zooms 12 to 14.
                        lastBoundingBox = BoundingBoxScaler.scale(screenBoundingBox, 1.5);
                        reloadZoom = (int) getZoom();
                        if (triggerReloadListener != null) {
                            triggerReloadListener.onTriggerReload(BoundingBoxScaler.scale(screenBoundingBox, 2), reloadZoom - 1, reloadZoom + 1);
                        }
                    }
                }
            }
        });

        mapView.setOnScrollListener(new MapView.OnScrollListener() {
            @Override
            public void onScroll() {
                if (scrollListener != null) {
                    scrollListener.onScroll();
                }
            }
        });

        mapView.setOnMapClickListener(new MapView.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (mapClickListener != null) {
                    mapClickListener.onMapClick(latLng);
                }
            }
        });

        mapView.setOnMapLongClickListener(new MapView.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                if (mapLongClickListener != null) {
                    mapLongClickListener.onMapLongClick(latLng);
                }
            }
        });

        locationFab = (FloatingActionButton) findViewById(R.id.locationFAB);
        locationFab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                locationFabClicked();
            }
        });

        // Built from the apiKey and storageBaseUrl field values at this point; setApiKey and
        // setStorageBaseUrl forward later values to it.
        dataManager = new IconHandler(getContext(), apiKey, storageBaseUrl);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Adds a new feature to the map. Features are MapItem objects which can be a circle,
     * icon marker, etc...
     * <p/>
     * The method will {@link #updateFeatures()} when adding the marker.
     *
     * @param mapItem the MapItem object to add.
     */
    public void addMapItem(MapItem mapItem) {
        addFeatures(Collections.singletonList(mapItem));
    }

    /**
     * Adds multiple new features to the map. Features are MapItem objects which can be a circle,
     * icon marker, etc...
     * <p/>
     * The method will {@link #updateFeatures()} when adding the markers.
     *
     * @param mapItems the MapItem objects to add.
     */
    public void addFeatures(Collection<MapItem> mapItems) {
        // Null or empty input returns at once, without queuing an update.
        if (mapItems == null || mapItems.size() == 0) {
            return;
        }
        for (MapItem mapItem : mapItems) {
            // Items are keyed by getId, so an item whose id already exists replaces the earlier
            // one.
            features.put(mapItem.getId(), mapItem);
        }
        // Queued directly rather than through the debounce timer, so each call adds one full
        // recompute.
        updateFeatures();
    }

    private void scheduleFeatureUpdate() {
        featureTimer.cancel();
        featureTimer.start();
    }

    /**
     * Restarts the 50 ms floor debounce.
     */
    private void scheduleFloorUpdate() {
        floorTimer.cancel();
        floorTimer.cancel();
        floorTimer.start();
    }

    /**
     * Updates visible features on the map by removing non visible, and adding visible features.
     * <p/>
     * This is a long task, and therefore, it is executed outside of the MainThread.
     * <p/>
     * This task is performed automatically when adding/removing features or changing on the map.
     */
    private void updateFeatures() {
        submitTask(new Runnable() {
            @Override
            public void run() {
                List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
                List<String> markerIds = new ArrayList<String>();

                // Rebuilt from scratch on each run, so items whose zoom range or floor no longer
                // match drop out.
                visibleFeatures.clear();
                for (Map.Entry<String, MapItem> entry : features.entrySet()) {
                    if (isFeatureVisible(entry.getValue())) {
                        visibleFeatures.put(entry.getKey(), entry.getValue());
                    }
                }

                // Clustering uses the integer part of the cached zoom; the keys it returns are
                // what get compared with shownFeatures.
                Map<String, MapItem> clusteredFeatures =
                        Clusterer.cluster(visibleFeatures.values(), Math.floor(getZoom()));
                for (Map.Entry<String, MapItem> entry : clusteredFeatures.entrySet()) {
                    // Keys not yet shown get new MarkerOptions, and keys already shown are removed
                    // from shownFeatures, so what remains there afterwards is the stale set.
                    // Example: shown {a, b} and clustered {b, c} add c, keep b and delete a.
                    if (shownFeatures.get(entry.getKey()) == null) {
                        MapItem item = entry.getValue();

                        // Title and snippet are filled only for ImageMarker items; cluster circles
                        // get null for both.
                        markers.add(new MarkerOptions()
                                .position(entry.getValue().getPosition())
                                .title(item instanceof ImageMarker ? ((ImageMarker) item).getText() : null)
                                .snippet(item instanceof ImageMarker ? ((ImageMarker) item).getData().toString() : null)
                                .icon(entry.getValue().createIcon(dataManager)));
                        markerIds.add(entry.getKey());
                    } else {
                        shownFeatures.remove(entry.getKey());
                    }
                }

                // The leftover keys are copied before shownFeatures is replaced below.
                String[] toDeleteArray = shownFeatures.keySet().toArray(new String[shownFeatures.keySet().size()]);

                // shownFeatures now mirrors the clustered set, so marker clicks resolve against
                // what is drawn.
                shownFeatures.clear();
                shownFeatures.putAll(clusteredFeatures);

                // markers and markerIds are parallel lists: index i of one belongs to index i of
                // the other.
                updateMarkers(toDeleteArray, markers, markerIds);
            }
        });
    }

    /**
     * Remove a feature from the map.
     *
     * @param mapItem the MapItem to remove.
     */
    public void removeMapItem(MapItem mapItem) {
        removeFeatures(Collections.singletonList(mapItem));
    }

    /**
     * Remove multiple features from the map.
     *
     * @param mapItems the collection of MapItems to remove.
     */
    public void removeFeatures(final Collection<MapItem> mapItems) {
        // Dropping runs on the executor, after any feature task already queued; updateFeatures
        // then queues one more task that removes the dropped markers.
        submitTask(new Runnable() {
            @Override
            public void run() {
                dropFeatures(mapItems);
                updateFeatures();
            }
        });
    }

    /**
     * Removes ids from features and visibleFeatures; ids not present are ignored. shownFeatures
     * and markers are left alone here, so the next updateFeatures run finds these keys stale and
     * deletes their markers.
     */
    private void dropFeatures(Collection<MapItem> mapItems) {
        for (MapItem mapItem : mapItems) {
            if (features.get(mapItem.getId()) != null) {
                features.remove(mapItem.getId());
            }
            if (visibleFeatures.get(mapItem.getId()) != null) {
                visibleFeatures.remove(mapItem.getId());
            }
        }
    }


    /**
     * Runs on the UI thread through Activity.runOnUiThread, so the view's context must be an
     * Activity. Old markers are removed by id first, then the new ones are added in one batch.
     * Each returned Marker is matched to markerIds by index, which relies on addMarkers keeping
     * the order of its options.
     */
    private void updateMarkers(final String[] toDeleteArray, final List<MarkerOptions> markers, final List<String> markerIds) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (String itemToDeleteId : toDeleteArray) {
                    mapView.removeMarker(TelbetiaView.this.markers.get(itemToDeleteId));
                    TelbetiaView.this.markers.remove(itemToDeleteId);
                }
                if (markers != null && markerIds != null) {
                    List<Marker> mapMarkers = mapView.addMarkers(markers);
                    for (int i = 0; i < mapMarkers.size(); i++) {
                        TelbetiaView.this.markers.put(markerIds.get(i), mapMarkers.get(i));
                    }
                }
            }
        });
    }

    /**
     * Reads the live zoom from mapView rather than the cached zoom field.
     */
    private boolean isFeatureVisible(MapItem item) {
        return item.isVisibleAtZoom(mapView.getZoomLevel()) && item.isOnFloor(selectedFloor);
    }

    /**
     * With no executor yet the runnable is skipped and nothing is queued.
     */
    private void submitTask(Runnable runnable) {
        if (executor != null) {
            executor.submit(runnable);
        }
    }

    /**
     * The ring goes into clusterTransitionLayout, from which it removes itself when its animation
     * ends or is cancelled.
     */
    private void showClusterAnimation(MapItem mapItem) {
        ClusterAnimationView clusterAnimationView =
                new ClusterAnimationView(mapView, mapItem.getPosition(), clusterTransitionLayout);

        clusterTransitionLayout.addView(clusterAnimationView);
        clusterAnimationView.startAnimation();

    }

    public double getZoom() {
        return zoom;
    }

    /**
     * The refresh rebuilds the buttons, so hiding them empties the bar and showing them fills it
     * again.
     */
    public void setFloorButtonsVisible(boolean visible) {
        this.floorsVisible = visible;
        floorButtons.setVisibility(visible ? VISIBLE : GONE);
        refreshFloorButtons();
    }

    public List<MultiFloorArea> getMultiFloorAreas() {
        return new ArrayList<>(multiFloorAreas);
    }

    /**
     * Areas are appended without a duplicate check; floor buttons change only at the next floor
     * update.
     */
    public void addMultiFloorAreas(List<MultiFloorArea> multiFloorAreas) {
        this.multiFloorAreas.addAll(multiFloorAreas);
    }

    public double getDisplayFloorMinZoom() {
        return this.displayFloorMinZoom;
    }

    public void setDisplayFloorMinZoom(double displayFloorMinZoom) {
        this.displayFloorMinZoom = displayFloorMinZoom;
        scheduleFloorUpdate();
    }

    /**
     * Computes the set of floor levels from the areas on screen and refreshes the buttons only
     * when that set changes.
     */
    private void updateFloors() {
        submitTask(new Runnable() {
            @Override
            public void run() {
                // Reverse order lists buttons from the top floor down, for example {2, 1, 0, -1},
                // and merges levels shared by several areas.
                Set<Double> newFloorsLevels = new TreeSet<Double>(Collections.reverseOrder());

                // At or below displayFloorMinZoom the set stays empty, so refreshFloorButtons
                // falls back to floor 0.
                if (zoom > displayFloorMinZoom) {
                    for(MultiFloorArea area: multiFloorAreas) {
                        // intersect returns null when the boxes do not overlap.
                        if(getScreenBoundingBox().intersect(area.getBoundingBox()) != null) {
                            newFloorsLevels.addAll(area.getAvailableFloors());
                        }
                    }
                }

                // Set equality ignores ordering, so the buttons are rebuilt only when the levels
                // themselves change.
                if (!newFloorsLevels.equals(floors)) {
                    floors = newFloorsLevels;
                    refreshFloorButtons();
                }
            }
        });
    }

    /**
     * Rebuilds the floor bar on the UI thread from the current floors set.
     */
    private void refreshFloorButtons() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (floorButtons.getChildCount() > 0) {
                    floorButtons.removeAllViews();
                }

                // The listener receives a copy, so changing it does not touch this view's set.
                if (floorChangeListener != null) {
                    floorChangeListener.onFloorsChanged(new HashSet<>(floors));
                }

                // go back to floor 0 if the selected floor is not available at the current zoom level
                if (floors.isEmpty() || !floors.contains(selectedFloor)) {
                    // When this fallback runs, no buttons are built in this pass; selectFloor(0)
                    // does nothing if floor 0 is already selected.
                    selectFloor(0);
                    return;
                }

                if (floorsVisible) {
                    // Buttons follow the iteration order of floors, which is highest first when
                    // the set came from updateFloors.
                    for (final Double floor : floors) {
                        Button floorButton = new Button(getContext());
                        floorButton.setLayoutParams(floorButtonParams);
                        floorButton.setText(formatFloorLabel(floor));
                        floorButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        floorButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A click recolours the existing buttons in place instead of
                                // rebuilding the bar.
                                resetFloorButtonColors();
                                selectFloor(floor);
                                Button sender = (Button) v;
                                sender.setBackgroundColor(getResources().getColor(R.color.floor_selected));
                                sender.setTextColor(getResources().getColor(R.color.primary));
                            }
                        });

                        // The Double unboxes, so this compares numeric floor values.
                        if (selectedFloor == floor) {
                            floorButton.setBackgroundColor(getResources().getColor(R.color.floor_selected));
                            floorButton.setTextColor(getResources().getColor(R.color.primary));
                        } else {
                            floorButton.setBackgroundColor(getResources().getColor(R.color.floor_unselected));
                            floorButton.setTextColor(getResources().getColor(R.color.text_unselected));
                        }

                        floorButtons.addView(floorButton);
                    }
                }
                floorButtons.invalidate();
            }
        });
    }

    public void selectFloor(final double selectedFloorIn) {
        // Choosing the floor already selected skips both the listener and the transition.
        if (selectedFloor == selectedFloorIn) {
            return;
        }

        if (floorChangeListener != null) {
            floorChangeListener.onFloorChanged(selectedFloorIn);
        }
        selectedFloor = selectedFloorIn;

        // The listeners are set again on each call, replacing the previous ones. The sequence is:
        // overlay fades in, then the style swaps and features are rescheduled, then after 150 ms
        // the overlay fades out, then it is hidden.
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The style and markers change only after the fade-in has finished.
                setStyle(selectedFloorIn);
                scheduleFeatureUpdate();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        screenTransition.startAnimation(fadeOutAnimation);
                    }
                }, 150);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                screenTransition.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        screenTransition.setVisibility(View.VISIBLE);
        screenTransition.startAnimation(fadeInAnimation);


    }

    private void resetFloorButtonColors() {
        for (int i = 0; i < floorButtons.getChildCount(); i++) {
            Button button = (Button) floorButtons.getChildAt(i);
            button.setBackgroundColor(getResources().getColor(R.color.floor_unselected));
            button.setTextColor(getResources().getColor(R.color.text_unselected));
        }
    }

    /**
     * Whole levels drop the decimals and fractional levels keep them: 2.0 gives "2", -1.0 gives
     * "-1" and 1.5 gives "1.5".
     */
    private String formatFloorLabel(Double floorLevel) {
        if (floorLevel % 1 != 0) {
            return String.format("%s", floorLevel);
        } else {
            return String.format("%.0f", floorLevel);
        }

    }

    /**
     * Reads style.json from assets on the first call and caches it in styleJson; later calls only
     * substitute the floor.
     */
    private void setStyle(double floor) {
        if (styleJson == null) {
            InputStream is = null;
            try {
                is = getContext().getAssets().open("style.json");
                StringBuilder sb = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line = br.readLine();
                while (line != null) {
                    // readLine strips line breaks, so the lines are joined with no separator.
                    sb.append(line);
                    line = br.readLine();
                }
                styleJson = sb.toString();
            } catch (IOException e) {
                Log.w("TelbetiaView", "IOException exception", e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.w("TelbetiaView", "IOException exception", e);
                    }
                }
            }
        }

        // Every literal {0} in the style is replaced with the floor label; for floor 2.0 that is
        // "2".
        String styleJson9Replaced = styleJson.replaceAll("\\{0\\}", formatFloorLabel(floor));
        mapView.setStyleJson(styleJson9Replaced);
        // Non-zero floors apply the "floor" style class, and floor 0 clears all classes.
        if (floor != 0) {
            mapView.setStyleClasses(styleClasses);
        } else {
            mapView.setStyleClasses(Collections.<String>emptyList());
        }
    }

    /**
     * Set a callback for the click whenever a marker is clicked.
     *
     * @param onMarkerClickedListener the listener callback. See
     * {@link TelbetiaListeners.OnMarkerClickedListener}
     */
    public void setOnMarkerClickedListener(OnMarkerClickedListener onMarkerClickedListener) {
        this.markerClickedListener = onMarkerClickedListener;
    }

    public void setOnClusterClickedListener(OnClusterClickedListener onClusterClickedListener) {
        this.clusterClickedListener = onClusterClickedListener;
    }

    public void setOnScrollListener(OnScrollListener onScrollChangedListener) {
        this.scrollListener = onScrollChangedListener;
    }


    public void setOnZoomChangedListener(OnZoomChangedListener onZoomChangedListener) {
        this.zoomChangedListener = onZoomChangedListener;
    }

    public void setOnMapClickListener(OnMapClickListener onMapClickListener) {
        this.mapClickListener = onMapClickListener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener onMapLongClickListener) {
        this.mapLongClickListener = onMapLongClickListener;
    }

    public void setOnFloorChangeListener(OnFloorChangeListener onFloorChangeListener) {
        this.floorChangeListener = onFloorChangeListener;
    }

    public void setOnTriggerReloadListener(OnTriggerReloadListener onTriggerReloadListener) {
        this.triggerReloadListener = onTriggerReloadListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature and floor tasks can only be queued from this point on.
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onDestroy() {
        // The timers are cancelled first so no debounce fires after the executor is shut down;
        // shutdownNow also interrupts a running task.
        featureTimer.cancel();
        floorTimer.cancel();
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset map style
        setStyle(0);
        // Seeding the cached box means the first region change does not request a reload unless
        // the view has already moved out of it.
        lastBoundingBox = BoundingBoxScaler.scale(getScreenBoundingBox(), 1.5);

        // Station loading starts one second after onStart.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadStationsIfUpdated();
            }
        }, 1000);
    }

    public void setGpsFabVisible(boolean visible) {
        locationFab.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    protected void onLocationChanged(Location location) {
        locationFab.setColorFilter(ContextCompat.getColor(getContext(), R.color.primary));
    }

    @Override
    public void onStop() {
        locationFab.setColorFilter(Color.TRANSPARENT);
        super.onStop();
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
        if (dataManager != null) {
            dataManager.setApiKey(apiKey);
        }
    }

    public void setStorageBaseUrl(String storageBaseUrl) {
        this.storageBaseUrl = storageBaseUrl;
        if (dataManager != null) {
            dataManager.setBaseUrl(storageBaseUrl);
        }
    }


    /**
     * Compares the app's versionCode with the version stored under LAST_VERSION_LOADED (default
     * 0). If the app is newer, it unpacks the bundled stations for that version; otherwise it
     * reloads the existing station sources. If the package lookup fails, currentVersion stays 0,
     * which is never above the stored value, so the reload path runs.
     */
    private void loadStationsIfUpdated() {
        int currentVersion = 0;
        SharedPreferences prefs = getContext().getSharedPreferences(
                "LOAD_STATION_FROM_ASSETS",
                Context.MODE_PRIVATE);
        int lastVersionLoaded = prefs.getInt("LAST_VERSION_LOADED", 0);
        PackageManager packageManager = getContext().getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
            currentVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("loadStationsFromAssets", "NameNotFound exception", e);
        }

        if (currentVersion > lastVersionLoaded) {
            AssetStationUnzipper unzipper = new AssetStationUnzipper(getContext().getApplicationContext());
            //noinspection unchecked
            unzipper.execute(currentVersion);
        } else {
            com.mapbox.mapboxsdk.StationSources.INSTANCE.reload();
        }
    }



    /**
     * Replaces the set without refreshing the buttons or notifying the floor listener.
     */
    public void setFloors(Set<Double> floors) {
        this.floors = floors;
    }

    /**
     * Adds the levels of on-screen areas into the current floors set in place, without a zoom
     * check, reordering or a button refresh.
     */
    public void collectFloorsInView() {
        if(multiFloorAreas != null && multiFloorAreas.size()>0) {
            for (MultiFloorArea area : multiFloorAreas)

                if (getScreenBoundingBox().intersect(area.getBoundingBox()) != null)
                    floors.addAll(area.getAvailableFloors());
        } else if (multiFloorAreas != null){
            // Reached when the area list exists but is empty.
            Log.i("TELBETIA_SDK","mutli floor areas size = "+multiFloorAreas.size());
        } else {
            Log.i("TELBETIA_SDK","multi floor areas is null");
        }
    }
}
