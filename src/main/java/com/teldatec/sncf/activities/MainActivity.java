/*
 * Hosts the app's screen shell: a navigation drawer, a toolbar holding a custom title bar, and the
 * fragment shown behind the drawer. A drawer selection only stores the next fragment in
 * currentFragment and sets fragmentChangePending; onDrawerClosed then shows it, and fragments call
 * back through showFragment and showWebView to restyle the title bar. Lifecycle callbacks also
 * handle deep links and widget extras, the mandatory update check, permission results, the reload
 * of init parameters on later resumes, and the resending of traffic alert subscriptions for
 * migrated users. The A4S calls in onResume and onPause are paired.
 */
package com.teldatec.sncf.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.a4s.sdk.plugins.annotations.UseA4S;
import com.ad4screen.sdk.A4S;
import com.teldatec.cache.CacheType;
import com.teldatec.cache.HttpRequest;
import com.teldatec.cache.ProgressListener;
import com.teldatec.cache.RequestClient;
import com.teldatec.cache.RequestEntry;
import com.teldatec.cache.ServiceError;
import com.teldatec.cache.WireMessage;
import com.teldatec.sncf.R;
import com.teldatec.sncf.application.TransilienEtMoi;
import com.teldatec.sncf.beans.AlertConf;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.InitParamsRequest;
import com.teldatec.sncf.beans.Ligne;
import com.teldatec.sncf.beans.TraficState;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.fragments.BoutonCallFragment;
import com.teldatec.sncf.fragments.NavigationDrawerFragment;
import com.teldatec.sncf.fragments.WebViewFrag;
import com.teldatec.sncf.fragments.base.BaseFragment;
import com.teldatec.sncf.fragments.configuration.AlerteAscenceurDetailFragment;
import com.teldatec.sncf.fragments.configuration.ConfigurationFragment;
import com.teldatec.sncf.fragments.infostrafic.InfosTraficDetailFragment;
import com.teldatec.sncf.fragments.infostrafic.InfosTraficFragment;
import com.teldatec.sncf.fragments.itineraire.ItineraireFragment;
import com.teldatec.sncf.fragments.listening.ListeningFragment;
import com.teldatec.sncf.fragments.moreapps.MoreAppsFragment;
import com.teldatec.sncf.fragments.mytransilien.MyTransilienFragment;
import com.teldatec.sncf.fragments.mytrips.AddFavStationFragment;
import com.teldatec.sncf.fragments.mytrips.MyTripsFragment;
import com.teldatec.sncf.fragments.aroundme.NearbyMapFragment;
import com.teldatec.sncf.provider.AppParamsStoreImpl;
import com.teldatec.sncf.provider.GareProvider;
import com.teldatec.sncf.provider.GareProviderImpl;
import com.teldatec.sncf.provider.ServiceProvider;
import com.teldatec.sncf.provider.ServiceProviderImpl;
import com.teldatec.sncf.analytics.AppHelper;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Main activity handling the {@link android.support.v4.widget.DrawerLayout},
 * the top {@link android.support.v7.widget.Toolbar} and the main {@link Fragment}s.
 *
 * @see NavigationDrawerFragment
 */
@UseA4S
public class MainActivity extends AppCompatActivity implements
		ActivityCompat.OnRequestPermissionsResultCallback, WebViewCallback,
		NavigationDrawerFragment.NavigationDrawerCallbacks, BaseFragment.OnFragmentInteractionListener {

	private static final String TAG = MainActivity.class.getName();

	private FrameLayout container;

	private NavigationDrawerFragment navigationDrawer;

	private Toolbar toolbar;

	private RelativeLayout actionBarContent;

	private TextView actionBarTitle;

	private ImageButton actionBarCallButton;

	private CharSequence defaultTitle;

	/**
	 * Station provider obtained in onCreate from GareProviderImpl.getInstance with the application
	 * context.
	 */
	public GareProvider sessionManager;

	public ServiceProvider userSession;

	/**
	 * Main {@link Fragment} showed to the user behind the navigation drawer.
	 */
	public Fragment currentFragment;

	/**
	 * Home {@link Fragment}: the pinned station or the trips list.
	 */
	private Fragment pendingFragment;

	/**
	 * Whether the user has already seen the tutorial.
	 */
	private boolean tutorialLearned;

	/**
	 * Whether a fragment change is waiting for the drawer to close.
	 */
	public boolean fragmentChangePending;

	public boolean isStarted = false;

	/**
	 * Set by onRequestPermissionsResult when the request with code 0 (fine location) is refused;
	 * nothing in this class resets it.
	 */
	public boolean locationPermissionDenied = false;

	/**
	 * Set when a request with code 1 is refused; this class never issues a request with that code
	 * itself.
	 */
	public boolean cameraPermissionDenied = false;

	/**
	 * Lets onResume tell the first resume, which only reads the tutorial flag, from later ones,
	 * which reload the init parameters.
	 */
	public boolean isFirstResume = true;

	/**
	 * Receives the results for request code 2 only; while it is null those results are dropped.
	 */
	private PermissionCallback permissionCallback;

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Subscribe alerts
	 */
	private void subscribeTrafficAlerts() {
		// Reads every line that has an alert configuration; the first pass only counts the active
		// ones.
		final List<Ligne> listLignes = DatabaseHelper.getInstance(this).getLignesWithAlertConf();
		int nbTotalAlert = 0;
		for (Ligne ligne : listLignes) {
			if (ligne.getAlertConf().isActive()) {
				nbTotalAlert++;
			}
		}

		// With no active alert the migration is marked finished; otherwise this method never sets
		// that flag, so onResume calls it again on each resume while the user migration is on.
		if (nbTotalAlert == 0) {
			TransilienEtMoi.getInstance().setUserMigrationFinished(true);
		} else {
			// When offline nothing is sent and nothing is changed, so a later resume tries again.
			if (isNetworkAvailable()) {

				for (final Ligne ligne : listLignes) {
					if (ligne.getAlertConf().isActive()) {
						final AlertConf alertConf = ligne.getAlertConf();
						// Pending is set before sending and cleared by either callback.
						alertConf.setPending(true);
						HttpRequest request = new HttpRequest();
						request.setTarget(getString(R.string.target_subscribe_trafic));
						// The alert configuration writes its own parameters into the request.
						alertConf.createRequestMap(request);
						RequestEntry requestEntry = new RequestEntry(new ProgressListener() {
							@Override
							public void onProgress(WireMessage response, int requestId) {
								// A successful response marks the configuration inactive and not
								// pending, then saves it; this is the only branch that writes to
								// the database.
								alertConf.setActive(false);
								alertConf.setPending(false);
								DatabaseHelper.getInstance(MainActivity.this).saveAlertConf(alertConf);
							}

							@Override
							public void onError(ServiceError error, WireMessage request, int requestId) {
								// An error only clears the pending flag in memory; the saved
								// configuration stays active, so it is sent again on a later call.
								alertConf.setPending(false);
							}
						}, request);
						// One request is sent per active line; neither callback touches the
						// migration finished flag.
						RequestClient.getInstance().send(this, requestEntry);
					}
				}
			}
		}
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {

		// Last step in the stack
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			// With nothing on the back stack, back finishes the activity.
			finish();
			onStop();
		} else {

			// On the itinerary screen, back first undoes the search UI step by step: hide the
			// autocomplete list, then bring back the search fields, and only then navigate.
			if (currentFragment instanceof ItineraireFragment) {
				if (((ItineraireFragment) currentFragment).isAutoCompleteVisible()) {
					((ItineraireFragment) currentFragment).resetSearchView(true);
				} else if (!((ItineraireFragment) currentFragment).isSearchDepartVisible()) {
					((ItineraireFragment) currentFragment).showSearchFields();
				} else {
					handleBackNavigation();
				}
			} else {
				handleBackNavigation();
			}
		}
	}

	private void handleBackNavigation() {
		// An open drawer is closed first, and no fragment is popped.
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
		} else {
			// Popping the drawer's position history with the fragment back stack keeps it in step
			// with the pushPosition calls made in onNavigationDrawerItemSelected.
			getNavigationDrawer().popPosition();
			super.onBackPressed();
		}
	}

	/**
	 * Url of the brand image, taken from the init parameters.
	 */
	public static String brandImageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Brand image url from the stored parameters
		brandImageUrl = AppParamsStoreImpl.getInstance().getParams().get("urlImageEnseigne");

		this.isStarted = false;

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		navigationDrawer = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);

		sessionManager = GareProviderImpl.getInstance(getApplicationContext());
		userSession = ServiceProviderImpl.getInstance(getApplicationContext());

		container = (FrameLayout) findViewById(R.id.container);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Inflates the custom title bar now; the later calls from onCreateOptionsMenu and onResume
		// return early.
		setupActionBar();
		// Fills drawerLayout and toolbarLayout from the layout set above; navigationDrawer.setUp
		// below reads drawerLayout, so this must run first.
		ButterKnife.bind(this);

		defaultTitle = getTitle();

		//restore pined fragment
		if (TransilienEtMoi.getInstance().hasPreference("pined_station_sp")) {
			// A pinned station makes the screen for its departure and destination the home
			// fragment; without one, the trips list is home.
			pendingFragment = MyTransilienFragment.newInstance(
					TransilienEtMoi.getInstance().findGare(this, "pined_station_sp"),
					TransilienEtMoi.getInstance().findGare(this, "pined_station_dest_sp"),
					false);
		} else {
			pendingFragment = new MyTripsFragment();
		}
		// pendingFragment keeps the home fragment; only case 0 of the drawer replaces it.
		currentFragment = pendingFragment;
		// Show the home fragment
		AppHelper.showFragment(currentFragment, this);

		// Set up the drawer.
		navigationDrawer.setUp(R.id.navigation_drawer, drawerLayout);

		// Request code 0 is matched in onRequestPermissionsResult, which sets
		// locationPermissionDenied on refusal.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 0);
		}

		// Unlocks push notification display in the A4S SDK.
		A4S.get(getApplicationContext()).setPushNotificationLocked(false);
		//Popup update obligatoire
		if(isUpdateMandatory())
		{
			// The check compares the installed version with androidMandatoryUpdateVersion from the
			// stored parameters.
			showMandatoryUpdateDialog();
		}

		final Handler h = new Handler();
		// Widget extras of the launching intent are handled after a 300 ms delay and pushed on top
		// of currentFragment as it is at that moment.
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				if ((getIntent().getExtras() != null) && getIntent().getExtras().getBoolean("com.teldatec.sncf.from_widget")) {
					// A departure station opens the station screen with the optional arrival
					// station; without one, the add favourite station screen opens.
					if (getIntent().getExtras().getSerializable("com.teldatec.sncf.gare_depart_widget") != null) {
						AppHelper.pushFragmentWithFlag(MyTransilienFragment.newInstance(
								(Gare) getIntent().getExtras().getSerializable("com.teldatec.sncf.gare_depart_widget"),
								(Gare) getIntent().getExtras().getSerializable("com.teldatec.sncf.gare_arrivee_widget"),
								false), currentFragment, false);
					} else {
						AppHelper.pushFragmentWithFlag(AddFavStationFragment.newInstance(false), currentFragment, false);
					}
				}
			}
		}, 300L);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with Calligraphy so its custom fonts apply to the views this
		// activity inflates.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see com.teldatec.sncf.fragments.NavigationDrawerFragment.NavigationDrawerCallbacks#onNavigationDrawerItemSelected(int)
	 */
	@Override
	public void onNavigationDrawerItemSelected(int position) {

		BaseFragment fragmentToSwitchTo = null;

		// Each case builds a fragment and pushes the drawer position only when that item is not
		// already showing, so reselecting the current item changes nothing.
		switch (position) {
			case 0:
				if (!(currentFragment instanceof MyTripsFragment)) {
					fragmentToSwitchTo = new MyTripsFragment();
					// Only the trips list replaces pendingFragment.
					pendingFragment = fragmentToSwitchTo;
					getNavigationDrawer().pushPosition(position);
				}
				break;
			case 1:
				if (!(currentFragment instanceof InfosTraficFragment)) {
					fragmentToSwitchTo = new InfosTraficFragment();
					getNavigationDrawer().pushPosition(position);
					final Bundle bundle = new Bundle();
					// Sends an A4S device info update of "+1" under a key for this item; cases 2,
					// 3, 4 and 5 do the same with their own keys.
					bundle.putString("nb_utilisation_info_trafic", "+1");
					A4S.get(getApplicationContext()).updateDeviceInfo(bundle);
				}
				break;
			case 2:
				if (!(currentFragment instanceof ItineraireFragment)) {
					fragmentToSwitchTo = new ItineraireFragment();
					getNavigationDrawer().pushPosition(position);

					final Bundle bundle = new Bundle();
					bundle.putString("nb_utilisation_recherche_itinéraire", "+1");
					A4S.get(getApplicationContext()).updateDeviceInfo(bundle);
				}
				break;
			case 3:
				if (!(currentFragment instanceof ListeningFragment)) {
					fragmentToSwitchTo = new ListeningFragment();
					getNavigationDrawer().pushPosition(position);
					final Bundle bundle = new Bundle();
					bundle.putString("nb_utilisation_transilien_ecoute", "+1");
					A4S.get(getApplicationContext()).updateDeviceInfo(bundle);
				}
				break;
			case 4:
				// The nearby map needs a network: when offline no fragment is built and a dialog
				// with only an OK button is shown, even if the map is already current.
				final ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
				final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				final boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
				if (!(currentFragment instanceof NearbyMapFragment) && isConnected) {
					fragmentToSwitchTo = new NearbyMapFragment();
					getNavigationDrawer().pushPosition(position);
					final Bundle bundle = new Bundle();
					bundle.putString("nb_utilisation_autour_de_moi_carte", "+1");
					A4S.get(this.getApplicationContext()).updateDeviceInfo(bundle);

				}
				if (!isConnected) {
					// No connection
					final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
					alertDialogBuilder.setMessage(R.string.popup_connection_error)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
					final AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();

				}
				break;
			case 5:
				if (!(currentFragment instanceof MoreAppsFragment)) {
					fragmentToSwitchTo = new MoreAppsFragment();
					getNavigationDrawer().pushPosition(position);
					final Bundle bundle = new Bundle();
					bundle.putString("nb_utilisation_plus_applications", "+1");
					A4S.get(this.getApplicationContext()).updateDeviceInfo(bundle);

				}
				break;
			case 6:
				if (!(currentFragment instanceof ConfigurationFragment)) {
					fragmentToSwitchTo = new ConfigurationFragment();
					getNavigationDrawer().pushPosition(position);
				}
				break;
			default:
				break;
		}

		// The switch waits for the drawer to close, when onDrawerClosed shows currentFragment.
		// Until then currentFragment already names the next fragment while the old one is still on
		// screen.
		if (fragmentToSwitchTo != null) {
			currentFragment = fragmentToSwitchTo;
			fragmentChangePending = true;
		} else {
			// Logged whenever nothing was built: the item is already current, the index is
			// unknown, or case 4 found no network.
			Log.e(TAG, "Error in creating fragment");
		}
	}

	@Override
	public void onDrawerClosed() {
		// Clearing the flag first means a later close with no new selection shows nothing.
		if (fragmentChangePending) {
			fragmentChangePending = false;
			AppHelper.showFragment(currentFragment, this);
		}
	}

	/**
	 * Inflates the custom action bar layout into the {@link Toolbar} and keeps
	 * references to its content, title and call button.
	 */
	public void setupActionBar() {
		// actionBarContent is non-null once the layout is inflated, so any number of calls inflate
		// it only once.
		if (actionBarContent != null) {
			return;
		}
		// Zero content insets let the inflated title bar span the toolbar's full width.
		toolbar.setContentInsetsAbsolute(0, 0);
		// Inflating with the toolbar as root attaches the layout to it and returns the toolbar,
		// which is then searched for the child views.
		View v = LayoutInflater.from(this).inflate(R.layout.action_bar_layout, toolbar);
		actionBarContent = (RelativeLayout) v.findViewById(R.id.actionBarContent);

		actionBarCallButton = (ImageButton) v.findViewById(R.id.imgActionBarCall);
		actionBarTitle = (TextView) v.findViewById(R.id.tvActionBarTitle);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean creatingMenu = false;
		// While the drawer is closed, the custom action bar is set up (inflated only once) instead
		// of a menu, and true is returned.
		if (!navigationDrawer.isDrawerOpen()) {
			setupActionBar();
			creatingMenu = true;
		} else {
			// With the drawer open, the default menu handling applies.
			creatingMenu = super.onCreateOptionsMenu(menu);
		}
		return creatingMenu;
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onOptionsItemSelected(MenuItem)
	 * ()
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			// The home button resets the itinerary search when that screen shows no back button;
			// otherwise it is passed to the drawer fragment's onClick.
			case android.R.id.home:
				if (currentFragment instanceof ItineraireFragment
						&& !((ItineraireFragment) currentFragment).showBackButton()) {
					((ItineraireFragment) currentFragment).updateSearchState(true, true);
				} else {
					navigationDrawer.onClick();
				}
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * Basic {@link android.view.View.OnClickListener} callback capable to handle the title bar call button click.
	 *
	 * @see Button#setOnClickListener(android.view.View.OnClickListener)
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgActionBarCall:
				// The call button opens BoutonCallFragment full screen over the current fragment.
				final BoutonCallFragment btn = BoutonCallFragment.newInstance("", "");
				AppHelper.showFullscreenFragment(btn, currentFragment, this, true);
				break;
			default:
				break;
		}
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {

		super.onResume();


		// Paired with stopActivity in onPause.
		A4S.get(this).startActivity(this);

		// The action bar is inflated only if it has not been already.
		this.setupActionBar();

		// Handle deep links
		Uri data = getIntent().getData();

		// getIntent returns the same intent on each resume unless it is replaced, so
		// deepLinkHandled stops its link from opening again. An "ascenseur" link opens the lift
		// alert detail for its tr3a parameter; an "infotrafic" link builds a one-item list holding
		// only the traffic state id and opens the traffic detail for the given line and alert
		// type.
		if (data != null && !deepLinkHandled) {
			deepLinkHandled = true;
			Log.d("data", data.toString());
			String authority = data.getAuthority();
			if (authority != null) {
				if (authority.equals("ascenseur")) {// Handle lift alerts
					Log.d("param", data.getQueryParameter("tr3a"));
					AppHelper.showFullscreenFragment(AlerteAscenceurDetailFragment.newInstance(data.getQueryParameter("tr3a")), currentFragment, this, true);
				} else if (authority.equals("infotrafic")) {// Handle info trafic alerts
					List<TraficState> trafficStates = new ArrayList<TraficState>();
					TraficState traficState = new TraficState();
					traficState.setId(data.getQueryParameter("traficStateId"));
					trafficStates.add(traficState);
					AppHelper.showFullscreenFragment(
							InfosTraficDetailFragment.newInstance(trafficStates, data.getQueryParameter("ligne"), data.getQueryParameter("typeAlerte")),
							currentFragment, this, true);
				}
			}
		}

		// The first resume only reads whether the tutorial was seen; each later resume fetches the
		// init parameters again.
		if (isFirstResume) {
			isFirstResume = false;

			tutorialLearned = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(
					"com.teldatec.sncf.pref_user_learned_tutorial_3_0_0", false);

		} else {
			loadInitParameters();
		}

		// The migration toast is shown once; the displayed flag set right after keeps it from
		// showing again.
		if (TransilienEtMoi.getInstance().isUserMigrationOnApp()
				&& !TransilienEtMoi.getInstance().isPopUpMigrationDisplayed()) {
			Toast.makeText(this, getString(R.string.notification_user_migrated), Toast.LENGTH_LONG).show();
			TransilienEtMoi.getInstance().setPopUpMigrationDisplayed(true);
		}

		// Traffic alerts are resent on each resume until subscribeTrafficAlerts marks the
		// migration finished.
		if (TransilienEtMoi.getInstance().isUserMigrationOnApp()
				&& !TransilienEtMoi.getInstance().isUserMigrationFinished()) {
			subscribeTrafficAlerts();
		}
	}

	/**
	 * Whether the deep link of the launching intent has already been handled.
	 */
	public boolean deepLinkHandled = false;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Forwards the new intent to the A4S SDK; the activity's own intent is not replaced here,
		// so onResume still reads the earlier one.
		A4S.get(this).setIntent(intent);

		// Widget extras are handled immediately here, without the 300 ms delay used in onCreate.
		if ((intent.getExtras() != null) && intent.getExtras().getBoolean("com.teldatec.sncf.from_widget")) {
			if (intent.getExtras().getSerializable("com.teldatec.sncf.gare_depart_widget") != null) {
				AppHelper.pushFragmentWithFlag(MyTransilienFragment.newInstance(
						(Gare) intent.getExtras().getSerializable("com.teldatec.sncf.gare_depart_widget"),
						(Gare) intent.getExtras().getSerializable("com.teldatec.sncf.gare_arrivee_widget"),
						false), currentFragment, false);
			} else {
				AppHelper.pushFragmentWithFlag(AddFavStationFragment.newInstance(false), currentFragment, false);
			}
		}
		// Handle deep links
		Uri data = intent.getData();

		// Deep links here are handled on every new intent, without the deepLinkHandled flag, and
		// an "infotrafic" link is pushed with the default animation instead of shown full screen
		// as in onResume.
		if (data != null) {
			Log.d("data", data.toString());
			String authority = data.getAuthority();
			if (authority != null) {
				if (authority.equals("ascenseur")) {// Handle lift alerts
					Log.d("param", data.getQueryParameter("tr3a"));
					AppHelper.showFullscreenFragment(AlerteAscenceurDetailFragment.newInstance(data.getQueryParameter("tr3a")), currentFragment, this, true);
				} else if (authority.equals("infotrafic")) {// Handle info trafic alerts
					List<TraficState> trafficStates = new ArrayList<TraficState>();
					TraficState traficState = new TraficState();
					traficState.setId(data.getQueryParameter("traficStateId"));
					trafficStates.add(traficState);
					AppHelper.pushFragmentWithDefaultAnim(InfosTraficDetailFragment.newInstance(trafficStates, data.getQueryParameter("ligne"),
							data.getQueryParameter("typeAlerte")), currentFragment);
				}
			}
		}
	}

	/**
	 * Retrieve the initialization parameters from the server side.
	 */
	private void loadInitParameters() {

		// Sent with CACHE_AND_UPDATE; on a response the application config map, then the stored
		// popups, then brandImageUrl are refreshed. A failure changes nothing.
		HttpRequest request = new HttpRequest();
		request.setTarget(getString(R.string.getInitParameters));
		RequestEntry requestEntry = new RequestEntry(new ProgressListener() {

			@Override
			public void onProgress(WireMessage wireMessage, int id) {
				((TransilienEtMoi) getApplication()).setConfigMap(wireMessage.getMap());
				AppParamsStoreImpl.getInstance().setPopups(new InitParamsRequest(wireMessage).getObject());
				brandImageUrl = AppParamsStoreImpl.getInstance().getParams().get("urlImageEnseigne");

			}

			@Override
			public void onError(ServiceError error, WireMessage request, int requestId) {
				// Nothing to do on failure
			}
		}, request);
		RequestClient.getInstance().sendToUrl(this, CacheType.CacheType_CACHE_AND_UPDATE.getValue(), 0,
				requestEntry);

	}

	@Override
	public void showFragment(BaseFragment fragment) {

		// Restyles the title bar from the fragment: title text, size in pixels, colour and
		// background, and the same background resource also becomes the action bar background
		// drawable.
		actionBarTitle.setText(fragment.getTitle2());
		actionBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getTextSize());
		int colorTextTestTest = ContextCompat.getColor(this, fragment.getTextColor());
		actionBarTitle.setTextColor(colorTextTestTest);

		actionBarContent.setBackgroundResource(fragment.getBackgroundColor());

		Drawable d = ContextCompat.getDrawable(this, fragment.getBackgroundColor());
		assert getSupportActionBar() != null;
		getSupportActionBar().setBackgroundDrawable(d);

		// A peacock blue background gets white text and a transparent call button; any other
		// background gets grey text and the pressable white background. Without a drawer arrow,
		// only actionBarTextColor is updated.
		if (getNavigationDrawer().drawerArrow != null) {
			if (fragment.getBackgroundColor() != R.color.peacock_blue) {
				actionBarTextColor = ContextCompat.getColor(this, R.color.grey_text);
				getNavigationDrawer().drawerArrow.setColor(actionBarTextColor);
				actionBarCallButton.setBackgroundResource(R.drawable.pressable_white_2);
			} else {
				actionBarTextColor = ContextCompat.getColor(this, R.color.blanc);
				getNavigationDrawer().drawerArrow.setColor(actionBarTextColor);
				actionBarCallButton.setBackgroundResource(R.color.transparent);
			}
		} else {
			if (fragment.getBackgroundColor() != R.color.peacock_blue) {
				actionBarTextColor = ContextCompat.getColor(this, R.color.grey_text);
			} else {
				actionBarTextColor = ContextCompat.getColor(this, R.color.blanc);
			}
		}
		getNavigationDrawer().setBackButtonShown(fragment.showBackButton());
		actionBarCallButton.setImageResource(fragment.getIconRes());
		actionBarCallButton.setOnClickListener(fragment.getCallButtonListener());
		// Titles are all caps only for fragments that have a call button; the button is made
		// visible on every call, and only hideCallButton hides it again.
		actionBarTitle.setAllCaps(fragment.hasCallButton());

		actionBarCallButton.setVisibility(View.VISIBLE);
	}


	/**
	 * Colour chosen by the last showFragment call; white until the first one.
	 */
	public int actionBarTextColor = Color.WHITE;

	@Override
	public void showWebView(WebViewFrag wvf) {
		// A web view with an empty title leaves the title bar unchanged.
		if (!wvf.getTitle().equals("")) {
			actionBarTitle.setText(wvf.getTitle());
			actionBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.big_txt));
			getNavigationDrawer().setBackButtonShown(wvf.isShowHeader());

			// setElevation exists only from API 21; the 6 dp shadow is converted to pixels first.
			if (Build.VERSION.SDK_INT >= 21) {
				toolbarLayout.setElevation(AppHelper.getPixelSize(this, 6));// 6dp
			}
		}
	}

	/**
	 * Registers the callback notified of the result of the permission request with code 2.
	 */
	public void setPermissionCallback(PermissionCallback permissionCallback) {
		this.permissionCallback = permissionCallback;
	}

	/**
	 * {@link ActivityCompat} callback for the result from requesting permissions.
	 * <p/>
	 * This method is invoked for every call on {@link ActivityCompat#requestPermissions}.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Code 0 comes from the location request in onCreate and code 2 is passed on to the
		// callback. An empty grantResults, as when a request is interrupted, leaves both denied
		// flags unchanged and reports false to the callback.
		switch (requestCode) {
			case 0:
				if ((grantResults.length > 0) && (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
					locationPermissionDenied = true;
				}
				break;
			case 1:
				if ((grantResults.length > 0) && (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
					cameraPermissionDenied = true;
				}
				break;
			case 2:
				boolean gaveTheRightToUsePermission = (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED);
				if (permissionCallback != null) {
					permissionCallback.onPermissionResult(gaveTheRightToUsePermission);
				}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each finger down outside a focused AutoCompleteTextView, focus is dropped and the
		// keyboard is hidden; the event is still dispatched afterwards, so the touch also reaches
		// its target.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (v instanceof AutoCompleteTextView) {
				Rect outRect = new Rect();
				v.getGlobalVisibleRect(outRect);
				// Raw coordinates are screen based, like the global visible rect they are tested
				// against.
				if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
					v.clearFocus();
					final InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					input.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/*
	 * Pop-up indiquant une mise a jour obligatoire
	 */
	private void showMandatoryUpdateDialog() {
		// Texts from the stored parameters are used when present; the string resources are
		// fallbacks for absent keys.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		String text = AppParamsStoreImpl.getInstance().getParams().get("mandatoryUpdateText");
		String btn = AppParamsStoreImpl.getInstance().getParams().get("mandatoryUpdateButton");

		if (text == null) {
			text = this.getResources().getString(R.string.popup_update);
		}

		if (btn == null) {
			btn = this.getString(R.string.btn_update);
		}

		builder.setMessage(text)
				.setPositiveButton(btn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						showMandatoryUpdateDialog();
					}
				});

		// Not cancelable, so back or a tap outside cannot dismiss it.
		builder.setCancelable(false);

		final AlertDialog alertDialog = builder.create();

		// Inject custom button behavior
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				Button positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				positive.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						final String appName = getPackageName();
						try {
							// Opens the store app page for this package; if no app handles the
							// market scheme, the store's web page opens instead.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
						} catch (ActivityNotFoundException anfe) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
						}
					}
				});

			}
		});

		alertDialog.show();

	}

	/**
	 * Compares versions as up to four dot-separated integers, with missing parts counted as zero,
	 * from most to least significant. Example: installed 3.1 against required 3.1.2 gives
	 * [3,1,0,0] and [3,1,2,0], the third part decides, so the result is true; equal versions give
	 * false.
	 */
	public boolean isUpdateMandatory() {
		boolean isUpdateObligatoire = false;

		String actualVersionName;
		try {
			actualVersionName = getPackageManager()
					.getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// If the package info cannot be read, the update is treated as mandatory.
			return true;
		}

		String version = AppParamsStoreImpl.getInstance().getParams().get("androidMandatoryUpdateVersion");

		// No required version in the parameters means no forced update.
		if (version != null) {

			String[] actualSplit = actualVersionName.split("\\.");
			String[] newSplit = version.split("\\.");

			int[] actualVersionInt = new int[]{0, 0, 0, 0};
			int[] newVersionInt = new int[]{0, 0, 0, 0};

			for (int i = 0; i < actualSplit.length; i++) {
				actualVersionInt[i] = Integer.parseInt(actualSplit[i]);
			}

			for (int i = 0; i < newSplit.length; i++) {
				newVersionInt[i] = Integer.parseInt(newSplit[i]);
			}

			// Parcours du tableau pour determiner l'ordre
			if (actualVersionInt[0] < newVersionInt[0])
			{
				isUpdateObligatoire = true;
			} else if (actualVersionInt[0] == newVersionInt[0]) {
				if (actualVersionInt[1] < newVersionInt[1]) {
					isUpdateObligatoire = true;
				} else if (actualVersionInt[1] == newVersionInt[1]) {
					if (actualVersionInt[2] < newVersionInt[2]) {
						isUpdateObligatoire = true;
					} else if (actualVersionInt[2] == newVersionInt[2]) {
						if (actualVersionInt[3] < newVersionInt[3]) {
							isUpdateObligatoire = true;
						}
					}

				}
			}
		}

		return isUpdateObligatoire;
	}

	public NavigationDrawerFragment getNavigationDrawer() {
		return navigationDrawer;
	}

	public void hideCallButton() {
		// Hides the call button until the next showFragment makes it visible again.
		actionBarCallButton.setVisibility(View.GONE);
	}

	/**
	 * Implemented by whoever registers through setPermissionCallback to learn the outcome of
	 * request code 2.
	 */
	public interface PermissionCallback {
		/**
		 * Gives the result of the permission request.
		 *
		 * @param granted true if the permission was granted
		 */
		void onPermissionResult(boolean granted);
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Also true while a connection is still being established.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	@Override
	protected void onPause() {
		super.onPause();
		A4S.get(this).stopActivity(this);
	}

	/**
	 * Filled by ButterKnife.bind in onCreate and read by handleBackNavigation and
	 * navigationDrawer.setUp; it is not private, so the binder can assign it.
	 */
	@Bind(R.id.drawer_layout)
	DrawerLayout drawerLayout;

	/**
	 * Its elevation is raised by showWebView on API 21 and above.
	 */
	@Bind(R.id.toolbarLayout)
	LinearLayout toolbarLayout;
}
