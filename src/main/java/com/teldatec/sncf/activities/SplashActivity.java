/*
 * Shows a full-screen splash with the app version and registers for push messages. After three
 * seconds it either shows an interstitial built from the server config or goes straight to
 * MainActivity. onCreate binds the views, sets the version text, sets a push listener whose
 * success callback calls registerDevice, and starts a thread that calls showInterstitial.
 * showInterstitial checks the config map against a stored interstitial id, fills the views on the
 * UI thread and may start a timer thread. The close button, a link tap in the web content, the
 * timer and onResume all end with MainActivity started; openMainOnResume is the state they share.
 */
package com.teldatec.sncf.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.a4s.sdk.plugins.annotations.UseA4S;
import com.ad4screen.sdk.A4S;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.teldatec.cache.HttpRequest;
import com.teldatec.cache.ProgressListener;
import com.teldatec.cache.RequestClient;
import com.teldatec.cache.RequestEntry;
import com.teldatec.cache.ServiceError;
import com.teldatec.cache.WireMessage;
import com.teldatec.pushnotifs.PushListener;
import com.teldatec.pushnotifs.PushManager;
import com.teldatec.sdk_bat.BatParameters;
import com.teldatec.sncf.BuildConfig;
import com.teldatec.sncf.R;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.provider.AppParamsStoreImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

@UseA4S
public class SplashActivity extends Activity implements View.OnClickListener {

	/**
	 * These fields are filled by ButterKnife.bind in onCreate and are null before it.
	 */
	@Bind(R.id.img_splash)
	ImageView img;
	@Bind(R.id.layoutInterstitiel)
	RelativeLayout layoutInterstitiel;
	@Bind(R.id.layoutTextInterstitiel)
	RelativeLayout layoutTextInterstitiel;
	@Bind(R.id.interstitielImage)
	ImageView interstitielImage;
	@Bind(R.id.titreInterstitiel)
	TextView titreInterstitiel;
	@Bind(R.id.contentInterstitiel)
	WebView contentInterstitiel;
	@Bind(R.id.btnClose)
	ImageButton btnClose;
	@Bind(R.id.nbVersion)
	TextView nbVersion;
	/**
	 * Holds the task returned by RequestClient.send in registerDevice.
	 */
	private AsyncTask<?, ?, ?> registrationTask;
	private Thread splashDelayThread;
	/**
	 * Base unit in milliseconds; the splash thread waits three times this, 3000 ms, before
	 * showInterstitial.
	 */
	private final int splashDelay = 1000;
	private static final String TAG = SplashActivity.class.getName();
	/**
	 * Each message carries an int "position" that picks the intro image to fade into img.
	 */
	private Handler introHandler;
	/**
	 * Valid positions for introHandler are 0 to 2, one per drawable here.
	 */
	private int[] introImages = new int[]{R.drawable.intro1,R.drawable.intro2,R.drawable.intro3};

	int currentIntro = 0;

	/**
	 * Server parameters read in showInterstitial; onClick reads it too, which is only reachable
	 * after the interstitial listeners were set, so it is non-null there.
	 */
	private Map<String, String> config;

	/**
	 * Set only when the interstitial has a positive display duration; btnClose and link taps
	 * interrupt it.
	 */
	private Thread interstitielThread;

	/**
	 * Neither flag is read in this class except openMainOnResume, which onResume checks to leave
	 * once the user comes back from a link opened in the interstitial, and which keeps the
	 * interstitial timer from opening MainActivity a second time.
	 */
	private boolean canStart=true;
	private boolean openMainOnResume=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Push notifications stay locked with A4S while the splash is showing.
		A4S.get(this.getApplicationContext()).setPushNotificationLocked(true);
		// The title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash_layout);
		ButterKnife.bind(this);
		// Position 0 uses R.drawable.intro as placeholder; position 2 loads intro3 with intro2 as
		// placeholder, so each image crossfades from the one before. Showing any intro image also
		// hides the version text.
		introHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int pos = msg.getData().getInt("position");
				DrawableTypeRequest<Integer> tmp = Glide.with(SplashActivity.this).load(introImages[pos]);
				int prev = R.drawable.intro;
				if(pos > 0){
					prev = introImages[pos-1];
				}
				tmp.placeholder(prev).crossFade().into(img);
				nbVersion.setVisibility(View.GONE);
			}
		};
		InputStream is = null;
		String versionSuffix = "";
		try {
			Properties propFile = new Properties();
			is = getAssets().open("configTeldatec.properties");
			propFile.load(is);
			// The key is built from the "mode" property: with no mode it reads
			// "prod-teldatec.version_suffix". A missing file or key leaves the suffix empty.
			versionSuffix += propFile.getProperty(propFile.getProperty("mode", "prod") + "-teldatec.version_suffix", "");
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		try {
			String versionText = getString(R.string.splash_version, getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName) + versionSuffix;
			
			// With the flag on, the text gains the version code, for example " (42)".
			if(BuildConfig.DISPLAY_VERSION_CODE_ON_SPLASH){
				versionText += " ("+getVersionCode()+")";
			}
			
			nbVersion.setText(versionText);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		PushManager.getInstance().acknowledge(this.getApplicationContext(),
			RequestClient.getInstance().getDeviceId(this.getApplicationContext()));

		// A successful registration leads straight to registerDevice, which sends the token to the
		// server; errors are only logged.
		PushManager.getInstance().setListener(new PushListener() {
			@Override
			public void onRegistered(String registrationId) {
				Log.d(TAG, "Register success --> " + registrationId);

				registerDevice();
			}

			@Override
			public void onRegistrationError(String message) {
				Log.d(TAG, "Register failed --> " + message);
			}
		});
		
		// The listener is set before reregister, so a registration result has a listener to reach.
		PushManager.getInstance().reregister(this.getApplicationContext());
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		// The key is absent on a first launch, so it defaults to true; the four opt-ins are sent
		// to A4S once and the flag is then stored as false.
		if(sp.getBoolean("com.teldatec.sncf.shared_preferences_is_first_time", true)){
			Bundle pushCategoriesFirstLaunch = new Bundle();
			pushCategoriesFirstLaunch.putString("optin_geofencing", "Y");
			pushCategoriesFirstLaunch.putString("optin_msg_partenaires", "Y");
			pushCategoriesFirstLaunch.putString("optin_msg_transilien", "Y");
			pushCategoriesFirstLaunch.putString("optin_msg_jeu_concours", "Y");
			
			
			A4S.get(this.getApplicationContext()).updateDeviceInfo(pushCategoriesFirstLaunch);
			
			sp.edit().putBoolean("com.teldatec.sncf.shared_preferences_is_first_time", false).apply();
		}
		// Runs off the UI thread, which is why showInterstitial posts its view work with
		// runOnUiThread. Inside the Runnable, this is the Runnable itself, so the wait uses its
		// own monitor. An exception during the wait still falls through to showInterstitial.
		splashDelayThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					synchronized (this) {
						this.wait(3 * splashDelay);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				showInterstitial();


			}
		});
		splashDelayThread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		A4S.get(this).startActivity(this);
		AppHelper.trackScreen("/splashscreen", this.getApplication());
		// Set by a link tap in the interstitial text; coming back from the opened link lands here
		// and leaves the splash.
		if(openMainOnResume){
			openMainActivity();
		}
	}

	/**
	 * finish removes the splash from the back stack, so Back from MainActivity does not return to
	 * it. It is called from the UI thread and from the interstitial timer thread.
	 */
	public void openMainActivity() {
		startActivity(new Intent(SplashActivity.this, MainActivity.class));
		finish();
	}

	/**
	 * Sends the push token and locale to the register target. Of the BAT parameters, "bat" and
	 * "bat_key" go in as their own entries, and all others are packed into one JSON string under
	 * "bat_parameters". If computing them throws, whatever was added before the throw is still
	 * sent.
	 */
	private void registerDevice() {
		HttpRequest request = new HttpRequest();
		request.setTarget(this.getString(R.string.target_gcm_register));
		request.addMapEntry("token", PushManager.getInstance().getRegistrationId(this.getApplicationContext()));
		request.addMapEntry("locale", this.getResources().getConfiguration().locale.toString());

		JSONObject bat_json_parameters = new JSONObject();
		try {
			Map<String,String> parameters = BatParameters.computeAllParameters(this.getApplicationContext());
			for (Map.Entry<String, String> entry : parameters.entrySet())
			{
				String key = entry.getKey();
				String value = entry.getValue();
				if(!"bat".equals(key) && !"bat_key".equals(key)){
					bat_json_parameters.put(key, value);
				}else{
					request.addMapEntry(key, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		request.addMapEntry("bat_parameters", bat_json_parameters.toString());

		// Both callbacks are empty, so the outcome of the registration request is not acted on
		// here.
		ProgressListener progressListener = new ProgressListener() {
			@Override
			public void onProgress(WireMessage message, int total) {
			}

			@Override
			public void onError(ServiceError error, WireMessage message, int total) {
			}
		};

		RequestEntry entry = new RequestEntry(progressListener, request, 1);

		registrationTask = RequestClient.getInstance().send(this.getApplicationContext(), new RequestEntry[]{entry});
	}

	/**
	 * Runs on the splash thread. With a stored id of 5, a config id of "5" and a repetition other
	 * than "1", the check fails and MainActivity opens at once; a config id of "6" shows the
	 * interstitial.
	 */
	private void showInterstitial() {

		config = AppParamsStoreImpl.getInstance().getParams();
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		int lastInterstitielId = sp.getInt("com.teldatec.sncf.shared_preferences_id_interstitiel", -1);

		if(config != null && config.get("NS_displayInterstitiel")!=null && config.get("NS_displayInterstitiel").equals("true") 
				&& (Integer.toString(1).equals(config.get("NS_interstitielRepetition")) || lastInterstitielId==-1 || !Integer.toString(lastInterstitielId).equals(config.get("NS_interstitielId")))){
			
			// The id is stored before the views appear, so the next launch skips this interstitial
			// even if this one is left early. A missing or non-numeric id is not stored.
			try{
				sp.edit().putInt("com.teldatec.sncf.shared_preferences_id_interstitiel", Integer.parseInt(config.get("NS_interstitielId"))).apply();
			}catch(Exception e){
			}
			
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					layoutInterstitiel.setVisibility(View.VISIBLE);
					layoutInterstitiel.setOnClickListener(SplashActivity.this);
					btnClose.setOnClickListener(SplashActivity.this);
					layoutTextInterstitiel = (RelativeLayout) findViewById(R.id.layoutTextInterstitiel);
					interstitielImage = (ImageView) findViewById(R.id.interstitielImage);
					// A non-empty image URL selects image mode and hides the text layout;
					// otherwise the title and HTML text are shown.
					if(config.get("NS_interstitielImage")!=null && config.get("NS_interstitielImage").length()>0){
						layoutTextInterstitiel.setVisibility(View.GONE);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Glide.with(SplashActivity.this).load(config.get("NS_interstitielImage")).into(interstitielImage);
							}
						});
						if(config.get("NS_interstitielBackgroundColor")!=null && config.get("NS_interstitielBackgroundColor").length()>0){
							// Colors are "r,g,b" strings, such as "255,0,0" for red. Any other
							// number of parts is ignored, and non-numeric parts are dropped by the
							// empty catch.
							String[] color = config.get("NS_interstitielBackgroundColor").split(",");

							if(color.length==3){
								try{
									interstitielImage.setBackgroundColor(Color.rgb(Integer.parseInt(color[0]), Integer.parseInt(color[1]), Integer.parseInt(color[2])));
								}catch(Exception e){
								}
							}
						}
					}else{

						if(config.get("NS_interstitielBackgroundColor")!=null && config.get("NS_interstitielBackgroundColor").length()>0){
							String[] color = config.get("NS_interstitielBackgroundColor").split(",");

							if(color.length==3){
								try{
									layoutTextInterstitiel.setBackgroundColor(Color.rgb(Integer.parseInt(color[0]), Integer.parseInt(color[1]), Integer.parseInt(color[2])));
								}catch(Exception e){
								}
							}
						}
						// A missing title clears any text left in the view.
						if(config.get("NS_interstitielTitle")!=null){
							titreInterstitiel.setText(config.get("NS_interstitielTitle"));
						}else{
							titreInterstitiel.setText("");
						}
						if(config.get("NS_interstitielTitleColor")!=null && config.get("NS_interstitielTitleColor").length()>0){
							String[] color = config.get("NS_interstitielTitleColor").split(",");
							if(color.length==3){
								try{
									titreInterstitiel.setTextColor(Color.rgb(Integer.parseInt(color[0]), Integer.parseInt(color[1]), Integer.parseInt(color[2])));
								}catch(Exception e){
								}
							}
						}
						contentInterstitiel = (WebView) findViewById(R.id.contentInterstitiel);
						// Any link in the HTML is handled here, not in the WebView: returning true
						// stops the WebView from loading it. MainActivity is started and the link
						// is opened over it; onResume later calls openMainActivity and finishes
						// the splash.
						contentInterstitiel.setWebViewClient(new WebViewClient() {
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								openMainOnResume=true;
								if(interstitielThread!=null){
									interstitielThread.interrupt();
								}
								startActivity(new Intent(SplashActivity.this, MainActivity.class));
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
								return true;
							}
						});
						if(config.get("NS_interstitielText")!=null){
							// A null base URL with the text/html type and UTF-8 encoding renders
							// the config string as HTML.
							contentInterstitiel.loadDataWithBaseURL(null, config.get("NS_interstitielText"), "text/html", "UTF-8", null);
						}else{
							contentInterstitiel.loadData("", "", null);
						}


					}



				}
			});
			// The config gives seconds: "4" gives 4000 ms. A missing or empty value gives 0, so no
			// timer starts, and only the close button or a link leaves the interstitial.
			int duration = Integer.parseInt(config.get("NS_interstitielDisplayDuration")!=null && !config.get("NS_interstitielDisplayDuration").equals("") ? config.get("NS_interstitielDisplayDuration") : "0")*1000;
			
			if(duration>0){
				interstitielThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Interrupting the sleep (btnClose or a link) ends the wait early.
							// MainActivity is opened here unless a link has already opened it.
							Thread.sleep(duration);
						} catch (InterruptedException e) {
						}
						if(!openMainOnResume){
							openMainActivity();
						}
					}
				});
				interstitielThread.start();
			}


		}else{
			openMainActivity();
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the interstitial opens NS_interstitielUrl in another app when it is non-empty;
		// the splash stays up.
		if(v==layoutInterstitiel){
			if(config.get("NS_interstitielUrl")!=null && config.get("NS_interstitielUrl").length()>0){
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.get("NS_interstitielUrl"))));
			}
		}else if(v==btnClose){
			// Interrupting the timer wakes its sleep, and that thread then opens MainActivity.
			// With no timer, the close button opens it directly.
			if(interstitielThread!=null){
				interstitielThread.interrupt();
			}else{
				openMainActivity();
			}

		}
	}
	/**
	 * Returns an empty string if the package info cannot be found.
	 */
	public String getVersionCode(){
		String versionCode = "";
		try {
			versionCode =  String.valueOf(getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Hands the new intent to A4S.
		A4S.get(this).setIntent(intent);
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Matches A4S.startActivity in onResume.
		A4S.get(this).stopActivity(this);
	}

}
