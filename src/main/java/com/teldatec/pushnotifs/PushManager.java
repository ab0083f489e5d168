/*
 * Singleton that registers the device for push messages and posts acknowledgements to a server.
 * register merges saved ExtraParameters with the caller's map. If no valid registration id is
 * stored it then starts a RegisterTask; otherwise it resends the stored id to the backend and
 * tells the listener. The id is saved in private shared preferences together with the app version
 * code, and after a version change getRegistrationId reports no id. Requests are handed to a
 * StoreTask, and postForm sends a UTF-8 form body with values fetched by reflection. Most entry
 * points first call ensureInitialized, which runs PushConfig init once.
 */
package com.teldatec.pushnotifs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PushManager {
	/**
	 * May stay null; register checks it before calling onRegistered.
	 */
	PushListener listener = null;

	private PushManager() {
	}
	
	class Outcome {
        boolean success;
        String token;
        String message;

        public Outcome(boolean success, String token, String message) {
            this.success = success;
            this.token = token;
            this.message = message;
        }
        
        public boolean getSuccess() {
            return success;
        }
        
        public String getToken() {
            return token;
        }
        
        public String getMessage() {
            return message;
        }
    }
	
	private static PushManager instance;

	public static PushManager getInstance() {
		if(instance == null) {
			instance = new PushManager();
		}
		return instance;
	}
	
	/**
	 * Turns a raw map into JSON text; every extra map sent to the server travels as one such
	 * string field.
	 */
	private static String toJson(Map map) {
	    return new JSONObject(map).toString();
	}
	
	/**
	 * Builds nid and code, plus the merged extras as a single JSON string under parameters when
	 * given. On any exception it returns null, which encodeForm would turn into an empty body.
	 */
	private Map buildAckParams(String nid, String code, Map parameters) {
        Map params = null;
        try {
            params = new HashMap();
            params.put("nid", nid);
            params.put("code", code);
            if(parameters != null) {
                params.put("parameters", toJson(parameters));
            }
        } catch(Exception e) {
            e.printStackTrace();
            params = null;
        }
        return params;
    }
	
    /**
     * Joins entries as key=value with & between them, URL-encoding both sides as UTF-8. For
     * example {nid=a b, code=0} becomes nid=a+b&code=0, in HashMap iteration order. Each entry is
     * cast to a String pair.
     */
    private static String encodeForm(Map params)
            throws UnsupportedEncodingException {
        if(params == null) {
            return "";
        }
        StringBuilder form = new StringBuilder();
        boolean first = true;
        for(Object e : params.entrySet()) {
            if(first) {
                first = false;
            } else {
                form.append("&");
            }
            @SuppressWarnings("unchecked")
            Map.Entry<String, String> entry = (Map.Entry<String, String>) e;
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append("=")
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return form.toString();
    }
	
	/**
	 * Store the registration id in the application's
	 * {@link android.content.SharedPreferences}.
	 *
	 * @param context
	 *            application's context.
	 * @param regId
	 *            registration id
	 * @param extras map of extra parameters to send with registration
	 */
	final void saveRegistration(Context context, String regId, Map extras) throws PushException {
		
		// The version code saved with the id is what getRegistrationId compares later, so an app
		// update makes this id count as missing.
		if(!initialized) {
			ensureInitialized(context);
		}
		final SharedPreferences prefs = getPreferences(context);
		int appVersion = getAppVersion(context);
		PushLog.logInfo("Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registration_id", regId);
		editor.putInt("appVersion", appVersion);
		editor.putString("extras", toJson(extras));
		// commit writes synchronously, so the id is on disk before this method returns.
		editor.commit();
	}
	
	/**
	 * Set by ensureInitialized or acknowledge once PushConfig init has run; nothing sets it back
	 * to false.
	 */
	private boolean initialized = false;
	
	private void registerInBackground(Context context, Map extras) {
	    if(!initialized) {
	        ensureInitialized(context);
	    }
	    new RegisterTask(this, context, extras).execute();
	}
	
	/**
	 * Gives StoreTask the application context rather than the caller's, so a shorter-lived context
	 * such as an Activity is not kept by the task.
	 */
	private static void postInBackground(Context context, String url, Map params) {
        Context applicationContext = context.getApplicationContext();
        new StoreTask(applicationContext, url, params).execute();
	}
	
	/**
	 * Does nothing for a null url and returns early for a malformed one. Before sending, it
	 * changes the caller's params map in place with values from loadBatParams. If that step fails,
	 * the error is printed and the request still goes out. Only the response code is logged. Every
	 * IOException is printed rather than thrown, so callers never learn whether the post worked.
	 */
	static void postForm(Context context, String url, Map params) {
        if(url != null) {
            URL realUrl;
            try {
                realUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return;
            }
            try {
                Map batParams = loadBatParams(context);
                JSONObject batJSON = new JSONObject();
                for(Object e : batParams.entrySet()) {
                    // bat and bat_key become top-level form fields; every other entry is packed
                    // into one JSON string. For example {bat=1, bat_key=k, os=x} adds bat=1,
                    // bat_key=k and bat_parameters={"os":"x"}.
                    if("bat".equals(((Map.Entry)e).getKey())
                            || "bat_key".equals(((Map.Entry)e).getKey())) {
                        params.put(((Map.Entry)e).getKey(), ((Map.Entry)e).getValue());
                    } else {
                        batJSON.put((String) ((Map.Entry)e).getKey(), ((Map.Entry)e).getValue());
                    }
                }
                params.put("bat_parameters", batJSON.toString());
                            
            } catch(Exception e) {
                e.printStackTrace();
            }
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) realUrl.openConnection();
                
                // Both header values are fixed and sent on every request.
                conn.setRequestProperty("OCPush-version", "1.1.0");
                conn.setRequestProperty("OCPush-commit", "$Id: 765e9325bc0e33e129e6c1e5c6c642e7a667d28e $");
                
                // setDoOutput(true) makes HttpURLConnection send the body as a POST.
                conn.setDoOutput(true);
                
                OutputStream output = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));
                
                writer.write(encodeForm(params));
                writer.flush();
                writer.close();
                output.close();
                
                conn.connect();
                
                if(conn.getResponseCode() == 200) {
                    try {
                        PushLog.logDebug("request "+url+" was sent with success");
                    } catch (PushException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        PushLog.logDebug("request "+url+" returned with code " + conn.getResponseCode());
                    } catch (PushException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(conn != null) {
                    conn.disconnect();
                }
                
            }
        }
    }
    
    /**
     * A separate preferences file from the one ExtraParameters reads, holding registration_id,
     * appVersion and extras.
     */
    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("teldatec_pushnotifs_sharedpreferences",
                Context.MODE_PRIVATE);
    }
    
    /**
     * Loads the class by name at runtime and calls its static getBatParams(Context). If the class
     * or method is missing or the call throws, it logs a warning and returns an empty map, so
     * postForm still sends the request without those values.
     */
    private static Map loadBatParams(Context context){
        try {
            Class<?> clazz = Class.forName("com.teldatec.sdk_bat.a");
            Method m;
            try {
                m = clazz.getMethod("getBatParams", Context.class);
                try {
                    return (Map)(m.invoke(null, context));
                } catch (IllegalAccessException e) {
                    PushLog.logWarnError("Impossible de charger les donn\ufffdes du SDK BAT", e);
                } catch (IllegalArgumentException e) {
                    PushLog.logWarnError("Impossible de charger les donn\ufffdes du SDK BAT", e);
                } catch (InvocationTargetException e) {
                    PushLog.logWarnError("Impossible de charger les donn\ufffdes du SDK BAT", e);
                }
            } catch (NoSuchMethodException e) {
                PushLog.logWarnError("Impossible de charger les donn\ufffdes du SDK BAT", e);
            }
        } catch (ClassNotFoundException e) {
            PushLog.logWarnError("Impossible de charger les donn\ufffdes du SDK BAT", e);
        }
        return new HashMap();
    }
	
	void ensureInitialized(Context context) {
	    if(!initialized) {
            PushConfig.getInstance().init(context);
            initialized = true;
        }
	}
	
	/**
	 * Stores the given id through IdStore; sendRegistrationToBackend later reads it back as
	 * mobileid.
	 */
	public void acknowledge(Context context, String androidId) {
		if(!initialized) {
			PushConfig.getInstance().init(context);
            initialized = true;
		}
		IdStore.setId(androidId, context);
	}
	
	/**
	 * Same as sendAckWithExtras without caller extras; a null or empty nid only logs a warning.
	 */
	public void sendAck(Context context, String nid, String code) {
        if(nid != null && nid.length() > 0) {
            sendAckWithExtras(context, nid, code, null);
        } else {
            PushLog.logWarn("nid is null, no Ack sent");
        }
	}
	
	/**
	 * Saved global values are copied first and caller values then overwrite them, so saved
	 * {lang=fr} with caller {lang=en} sends lang=en. The merged map goes out as one JSON string.
	 */
	public void sendAckWithExtras(Context context, String nid, String code, Map parameters){
		if(nid != null && nid.length() > 0) {
        	ExtraParameters extras = ExtraParameters.load(context);
			Map globalMap = extras.getValues();
			HashMap params = new HashMap(globalMap);
			if(parameters != null) {
				params.putAll(parameters);
			}
		    postInBackground(context.getApplicationContext(), PushConfig.getInstance().getAckUrl(), buildAckParams(nid, code, params));
        } else {
            PushLog.logWarn("nid is null, no Ack sent");
        }
	}
	
	/**
	 * Merges extras as sendAckWithExtras does. With no valid stored id, the listener is not called
	 * here but RegisterTask gets the merged map. With a stored id, the id is re-sent to the
	 * backend on every call and onRegistered fires at once.
	 */
	public void register(Context context, Map parameters) throws PushException {
		if(!initialized) {
	        ensureInitialized(context);
	    }
		ExtraParameters globalExtras = ExtraParameters.load(context);
		Map globalMap = globalExtras.getValues();
		HashMap params = new HashMap(globalMap);
		if(parameters != null) {
			params.putAll(parameters);
		}
	    String regId = getRegistrationId(context);
        if (regId == null || regId.length() == 0) {
            registerInBackground(context,params);
        } else {
        	PushLog.logDebug("we already have a registered Id : " + regId);
            sendRegistrationToBackend(regId, params,context.getApplicationContext());
            if(listener != null) {
                listener.onRegistered(regId);
            }
        }
	    
	}
	
	public void setListener(PushListener listener) {
	    this.listener = listener;
	}
	
	/**
	 * Sends the registration ID to your server over HTTP, so it can use {@code GCM/HTTP} or {@code CCS} to send
	 * messages to your app.
	 */
	void sendRegistrationToBackend(String regId, Map parameters, Context context) throws PushException {
	    if(!initialized) {
            ensureInitialized(context);
        }
	    PushLog.logDebug("sendRegistrationIdToBackend "+regId+" with extras : "+parameters);
	    
	    String url = null;
	    // A failure from getRegisterUrl is ignored, and the empty url then falls back to a fixed
	    // endpoint below.
	    try {
	        url = PushConfig.getInstance().getRegisterUrl();
	    } catch(Exception e){
	        
	    }
	    try {
        	
    		if(url == null || url.length() == 0){
    			// isHttps chooses between the https and http form of the same fixed endpoint.
    			if(PushConfig.getInstance().isHttps()){
    				url = "https://push.gateway.example/connector/token/update";
    			}
    			else{
    				url = "http://push.gateway.example/connector/token/update";
    			}
    		}
        	
        	// Any exception from here on, including the app's own package not being found, is
        	// swallowed, and then no request is made.
        	PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Map params = new HashMap();
            params.put("appid", PushConfig.getInstance().getTeldatecId());
            params.put("token", regId);
            // The token type is always sent as GCM.
            String teldatecType = "GCM";
            params.put("type", teldatecType);
            String osVersion = Build.VERSION.SDK_INT+"";
            params.put("osversion", osVersion);
            String appVersion = pInfo.versionName;
            params.put("appversion", appVersion);
            String androidId = IdStore.getId(context);
            params.put("mobileid", androidId);
            Map JSONparameters = parameters;
            // The whole extras map travels as one JSON string field, so the server sees each extra
            // inside it rather than as a separate form field.
            String parametersJSON = toJson(JSONparameters);
            params.put("parameters", parametersJSON);
            
        	PushLog.logDebug(url);
			PushLog.logDebug(params.toString());
			
            postInBackground(context.getApplicationContext(), url, params);
        } catch (Exception ex) {
        	
		} 
	}
	
	/**
	 * Registers again with the saved global extras alone. register merges them with themselves, so
	 * the result is the same map.
	 */
	public void reregister(Context context) throws PushException {
		if(!initialized) {
	        ensureInitialized(context);
	    }
		ExtraParameters globalExtras = ExtraParameters.load(context);
		Map globalMap = globalExtras.getValues();
		register(context,globalMap);
	}

	/**
	 * Gets the current registration id for application on GCM service.
	 * <p>
	 * If result is empty, the registration has failed.
	 *
	 * @return registration id, or empty string if the registration is not
	 *         complete.
	 */
	public String getRegistrationId(Context context) throws PushException {
	    if(!initialized) {
            ensureInitialized(context);
        }
		// Always returns a non-null string: the stored id, or "" when none is stored or the app
		// version has changed.
		final SharedPreferences prefs = getPreferences(context);
		String registrationId = prefs.getString("registration_id", "");
		if (registrationId.isEmpty()) {
		    PushLog.logDebug("Registration not found.");
		    registrationId = "";
		} else {
			// Check if app was updated; if so, it must clear the registration ID
			// since the existing regID is not guaranteed to work with the new
			// app version.
			int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
			int currentVersion = getAppVersion(context);
			if (registeredVersion != currentVersion) {
			    PushLog.logDebug("App version changed.");
			    registrationId = "";
			}
		}
		return registrationId;
	}
	
	/**
	 * Reads versionCode from this app's own package; if the package cannot be found it throws an
	 * unchecked RuntimeException.
	 */
	private static int getAppVersion(Context context)
    {
        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 
                0);
            return packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException ex)
        {
            throw new RuntimeException("Could not get package name: " + ex);
        }
    }
}
