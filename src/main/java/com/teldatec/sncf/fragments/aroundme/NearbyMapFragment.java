/*
 * Shows nearby transport points on a clustered map, with filters and detail panels. onCreateView
 * inflates the layout, adds a SupportMapFragment when Google Play services are available, binds
 * the views and loads a filtered station list. initMap runs from onMapReady or onResume and does
 * most of the setup: map listeners, the ClusterManager and the first fetchNearby call. Location
 * fixes and camera moves trigger fetchNearby and updateGareMarkers. Each fetch answer reaches
 * showPois, which rebuilds the cluster items and the lookup maps. onMarkerClick then uses a
 * marker's title to pick a panel and its snippet as the key into those maps.
 */
package com.teldatec.sncf.fragments.aroundme;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;
import com.teldatec.cache.HttpRequest;
import com.teldatec.cache.ProgressListener;
import com.teldatec.cache.RequestClient;
import com.teldatec.cache.RequestEntry;
import com.teldatec.cache.ServiceError;
import com.teldatec.cache.WireMessage;
import com.teldatec.sncf.R;
import com.teldatec.sncf.adapters.BusHoraireAdapter;
import com.teldatec.sncf.adapters.MetroHoraireAdapter;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.analytics.LocationConverter;
import com.teldatec.sncf.application.TransilienEtMoi;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.POI;
import com.teldatec.sncf.beans.Velib;
import com.teldatec.sncf.listeners.VelibListener;
import com.teldatec.sncf.map.DistanceClusterAlgorithm;
import com.teldatec.sncf.map.MapItem;
import com.teldatec.sncf.map.MarkerClusterRenderer;
import com.teldatec.sncf.map.TNInfoWindowAdapter;
import com.teldatec.sncf.provider.GareProvider;
import com.teldatec.sncf.provider.GareProviderImpl;
import com.teldatec.sncf.tasks.VelibTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyMapFragment extends AroundMeFragment
	implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, 
				GoogleMap.OnCameraChangeListener, 
				GoogleMap.OnMarkerClickListener, 
				GoogleMap.OnMyLocationChangeListener, 
				OnMapReadyCallback,
				ClusterManager.OnClusterItemClickListener<MapItem>,
				VelibListener {
	private final static String TAG = NearbyMapFragment.class.getSimpleName();
	private RelativeLayout velibInfoContent,busInfoContent, trainInfoContent;
	TextView velibName, velibAddress, velibAvailable;
	private TextView busName;
	private ImageView transportImage ;
	private ListView busListView;
	private TextView trainName ,trainHours ;
	private TextView trainAddress;
	private Button btnCloseVelib, btnCloseBus, btnCloseTrain;
	/**
	 * Keyed by POI.getIdVelib(). showPois fills it and findVelibPoi reads it when a velib marker
	 * is clicked.
	 */
	private HashMap<Integer, POI> velibPois;
	/**
	 * Both are keyed by POI.getCodeDUA(). showPois clears busPois on each call but only adds to
	 * metroPois, so metro entries from earlier fetches stay.
	 */
	private HashMap<String, POI> busPois, metroPois;
	/**
	 * Keyed by Gare.getCodeTR3A() for the ten stations currently shown. Each updateGareMarkers
	 * call replaces it, and train marker clicks look up their snippet here.
	 */
	private HashMap<String, Gare> gareMap;
	private VelibTask velibTask;
	private FrameLayout mapContainer;
	private CheckBox showHideBtn;
	private View filtersPoi;
	private FrameLayout filtersLayout;
	private RelativeLayout mainLayout;
	private CheckBox filterBus, filterTrain, filterMetro, filterVelib, filterTram ;
	private ImageButton gpsButton;
	private SupportMapFragment mapFragment;
	private GoogleMap googleMap;
	/**
	 * Most recent device fix. The GPS button recenters on it, and showPois falls back to it when
	 * the camera has not moved yet.
	 */
	private Location lastLocation;
	/**
	 * Target of the latest camera change. showPois prefers it over lastLocation when placing
	 * stations.
	 */
	private Location cameraLocation;
	/**
	 * Set back to true on every resume. The first fix after that recenters the map and fetches,
	 * then clears it. The GPS button also clears it.
	 */
	private boolean autoCenter = true;
	private int filtersWidth;
	private LayoutInflater inflater;
	private GareProvider gareProvider;
	private ClusterManager<MapItem> clusterManager;
	private MarkerClusterRenderer clusterRenderer;
	private List<Gare> gares;
	private ProgressBar progressBar;
	private RelativeLayout noGeolocLayout;
	private AlertDialog alertDialog;
	private View rootView;
	/**
	 * gareItems holds the station items so the next updateGareMarkers can remove them from the
	 * cluster manager. poiItems collects every POI item showPois adds.
	 */
	private ArrayList<MapItem> gareItems, poiItems;
	/**
	 * Point of the last fetch. The camera must move more than 200 m from it before another fetch.
	 */
	private Location lastUpdateLocation;
	private boolean firstAnimation = true;
	/**
	 * Each flag is set when its response has been handled, and both are reset together once both
	 * are true.
	 */
	private boolean busesLoaded = false;
	private boolean poisLoaded = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppHelper.showPopupsForRubric(9, getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		
		// attachToRoot is false because the returned view is attached by the fragment machinery.
		rootView = inflater.inflate(R.layout.fragment_around_me, container, false);
		mapContainer = (FrameLayout) container.findViewById(R.id.layoutMap);

		// setupMap runs first, but the map arrives later through onMapReady, so nothing here
		// depends on it.
		setupMap();
		
		bindViews();
		
		// The filter panel height is only known after layout. This listener removes itself so it
		// runs once, then hides the filters.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				// Below API 16 only the older removeGlobalOnLayoutListener name exists.
				if (Build.VERSION.SDK_INT < 16) {
		            mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
		            mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				filtersLayout.requestLayout();
				filtersLayout.invalidate();
				
				filtersLayout.post(new Runnable() {

					@Override
					public void run() {
						// Posted so it runs after the layout requested above. init=true means zero
						// duration, so the panel jumps straight to its hidden position.
						animateFilters(false, true);
					}
				});
			}

		});

		gareProvider = GareProviderImpl.getInstance(getActivity());
		
		if (gareProvider.getGares() != null) {
			gares = Gare.suppDoublons(gareProvider.getGares());
			// Stations without a usable position are not shown on the map
			ArrayList<Gare> removableGares = new ArrayList<Gare>();
			for (Gare gare : gares) {
				// && binds tighter than ||. A station is dropped if it has no location, or if its
				// first location is exactly 0,0.
				if (gare.getLocations().size() == 0 || gare.getLocations().get(0).getLatitude() == 0 && gare.getLocations().get(0).getLongitude() == 0) {
					removableGares.add(gare);
				}
			}
			// Removal happens in a second loop because removing inside the for-each over gares
			// would throw ConcurrentModificationException.
			for (Gare gare : removableGares) {
				gares.remove(gare);
			}
		}
		
		gareItems = new ArrayList<MapItem>();
		poiItems = new ArrayList<MapItem>();;
		
		return rootView;
	}

	private void setupMap() {
		// When the check fails, mapFragment stays null. onResume only reaches initMap after
		// checkPlayServices succeeds.
		if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS) {
			mapFragment = SupportMapFragment.newInstance();

			// Added with the child fragment manager so the map follows this fragment's lifecycle.
			// getMapAsync later calls onMapReady.
			getChildFragmentManager().beginTransaction().add(R.id.layoutMap, mapFragment).commit();

			mapFragment.getMapAsync(this);
		}
	}

	private void bindViews() {
		mainLayout = (RelativeLayout) rootView.findViewById(R.id.mainLayout);
		showHideBtn = (CheckBox) rootView.findViewById(R.id.showHideBtn);
		// Checked means the filters are shown. The animation direction and the button icon both
		// follow that state.
		showHideBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				animateFilters(isChecked, false);
				if (isChecked) {
					showHideBtn.setBackgroundResource(R.drawable.bt_menu_map_close);
				} else {
					showHideBtn.setBackgroundResource(R.drawable.bt_filtres_map);
				}
			}
		});
		progressBar = (ProgressBar) rootView.findViewById(R.id.pbMap);
		noGeolocLayout = (RelativeLayout) rootView.findViewById(R.id.layout_no_geoloc);
		filtersPoi = rootView.findViewById(R.id.filtersPOI);
		filtersLayout = (FrameLayout) rootView.findViewById(R.id.layoutFilters);
		filterBus = (CheckBox) rootView.findViewById(R.id.filterBus);
		filterTrain = (CheckBox) rootView.findViewById(R.id.filterTrain);
		filterMetro = (CheckBox) rootView.findViewById(R.id.filterMetro);
		filterVelib = (CheckBox) rootView.findViewById(R.id.filterVelib);
		filterTram = (CheckBox) rootView.findViewById(R.id.filterTram);
		gpsButton = (ImageButton) rootView.findViewById(R.id.btnGPS);
		gpsButton.setOnClickListener(this);
		velibInfoContent = (RelativeLayout) rootView.findViewById(R.id.rlInfoContent);
		busInfoContent = (RelativeLayout) rootView.findViewById(R.id.rlInfoContentBus);
		trainInfoContent = (RelativeLayout) rootView.findViewById(R.id.rlInfoContentTrain);
		velibName = (TextView) rootView.findViewById(R.id.idVelib);
		busName = (TextView) rootView.findViewById(R.id.idBus);
		transportImage = (ImageView) rootView.findViewById(R.id.image_type_transport);
		busListView = (ListView) rootView.findViewById(R.id.listHoraireBus);
		velibAddress = (TextView) rootView.findViewById(R.id.addressVelib);
		velibAvailable = (TextView) rootView.findViewById(R.id.nbVelibAvialable);
		trainAddress = (TextView) rootView.findViewById(R.id.adress_train);
		trainName = (TextView) rootView.findViewById(R.id.nom_train);
		trainHours = (TextView) rootView.findViewById(R.id.ouverture_train);
		btnCloseBus = (Button) rootView.findViewById(R.id.btn_close_bus);
		btnCloseVelib = (Button) rootView.findViewById(R.id.btn_close_velib);
		btnCloseTrain = (Button) rootView.findViewById(R.id.btn_close_train);
		btnCloseBus.setOnClickListener(this);
		btnCloseVelib.setOnClickListener(this);
		btnCloseTrain.setOnClickListener(this);
	}

	
	@SuppressLint("NewApi")
	private void animateFilters(boolean state, boolean init) {
		// Hidden and shown positions are worked out from the panel height. For a height of 120 px
		// the panel moves between y=320 (120+200) and y=0.
		int offsetY = filtersPoi.getHeight();
		int duration = 300;
		if ( init ) {
			duration = 0 ;
		}
		// Property animators need Honeycomb. Older versions toggle the left margin instead, with
		// no animation.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			if (state) {
				((RelativeLayout.LayoutParams) filtersLayout
						.getLayoutParams()).leftMargin = 0;
			} else {
				((RelativeLayout.LayoutParams) filtersLayout
						.getLayoutParams()).leftMargin = -filtersWidth;
			}
			filtersLayout.setVisibility(View.VISIBLE);
			filtersLayout.requestLayout();
			filtersLayout.invalidate();
		} else {
			if (state) {
					AnimatorSet set = new AnimatorSet() ;
					// From the hidden position :
					ObjectAnimator animator = ObjectAnimator.ofFloat(filtersPoi, "y",  offsetY+200, 0).setDuration(duration);
					animator.setInterpolator(new DecelerateInterpolator());
					set.playSequentially(animator);
					set.start();
			
			} else {
				AnimatorSet set = new AnimatorSet() ;
				// To the hidden position :
				ObjectAnimator animator = ObjectAnimator.ofFloat(filtersPoi, "y",  0 , offsetY+200).setDuration(duration);
				animator.setInterpolator(new AccelerateInterpolator());
				set.playSequentially(animator);
				set.start();
			}
			if ( firstAnimation ) {
				firstAnimation = false;
			}
			filtersLayout.requestLayout();
			filtersLayout.invalidate();
		}
	}
	
	/**
	 * Sorts all stations by distance from location, swaps the previous station items for the first
	 * ten of the sorted list, and rebuilds gareMap. Called from onCameraChange and showPois.
	 */
	private void updateGareMarkers(LatLng location) {
			if (gares != null) {
				gares = Gare.sortAndUpdateDistance(gares, location);
				
				// Old station items must leave the cluster manager before the list is cleared,
				// otherwise they would stay on the map with no reference to remove them.
				for (MapItem gare : gareItems) {
					clusterManager.removeItem(gare);
				}
				
				gareItems.clear();
				gareMap = new HashMap<String, Gare>();
				// Only the ten nearest stations are displayed
				for (int i = 0 ; i < 10 ; i++) {
					Log.d("Gare", "gares dispalyed " + gares.get(i).getName() ) ;
					
					MapItem item = new MapItem(gares.get(i));

					gareItems.add(item);
					
					// This key is what a train marker's snippet is matched against in
					// onMarkerClick.
					gareMap.put(gares.get(i).getCodeTR3A(), gares.get(i));
					clusterManager.addItem(item);
				}
			
				// Items added to or removed from a ClusterManager only show after cluster()
				// re-renders.
				clusterManager.cluster();
			}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Lets the next location fix recenter the map again after returning to this screen.
		autoCenter = true;
		
		LocationManager manager = (LocationManager) this.getActivity().getSystemService(Context.LOCATION_SERVICE);
		// The spinner is only shown when both providers are on. fetchNearby or checkPlayServices
		// hides it.
		if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			progressBar.setVisibility(View.VISIBLE) ;
		}
		
		if (checkPlayServices()) {
			initMap();
		}
		AppHelper.trackScreen("/autour-de-moi/carte", getActivity().getApplication(), new String[0]);
	}

	@Override
	public void onPause() {
		// Clears every marker and drops the map reference. The next initMap then re-fetches the
		// map and rebuilds the listeners and cluster manager.
		if (googleMap != null) {
			googleMap.clear();
		}
		
		googleMap = null;
		
		super.onPause();
	}
	
	@Override
    public void onStart() {
		super.onStart();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Starts at a fixed point at zoom 8 until a location fix recenters the map.
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.861894,2.3440919),8));
		initMap();
	}
	
	private void initMap() {
		// Runs its setup only while googleMap is null, so the two callers, onMapReady and
		// onResume, do not set it up twice.
		if (googleMap == null) {
			// Takes the map from mapFragment rather than from onMapReady's argument. If this
			// returns null, nothing is set up until the next call.
			googleMap = mapFragment.getMap();

			if (googleMap != null) {
				// Set the listeners on the checkboxes :
				filterTram.setOnCheckedChangeListener(this);
				filterVelib.setOnCheckedChangeListener(this);
				filterMetro.setOnCheckedChangeListener(this);
				filterTrain.setOnCheckedChangeListener(this);
				filterBus.setOnCheckedChangeListener(this);
				// Default filters on :
				filterTram.setChecked(true);
				filterVelib.setChecked(true);
				filterMetro.setChecked(true);
				filterTrain.setChecked(true);
				filterBus.setChecked(true);
				
				// Side padding of 50 passed through AppHelper.getPixelSize, applied left and right
				// only.
				googleMap.setPadding((int) AppHelper.getPixelSize(getActivity(), 50), 0, (int)AppHelper.getPixelSize(getActivity(), 50), 0);
				// Now remainder of the map initialization
				if (ContextCompat.checkSelfPermission(getActivity(),
						Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					LocationManager systemService = (LocationManager) getActivity()
							.getSystemService(Context.LOCATION_SERVICE);

					boolean isGpsEnabled = false;

					// An exception from isProviderEnabled is treated as a disabled provider.
					try {
						isGpsEnabled = systemService
								.isProviderEnabled(LocationManager.GPS_PROVIDER);
					} catch (Exception ex) {
					}
					boolean isNetworkEnabled = false;
					try {
						isNetworkEnabled = systemService
								.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
					} catch (Exception ex) {
					}

					// Location available through GPS or network
					if (isGpsEnabled || isNetworkEnabled) {
						noGeolocLayout.setVisibility(View.GONE);

						UiSettings uiSettings = googleMap.getUiSettings();
						uiSettings.setCompassEnabled(false);
						uiSettings.setMyLocationButtonEnabled(false);
						uiSettings.setZoomControlsEnabled(false);
						
						// First fetch at the same fixed point as the initial camera, with a
						// distance of 500. A real fix triggers a fetch around the device later.
						fetchNearby(48.861894, 2.3440919, 500);
						clusterManager = new ClusterManager<MapItem>(getActivity(), googleMap);
		
						clusterRenderer = new MarkerClusterRenderer(getActivity(), googleMap, clusterManager, false);

						googleMap.setMyLocationEnabled(true);
						googleMap.setOnMyLocationChangeListener((GoogleMap.OnMyLocationChangeListener)this);
						// Pour la mise a jour des autours.
						googleMap.setOnCameraChangeListener((GoogleMap.OnCameraChangeListener)this);
						// The renderer must be in place before any cluster() call draws items.
						clusterManager.setRenderer(clusterRenderer);
						clusterManager.setOnClusterItemClickListener(this);
						clusterManager.setAlgorithm(new DistanceClusterAlgorithm());
						googleMap.setOnCameraChangeListener((GoogleMap.OnCameraChangeListener) this);
						googleMap.setInfoWindowAdapter(new TNInfoWindowAdapter(inflater, getActivity(), this));
						googleMap.setOnMarkerClickListener((GoogleMap.OnMarkerClickListener) this);
						// The click listener is set but does nothing.
						googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                            
                            public void onMapClick(LatLng pointOnMap)
                            {
                            }
                        });
					} else {
						// Disabled :
						showGeolocDisabledDialog();
					}
				} else {
					// Without fine location permission only the no-geolocation layout is shown. No
					// permission request is made here.
					noGeolocLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	@Override
	public void onMyLocationChange(Location location) {
		// isAdded stops the camera work after the fragment has left its activity.
		if (autoCenter && isAdded()) {
			autoCenter = false;
	    	
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LocationConverter.toLatLng(location), 17.5f));
			fetchNearby(location.getLatitude(), location.getLongitude(), 500); 

			// Recording the fix here means the camera animation just started will not refetch
			// unless it lands more than 200 m away.
			lastUpdateLocation = location;
			new CircleOptions().center(LocationConverter.toLatLng(location)).strokeColor(ContextCompat.getColor(getActivity(), R.color.gris_claire3)).strokeWidth(AppHelper.getPixelSize(getActivity(), 12));
		}
		// Stored on every fix, even when the camera is not moved.
		lastLocation = location;
	}

	@Override
	public void onCameraChange(CameraPosition cameraPos) {
		cameraLocation = new Location("Camera Location");
		cameraLocation.setLatitude(cameraPos.target.latitude);
		cameraLocation.setLongitude(cameraPos.target.longitude);

		// This fragment is the map's only camera listener, so the cluster manager has to be told
		// about camera changes explicitly.
		clusterManager.onCameraChange(cameraPos);
		
		// Example: a 150 m pan reuses the last results, while a 250 m pan fetches around the new
		// target and makes it the new reference point.
		if (lastUpdateLocation == null || cameraLocation.distanceTo(lastUpdateLocation) > 200) {
			fetchNearby(cameraLocation.getLatitude(), cameraLocation.getLongitude(), 500);
			lastUpdateLocation = cameraLocation;
		}
		
		// Stations are re-sorted on every camera change, even when no new fetch is made.
		updateGareMarkers(cameraPos.target) ;
	}
	
	@Override
	public boolean onClusterItemClick(MapItem item) {
		// Returns false, so the click is not consumed here.
		return false;
	}

	/**
	 * Requests points around a coordinate. The listener parses the JSON array answer into POI
	 * objects and hands them to showPois.
	 */
	public void fetchNearby(double latitude, double longitude, int distance) {
		HttpRequest request = new HttpRequest();

		request.setTarget(getString(R.string.autourdemoi));
		// Numbers are sent as their Java string form, so 48.861894 becomes "48.861894".
		request.addMapEntry("latitude", latitude + "");
		request.addMapEntry("longitude", longitude + "");
		request.addMapEntry("distance", distance + "");

		ProgressListener listener = new ProgressListener() {

			@Override
			public void onProgress(WireMessage message, int percent) {
				ArrayList<POI> pois = new ArrayList<POI>();
				// The message data is cast to JSONArray. An entry that fails to parse is logged
				// and skipped, and the rest are kept.
				JSONArray array = (JSONArray) message.getData();

				for (int i = 0; i < array.length(); i++) {
					try {
						pois.add(new POI((JSONObject) array.get(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				poisLoaded = true;

				showPois(pois, false, false, false);

				// Hides the spinner once this answer is handled.
				if (progressBar.getVisibility() == View.VISIBLE) {
					progressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(ServiceError error, WireMessage message,
					int percent) {
				// Errors are only logged. The spinner and the current markers stay as they are.
				Log.d("AroundMeFragment", "OdsError  : " + error.getMessage());

			}
		};

		RequestEntry requestEntry = new RequestEntry(listener, request);
		
		
		HttpRequest otherRequest = new HttpRequest();

		otherRequest.setTarget(getResources().getString(
				R.string.autourdemoi_bus));
		otherRequest.addMapEntry("latitude", latitude + "");
		otherRequest.addMapEntry("longitude", longitude + "");
		otherRequest.addMapEntry("distance", distance + "");

		ProgressListener otherListener = new ProgressListener() {

			@Override
			public void onProgress(WireMessage message, int percent) {
				ArrayList<POI> pois = new ArrayList<POI>();
				JSONArray array = (JSONArray) message.getData();

				for (int i = 0; i < array.length(); i++) {
					try {
						pois.add(new POI((JSONObject) array.get(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				busesLoaded = true;

				showPois(pois, false, false, true);

				if (busesLoaded && poisLoaded) {
					progressBar.setVisibility(View.GONE);
					busesLoaded = false;
					poisLoaded = false;
				}
			}

			@Override
			public void onError(ServiceError error, WireMessage message,
					int percent) {
				Log.d("AroundMeFragment", "OdsError  : " + error.getMessage());

			}
		};

		RequestEntry otherRequestEntry = new RequestEntry(otherListener, otherRequest);
		

		RequestClient.getInstance().send(getActivity(),
				new RequestEntry[] {requestEntry});
		
	}

	@Override
	public void onCheckedChanged(CompoundButton check,
			boolean isChecked) {
		// Each box controls one transport mode, except the train box, which controls both TRAIN
		// and RER.
		if (check == filterBus) {
			clusterRenderer.setTypeVisible(MapItem.TransportMode.BUS, isChecked);
		} else if (check == filterMetro) {
			clusterRenderer.setTypeVisible(MapItem.TransportMode.METRO, isChecked);
		} else if (check == filterTrain) {
			clusterRenderer.setTypeVisible(MapItem.TransportMode.TRAIN, isChecked);
			clusterRenderer.setTypeVisible(MapItem.TransportMode.RER, isChecked);
		} else if (check == filterVelib) {
			clusterRenderer.setTypeVisible(MapItem.TransportMode.VELIB, isChecked);
		} else if (check == filterTram) {
			clusterRenderer.setTypeVisible(MapItem.TransportMode.TRAM, isChecked);
		} 
		
		if ( googleMap != null ) {
			clusterRenderer = new MarkerClusterRenderer(getActivity(), googleMap, clusterManager, true);
			clusterManager.setRenderer(clusterRenderer);
		}
		
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		  // Markers without a title do nothing, but true is still returned at the end, which stops
		  // the map's default click handling (info window and centering).
		  if(marker.getTitle()!=null){
			  
				  AppHelper.trackEvent("nav,bubble,poi_autour_de_moi_carte", getActivity().getApplication(), "3", marker.getTitle());
			  
			  
			// The value of marker.getTitle() selects the panel, and marker.getSnippet() is the lookup key for it.
			if ("velib".equals(marker.getTitle())){
				                          
				velibInfoContent.setVisibility(View.VISIBLE);
				busInfoContent.setVisibility(View.GONE);
				trainInfoContent.setVisibility(View.GONE);
				// Velib keys are integers. A non-numeric marker.getSnippet() makes Integer.valueOf throw
				// NumberFormatException.
				POI idPoi = findVelibPoi(Integer.valueOf(marker.getSnippet()));
				if (idPoi != null && idPoi.getName() !=null) {
					velibName.setText(idPoi.getNom());}
				if (idPoi != null && idPoi.getAddress() !=null) {
					velibAddress.setText(idPoi.getAddress()) ;	
				}
				
				// Starts the availability request. The count field stays blank until onVelibClick
				// runs.
				loadVelibDetails(marker.getSnippet());
				
			}
			else if ("bus".equals(marker.getTitle())){
				// showBusDetails does nothing when no bus POI matches the snippet.
				POI idPoi = findBusPoi(marker.getSnippet());   			
				showBusDetails(idPoi);
			} else if ("train".equals(marker.getTitle())) {
				Gare gare = gareMap.get(marker.getSnippet());
				
				busInfoContent.setVisibility(View.GONE);
				velibInfoContent.setVisibility(View.GONE);
				trainInfoContent.setVisibility(View.VISIBLE);
				 
				trainName.setText(gare.getName());
				// The literal text "null" in the opening hours is treated as missing and replaced
				// by a fixed message.
				trainHours.setText(gare.getHoraires().equals("null") ? "Horaires non disponibles" : gare.getHoraires());
				
			} else if ("metro".equals(marker.getTitle())) {
				// Metro markers carry getCodeDUA() as their snippet. Their panel reuses the bus
				// panel and list with a metro icon.
				POI metroPoi = metroPois.get(marker.getSnippet());
				
				busListView.setAdapter(new MetroHoraireAdapter(getActivity(), R.layout.list_item_metro, metroPoi.getLignes()));
 
				busInfoContent.setVisibility(View.VISIBLE);
				velibInfoContent.setVisibility(View.GONE);
				trainInfoContent.setVisibility(View.GONE);
				
				transportImage.setImageResource(R.drawable.filtres_metro_blanc);
                busName.setText(metroPoi.getName());
				
				// A single line lets the list wrap its content. Otherwise the list gets a fixed
				// height of 70 passed through AppHelper.getPixelSize.
				if(metroPoi.getLignes().size() == 1) {
				    ViewGroup.LayoutParams params = busListView.getLayoutParams();
				    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				    busListView.requestLayout();
				} else {
	                busListView.getLayoutParams().height = (int) AppHelper.getPixelSize(getActivity(), 70) ;
	                busListView.requestLayout();
				}
			}
		 }
		 // Always true, so the map never also opens its default info window or moves the camera on
		 // a marker click.
		 return true;		
	}
	
	public POI findVelibPoi(int id){
		// Returns null for an id that is not in the map.
		return velibPois.get(id);
	}
	
	public POI findBusPoi(String code){
		return busPois.get(code);
	}
	
	/**
	 * Posts to the UI thread because it is called from request listeners. Clears all cluster items
	 * and the velib and bus maps, then adds each POI except UNKNOWN and TRAIN ones. Stations come
	 * from the station list instead. The stations near the camera, or near the last fix, are then
	 * re-added.
	 */
	public void showPois(ArrayList<POI> pois, final boolean autoFocus, final boolean deleteMarkers, final boolean buses) {
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				progressBar.setVisibility(View.VISIBLE) ;
				if (velibPois == null) {
					velibPois = new HashMap<Integer, POI>();
				}
				if (busPois == null) {
					busPois = new HashMap<String, POI>();
				}
				if (metroPois == null) {
					metroPois = new HashMap<String, POI>();
				}
				HashMap<String, POI> otherPoi = new HashMap<String, POI>();
                
				// Without a map no items are added and the lookup maps stay empty.
				if ( googleMap != null ) {
					// clearItems also removes the station items. The updateGareMarkers call below
					// puts ten back.
					clusterManager.clearItems();
					velibPois.clear();
					busPois.clear();
					for (POI poi : pois) {
	 
						MapItem item = new MapItem(poi);
						if (item.getType() == MapItem.TransportMode.UNKNOWN || item.getType() == MapItem.TransportMode.TRAIN)
							continue;
						clusterManager.addItem(item);
						poiItems.add(item);
						
						if (item.getType() == MapItem.TransportMode.VELIB) {
							velibPois.put(poi.getIdVelib(), poi);
						} else if (item.getType() == MapItem.TransportMode.BUS) {
							busPois.put(poi.getCodeDUA(), poi);
						} else if (item.getType() == MapItem.TransportMode.METRO) {
							metroPois.put(poi.getCodeDUA(), poi);
						} 
					}
				}
				
				Location location;
				
				// Update gares position :
				if ( cameraLocation == null ) {
					location = lastLocation ;
				} else {
					location = cameraLocation ;
				}
				// Before any fix or camera move, stations are not placed. The cluster() call still
				// redraws the POIs.
				if ( location != null ) {
					updateGareMarkers(new LatLng(location.getLatitude(), location.getLongitude()));
				}
				clusterManager.cluster();
			}
		});
		

	}

	@Override
	public void onClick(View v) {
		if (v == gpsButton) {
			// With no fix yet the button does nothing. Otherwise it recenters at zoom 17.5 and
			// stops the next fix from moving the camera.
			if (lastLocation != null) {
				autoCenter = false;
				
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LocationConverter
					.toLatLng(lastLocation), 17.5f));
			}
		} else if ( v == btnCloseVelib ) {
			velibInfoContent.setVisibility(View.GONE);
		} else if ( v == btnCloseBus ) {
			busInfoContent.setVisibility(View.GONE);
		} else if ( v == btnCloseTrain ) {
			trainInfoContent.setVisibility(View.GONE);
		}
	}
	
	public void showGeolocDisabledDialog() {
		noGeolocLayout.setVisibility(View.VISIBLE);
		
		// A new dialog is built only when none is currently showing, so repeated resumes do not
		// stack dialogs.
		if (alertDialog == null || !alertDialog.isShowing() ) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
	
			builder
					.setMessage(
							R.string.popup_geoloc_disable_msg)
					.setTitle(
							R.string.popup_geoloc_disable_title)
					.setPositiveButton(R.string.popup_geoloc_disable_btn_pos,
							new DialogInterface.OnClickListener() {
		
								public void onClick(DialogInterface dialog,
										int id) {
									// User wants to go to settings
									startActivity(new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS));
								}
							})
					.setNegativeButton(R.string.popup_geoloc_disable_btn_neg,
							new DialogInterface.OnClickListener() {
		
								// Does nothing beyond the dialog's default dismissal.
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
			alertDialog = builder.create() ;
			alertDialog.show() ;
		}
	}
	
	private void loadVelibDetails(String stationId) {
		// Any earlier task is cancelled before a new one starts for the station that was just
		// clicked.
		if (velibTask != null) {
			velibTask.cancel(true) ;
		}
		velibTask = new VelibTask(this);
		// The URL is the configured base value, looked up by the urlDetailStationVelib string,
		// with the station id appended.
		velibTask.execute(((TransilienEtMoi)getActivity().getApplicationContext()).getConfigMap().get(getActivity().getString(R.string.urlDetailStationVelib)) + stationId);
		velibAvailable.setText("");
	}

	@Override
	public void onVelibClick(final Velib velib) {
		
		// May be called off the UI thread. A null result leaves the count blank. Once the screen
		// is left before the answer, there is nothing to show it on.
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (velib != null) {
					velibAvailable.setText(String.valueOf(velib.getAvailable()));
				}
			}
		});
	}
	
	/**
	 * Shows the bus panel for poi and fills the list with its lines. It then asks the bus service
	 * for departures at the stop's own position. The first returned POI's departures go to the
	 * adapter, and an error gives the adapter null departures.
	 */
	private void showBusDetails(POI poi) {
			        
		if ( poi != null ) {
			busInfoContent.setVisibility(View.VISIBLE);
			velibInfoContent.setVisibility(View.GONE);
			trainInfoContent.setVisibility(View.GONE);
			transportImage.setImageResource(R.drawable.filtres_bus_blanc);
			busName.setText(poi.getName());
			
			final BusHoraireAdapter adapter = new BusHoraireAdapter(getActivity(), R.layout.list_item_horaire_bus, poi.getLignes());

			busListView.setAdapter(adapter);
			
			if(poi.getLignes().size() == 1) {
			    ViewGroup.LayoutParams params = busListView.getLayoutParams();
			    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			    busListView.requestLayout();
			} else {
				
				busListView.getLayoutParams().height = (int) AppHelper.getPixelSize(getActivity(), 70) ;
				busListView.requestLayout();
			}
			
			HttpRequest request = new HttpRequest();
			
			request.setTarget(getResources().getString(
					R.string.autourdemoi_bus));
			request.addMapEntry("latitude", String.valueOf(poi.getLatitude()));
			request.addMapEntry("longitude", String.valueOf(poi.getLongitude()));
			// Distance 2, against 500 for the area fetch, so the answer should centre on this
			// stop.
			request.addMapEntry("distance", String.valueOf(2));
			
			ProgressListener listener = new ProgressListener() {
				
				@Override
				public void onProgress(WireMessage message, int percent) {
					ArrayList<POI> pois = parsePois(message);
					
					setBusDepartures(pois, adapter);
				}
				
				@Override
				public void onError(ServiceError error, WireMessage message, int percent) {
					setBusDepartures(new ArrayList<POI>(), adapter);
				}
			};
			
			RequestEntry entry = new RequestEntry(listener, request);
			RequestClient.getInstance().send(getActivity(), new RequestEntry[] {entry});			
		}
	}
	
	private void setBusDepartures(ArrayList<POI> pois, final BusHoraireAdapter adapter) {
		// Only the first POI is used. An empty or null list gives the adapter null.
		if (pois != null && pois.size() > 0) {
			adapter.setDepartures(pois.get(0).getProchainsDeparts());
		} else {
			adapter.setDepartures(null);
		}
	}

	/**
	 * Turns a JSON array answer into POI objects. Entries that fail to parse are logged and
	 * skipped, so the result can be shorter than the array or empty.
	 */
	private ArrayList<POI> parsePois(WireMessage message) {
		ArrayList<POI> pois = new ArrayList<POI>();

		JSONArray array = (JSONArray) message.getData();

		
		for (int i = 0; i < array.length(); i++) {
			try {
				pois.add(new POI((JSONObject) array.get(i)));
			} catch (JSONException e) {
				Log.e(TAG, "JSONException: cannot parse OdsResponse /transilien/autourDeMoiHorairesBus", e);
				e.printStackTrace();
			}
		}
		return pois;
	}
	
	/**
	 * On anything other than SUCCESS, shows Play services' own error dialog, hides the spinner and
	 * returns false, so onResume skips initMap.
	 */
	public boolean checkPlayServices() {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
                GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), resultCode, 0x000045).show();
                progressBar.setVisibility(View.GONE) ;
                return false;
        }
        return true;
	}


}
