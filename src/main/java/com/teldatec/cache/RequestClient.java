/*
 * Sends batches of request entries as one JSON array, POSTed to the configured base URL on a
 * background AsyncTask, and hands each per-request result back to its listener on the main thread.
 * A shared singleton holds the device headers, a rolling serial counter and the application
 * context. sendAsync initializes the client, stamps each request with a serial, and starts a
 * ListAsyncTask whose background step calls fetchRequests and then fetchUrl. Before any network
 * call, fetchUrl looks up each request in the CacheManager and in bundled asset files, keyed by a
 * hash of the request JSON without its serial. It may deliver cached hits early through progress
 * updates, then matches server responses to requests by serial and writes 200 and 304 answers back
 * to the cache.
 */
package com.teldatec.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide client, reached through getInstance; every send path calls init first, so baseUrl
 * and the device header fields are filled before a fetch reads them.
 */
public class RequestClient {

    private int readTimeOut;

	/**
	 * Upper bound on redirects that fetchUrl follows itself when manualRedirects is set; it is
	 * compared against the recursion count, starting at 0.
	 */
	private int maxRedirects;
    /**
     * When true, HttpURLConnection is told not to follow redirects, so 301 and 302 answers reach
     * fetchUrl, which re-posts the same body to the Location target.
     */
    private boolean manualRedirects;
    /**
     * Set only after a successful init with a non-null context; later init calls then do nothing.
     */
    private boolean initialized = false;

    /**
     * Holds the application context rather than the caller's, so the singleton keeps no reference
     * to a short-lived component; it stays null until init receives a context.
     */
    private Context appContext = null;

    private static RequestClient instance = null;

    /**
     * Read by each task when it reaches its background step; stays null if the config lookup
     * fails, which turns every request into a "No request url" error.
     */
    String baseUrl;
	String appVersion;
    /**
     * Install id sent as a request header; getDeviceId returns the value from the same store.
     */
    String mobileId;
    String deviceManufacturer;
    String deviceModel;
    String osSdkVersion;
    String osVersion;
    /**
     * Connect and read timeout in milliseconds for send and sendToUrl; sendWithTimeout passes its
     * own value instead.
     */
    private int timeout;

	/**
	 * Serials run from serialBase to serialBase + serialModulus - 1, so here from 140124 to
	 * 142123, and then wrap around.
	 */
	private long serialBase = 140124;
	private int serialModulus = 2000;
	private long serialCounter = 0;

    /**
     * Chooses between the default config load and a named properties load in init; nothing shown
     * assigns it, so init takes the default path while it stays null.
     */
    private String configName = null;
	
	/**
	 * Default settings: 6 redirects, 30000 ms timeouts and manual redirect handling; header
	 * strings start empty so the header calls never receive null before init.
	 */
	private RequestClient() {
        maxRedirects = 6;
        timeout = 30000;
        readTimeOut = 30000;
        manualRedirects = true;

        appVersion = "";
        mobileId = "";
        deviceManufacturer = "";
        deviceModel = "";
        osSdkVersion = "";
        osVersion = "";
	}

	/**
	 * Synchronized so concurrent send calls can't hand out the same serial; with counter 1999 the
	 * request gets 142123 and the counter wraps to 0.
	 */
	synchronized void assignSerial(HttpRequest req)
	{
		req.setSerial(serialBase + serialCounter);
		serialCounter = (serialCounter + 1) % serialModulus;
	}

    /**
     * Turns the serial-free request JSON into the cache key, both for CacheManager and as an asset
     * file name; String.hashCode can be negative, giving keys such as "-1234".
     */
    synchronized String hashKey(String key)
    {
        return Integer.toString(key.hashCode());
    }
	
	/**
	 * Creates the instance lazily on first call; all later calls return that same object.
	 */
	public static RequestClient getInstance() {
		if (instance == null)
			instance = new RequestClient();
		return instance;
	}

	/**
	 * Loads config, base URL, cache manager and device headers once; a call with a null context
	 * leaves initialized false, so a later call with a real context still runs.
	 */
	public void init(Context appContext) { 
        // avoids re-initialization if the first init was successful
		if (!initialized) {
            // avoids non-initialization if the first call was done without a valid context
            if(appContext != null) {
                this.appContext = appContext.getApplicationContext();
                // An unset or empty configName falls back to the default Config.load.
                if (configName == null || configName.length() == 0) {
                    Config.getInstance().load(this.appContext);
                }
                else {
                    Config.getInstance().loadProperties(this.appContext, configName);
                }
                loadBaseUrl();
                CacheManager.getInstance().init(this.appContext, 0, 3600);

                if (appContext != null) {
                    try {
                        // The string concatenation turns a null versionName into the text "null";
                        // if the package is not found, the value stays empty.
                        appVersion = "" + appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_META_DATA).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        // the app version stays empty
                    }
                    mobileId = InstallIdStore.getOrCreateInstallId(appContext);
                }
                deviceManufacturer = android.os.Build.MANUFACTURER;
                deviceModel = android.os.Build.MODEL;

                // SDK_INT as a decimal string, for example "30", sent in the header named as the
                // OS name.
                osSdkVersion = "" + android.os.Build.VERSION.SDK_INT;
                osVersion = android.os.Build.VERSION.RELEASE;

                // Set last, so a failure in an earlier step leaves the client uninitialized and
                // the next call tries again.
                initialized = true;
            }
		}
	}
	/**
	 * On ConfigException the stack trace is printed and baseUrl keeps its previous value, which is
	 * null on a first run.
	 */
	private void loadBaseUrl() {
        try {
            baseUrl = Config.getInstance().getProdUrl();
        } catch (ConfigException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Uses the configured cache_mode and keep_alive (used as the cache TTL) with the default
	 * timeout; if either config lookup throws, it sends with cache mode NONE and TTL -1.
	 */
	@SuppressWarnings("unchecked")
	public AsyncTask<?,?,?> send(Context ctx, RequestEntry... request) {

        AsyncTask<?,?,?> task = null;
        try {
            task = sendAsync(ctx, timeout, Config.getInstance().getString("cache_mode"), Config.getInstance().getInteger("keep_alive"), request);
        } catch (ConfigException e) {
            e.printStackTrace();
            task = sendAsync(ctx, timeout, CacheType.CacheType_NONE.getValue(), -1, request);
        }
		return task;
	}

	/**
	 * Same as send, but the caller's timeout replaces the instance default for this batch only.
	 */
	@SuppressWarnings("unchecked")
	public AsyncTask<?,?,?> sendWithTimeout(Context ctx, int pTimeout, RequestEntry... request) {

        AsyncTask<?,?,?> task = null;
        try {
            task = sendAsync(ctx, pTimeout, Config.getInstance().getString("cache_mode"), Config.getInstance().getInteger("keep_alive"), request);
        } catch (ConfigException e) {
            e.printStackTrace();
            task = sendAsync(ctx, pTimeout, CacheType.CacheType_NONE.getValue(), -1, request);
        }
        return task;
	}

	@SuppressWarnings("unchecked")
	public AsyncTask<?,?,?> sendToUrl(Context ctx, String url, int ttl, RequestEntry... request) {
        return sendAsync(ctx, timeout, url, ttl, request);
	}


    /**
     * Entry point for every send variant; it returns the started task so the caller can cancel it,
     * which makes the background fetch stop at its next cancellation check.
     */
    @SuppressWarnings("unchecked")
    public AsyncTask<?,?,?> sendAsync(Context ctx, int newTimeout, String cacheMode, int cacheTtl, RequestEntry... request) {
        // Runs before serials are assigned and before the task starts, so the background step sees
        // baseUrl and the device headers.
        init(ctx);
        // Serials must be set before fetching, because cache keys and response matching in
        // fetchUrl are both indexed by serial.
        for(int i = 0 ; i < request.length ; i++)
            assignSerial(request[i].getRequest());

        ListAsyncTask tsk = new ListAsyncTask(newTimeout) {
            // AsyncTask runs doInBackground off the main thread and runs onPostExecute and
            // onProgressUpdate on the main thread, so listeners are called on the main thread.
            @Override
            protected ArrayList<RequestResult> doInBackground(RequestEntry... arg0) {
                return fetch(arg0);
            }

            @Override
            protected void onPostExecute(ArrayList<RequestResult> a)    {
                deliver(a);
            }

            @Override
            protected void onProgressUpdate(ArrayList<RequestResult>... progress)    {
                reportProgress(progress);
            }

            // baseUrl, cacheMode and cacheTtl are captured when the task runs; passing the task
            // itself lets fetchUrl check cancellation and publish cached results early.
            protected ArrayList<RequestResult> fetch(RequestEntry... request) {
                // timeout is the task's own timeout
                return fetchRequests(this, baseUrl, timeout, cacheMode, cacheTtl, request);
            }

            protected void deliver(ArrayList<RequestResult> a) {
                // A null list means the task was cancelled inside fetchUrl or the batch was empty,
                // so nothing is delivered.
                if (a!=null && !this.isCancelled()) {
                    notifyListeners(a);

                    super.onPostExecute(a);
                }
            }

            // publishList always sends exactly one list, so only the first element of the progress
            // array holds data.
            protected void reportProgress(ArrayList<RequestResult>... progress) {
                notifyListeners(progress[0]);
            }

            // Lets fetchUrl, running on the background thread, push cached results to the
            // listeners before the network answer arrives.
            @Override
            public void publishList(ArrayList<RequestResult> a) {
                publishProgress(a);
            }
        };

        // execute passes the request entries to doInBackground as its varargs.
        tsk.execute(request);
        return tsk;
    }

    /**
     * Dispatches each result to its listener: errors go to onError, and successes go to the first
     * matching listener type, checked in the order ResponseListener, ProgressListener,
     * RequestListener.
     */
    private void notifyListeners(ArrayList<RequestResult> list) {
        for (int i = 0 ;i < list.size() ; i++) {
            // Results without a listener, such as a response whose serial matched no request, are
            // skipped.
            if (list.get(i).getListener() != null) {
                if (list.get(i).getError() != null) {
                    // A listener that throws is logged and not rethrown, so the rest of the list
                    // is still delivered.
                    try {
                        list.get(i).getListener().onError(list.get(i).getError(), list.get(i).getResponse(), list.get(i).getRetries());
                    } catch (Exception e) {
                        Logger.warnWithException("Exception occured trying to call listener error", e);
                    }
                }
                else {
                    try {
                        // A listener that implements more than one of these interfaces only gets
                        // the callback of the first matching branch.
                        if (list.get(i).getListener() instanceof ResponseListener) {
                            ResponseListener s = (ResponseListener) list.get(i).getListener();
                            s.onCached(list.get(i).getResponse(), list.get(i).getRetries(), list.get(i).isCached());
                        } else if (list.get(i).getListener() instanceof ProgressListener) {
                            ((ProgressListener) list.get(i).getListener()).onProgress(list.get(i).getResponse(), list.get(i).getRetries());
                        } else if (list.get(i).getListener() instanceof RequestListener) {
                            Logger.debug("result.get(i).getResponse().getSerial() : " + list.get(i).getResponse().getSerial());

                            if (!list.get(i).isUpdate()) {
                                Logger.debug("sending onRequestSuccess");
                                ((RequestListener) list.get(i).getListener()).onSuccess(list.get(i).getResponse(), list.get(i).getRetries(), list.get(i).isCached());
                            } else {
                                Logger.debug("sending onRequestUpdateSuccess");
                                ((RequestListener) list.get(i).getListener()).onSuccess(list.get(i).getResponse(), list.get(i).getRetries(), list.get(i).isCached());
                            }
                        }
                    } catch (Exception e) {
                        Logger.warnWithException("Exception occured trying to call listener success", e);
                    }
                }
            }
        }
    }

    /**
     * Validates the base URL before any network work; both failure cases return one error result
     * per request, each carrying that request's listener and retries.
     */
    private ArrayList<RequestResult> fetchRequests(AsyncTask<?, ?, ?> task, String baseUrl, int newTimeout, String cacheMode, int cacheTtl, RequestEntry... requests) {

        ArrayList<RequestResult> result = null;
		if (baseUrl == null) {
            result = new ArrayList<RequestResult>();
            for(int i=0; i < requests.length ; i++){
                result.add(new RequestResult(null, new ServiceError(ErrorType.ErrorType_UNKNOWN, "No request url"), requests[i].getListener(), requests[i].getRetries(), false));
            }
		}
		else {
            URL url = null;
            try {
                // A malformed URL yields ErrorType_UNKNOWN results carrying the exception message
                // and skips fetchUrl.
                url = new URL(baseUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                result = new ArrayList<RequestResult>();
                for(int i=0; i < requests.length ; i++){
                    result.add(new RequestResult(null, new ServiceError(ErrorType.ErrorType_UNKNOWN, e.getMessage()), requests[i].getListener(), requests[i].getRetries(), false));
                }
				return result;
            }

			// count starts at 0; each redirect followed by fetchUrl adds one.
			result = fetchUrl(task, url, newTimeout, 0, cacheMode, cacheTtl, requests);
		}
		return result;
	}

	/**
	 * Does the cache lookup, connectivity check, POST, response parsing and cache write-back for
	 * one URL, and calls itself for manual redirects. It returns null on cancellation or on an
	 * empty or null batch, and otherwise a result list. Any exception not handled by a more
	 * specific branch ends as the unknown-error list at the end.
	 */
	private ArrayList<RequestResult> fetchUrl(AsyncTask<?, ?, ?> task, URL url, int newTimeout, int count, String cacheMode, int cacheTtl, RequestEntry... request) {

        ArrayList<RequestResult> result = null;
		// Reached with a null url when a redirect Location could not be turned into a URL.
		if (url == null)
		{
            result = new ArrayList<RequestResult>();
            for(int i=0; i < request.length ; i++){
                result.add(new RequestResult(null, new ServiceError(ErrorType.ErrorType_UNKNOWN, "No request url"), request[i].getListener(), request[i].getRetries(), false));
            }
            return result;
		}
		if (request != null && request.length != 0) {
            // without a context the connectivity can't be checked, so the request is attempted
            boolean connected = true;
			ConnectivityManager connectivity = null;
	        // getActiveNetworkInfo returns null when no network is active, which counts as
	        // disconnected.
	        if (appContext != null) {
	        	connectivity = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	        	NetworkInfo tmp = connectivity.getActiveNetworkInfo();
	    		connected = tmp != null && tmp.isConnectedOrConnecting();
	        }

			// Cached results may already have been published before connectivity is known, so an
			// offline batch can deliver both a cached success and a connectivity error for the
			// same request.
			try {
                HashMap<Long,String> cacheKeyMap = new HashMap<>();
                HashMap<Long,CacheEntry> cacheBeanStoredMap = new HashMap<>();

                JSONArray requestsJson = new JSONArray();
                JSONArray assetCache = null;
                assetCache = new JSONArray();

                for(int j = 0; j < request.length ; j++){
                    CacheEntry cacheEntry;
                    CacheEntry cacheEntryFromAsset;
                    // Checked once per request so a cancelled task stops before doing more cache
                    // or asset I/O.
                    if(task != null && task.isCancelled()) {
                        return null;
                    }

                    // The key is built from the JSON without its serial, so the same request sent
                    // again with a new serial maps to the same cache entry.
                    String key = hashKey(request[j].getRequest().toJsonWithoutSerial().toString());
                    cacheKeyMap.put(request[j].getRequest().getSerial(), key);
                    Logger.debug("looking cache for key : " + key);
                    cacheEntry = CacheManager.getInstance().getEntry(key);
                    // The asset lookup runs even when the memory cache hits; a malformed asset
                    // file throws JSONException, which fails the whole batch with unknown errors.
                    cacheEntryFromAsset = loadAssetCache(appContext, key);

                    // A memory-cache entry wins over an asset entry for the same key.
                    if(cacheEntry != null) {
                        Logger.debug("cacheBean found");

                        cacheBeanStoredMap.put(request[j].getRequest().getSerial(), cacheEntry);
                        // Only memory-cache hits get a conditional header, so the server can
                        // answer 304 for them; asset hits are sent unconditionally.
                        request[j].getRequest().addHeader("If-Modified-Since", cacheEntry.getLastModified());
                    } else if (cacheEntryFromAsset != null) {
                        Logger.debug("cacheBean found in asset");
                        cacheBeanStoredMap.put(request[j].getRequest().getSerial(),cacheEntryFromAsset);
                    } else {
                        Logger.debug("cacheBean not found");
                    }
                    // Serialized after the header is added, so If-Modified-Since is part of the
                    // posted body.
                    requestsJson.put(request[j].getRequest().toJson());
                }


                // Cached results follow HashMap iteration order, not request order.
                if (cacheBeanStoredMap!=null && cacheBeanStoredMap.size() != 0) {
                    result = new ArrayList<RequestResult>();
                    for (Map.Entry<Long, CacheEntry> entry : cacheBeanStoredMap.entrySet()) {
                        ErrorListener listener = null;
                        int retries = -1;
                        // Linear scan that maps the cached serial back to its request's listener
                        // and retries; if no serial matches, the listener stays null and retries
                        // stays -1.
                        for (int i=0; i < request.length; i++) {
                            if (entry.getKey().equals(request[i].getRequest().getSerial())) {
                                listener = request[i].getListener();
                                retries = request[i].getRetries();
                            }
                        }
                        // The final true marks the result as cached, which ResponseListener and
                        // RequestListener receive as their cached flag.
                        result.add(new RequestResult(entry.getValue().asPayload(), null, listener, retries, true));
                        Logger.info("fromCache");
                        Logger.debug("cache mode : " + cacheMode + "compare to : " + CacheType.CacheType_NONE.getValue());
                    }
                    // Only the first cached result's listener type decides the mode handling. With
                    // CACHE_IF_AVAILABLE and a ResponseListener, cache hits replace network calls.
                    // With CACHE_AND_UPDATE and a RequestListener, cached results are published
                    // and every request is still sent. Both branches cast task to ListAsyncTask,
                    // so they need a non-null task.
                    if (result.get(0).getListener() instanceof ResponseListener && CacheType.CacheType_CACHE_IF_AVAILABLE.getValue().equals(cacheMode)) {
                        // When every request was cached, the cached list is the final result and
                        // no connection is opened.
                        if(cacheBeanStoredMap.size() == request.length){
                            Logger.debug("cacheBeanStoredMap.size() == requestList.length");
                            return result;
                        } else {
                            // With a partial hit, the cached part is delivered now as progress,
                            // and only the uncached requests stay in the batch.
                            Logger.debug("cacheBeanStoredMap.size() != requestList.length");
                            ((ListAsyncTask) task).publishList(result);

                            // Rebuilds both the request array and the JSON body, so later serial
                            // matching and error lists cover only the requests actually sent; for
                            // example, 3 requests with 2 hits leave a batch of 1.
                            ArrayList<RequestEntry> requestList = new ArrayList<>();
                            for(int i = 0 ; i < request.length ; i++){
                                if (!cacheBeanStoredMap.containsKey(request[i].getRequest().getSerial())) {
                                    requestList.add(request[i]);
                                }
                            }
                            Logger.debug("request not in cache nb : " + requestList.size());
                            request = new RequestEntry[requestList.size()];
                            requestsJson = new JSONArray();

                            for(int i = 0 ; i < requestList.size() ; i++){
                                request[i] = requestList.get(i);
                                Logger.debug("requestList added to send target : " + requestList.get(i).getRequest().getTarget() + "at index : " + i);
                                requestsJson.put(request[i].getRequest().toJson());
                            }

                        }
                    } else if (result.get(0).getListener() instanceof RequestListener && CacheType.CacheType_CACHE_AND_UPDATE.getValue().equals(cacheMode)) {
                        ((ListAsyncTask) task).publishList(result);
                    }
                }


                // When offline, no connection is opened and every remaining request gets a
                // connectivity error.
                if(connected){

                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                    // Automatic following is turned off in manual mode so the 301 and 302 branch
                    // below can count redirects and re-post the body.
                    if (!manualRedirects)
                        urlConnection.setInstanceFollowRedirects(true);
                    else
                        urlConnection.setInstanceFollowRedirects(false);
                    // The same value bounds both connecting and each read, in milliseconds.
                    urlConnection.setConnectTimeout(newTimeout);
                    urlConnection.setReadTimeout(newTimeout);
                    // Device and app identity headers filled by init; until init succeeds they are
                    // the empty strings set in the constructor.
                    urlConnection.addRequestProperty("ods-app-version", appVersion);
                    urlConnection.addRequestProperty("ods-mobile-id", mobileId);
                    urlConnection.addRequestProperty("ods-marque-mobile", deviceManufacturer);
                    urlConnection.addRequestProperty("ods-modele-mobile", deviceModel);
                    urlConnection.addRequestProperty("ods-os-name-mobile", osSdkVersion);
                    urlConnection.addRequestProperty("ods-os-version-mobile", osVersion);
                    urlConnection.addRequestProperty("ods-lib-version", "2.0.5");
                    // Asks for a compressed body; the reader below checks Content-Encoding before
                    // unzipping.
                    urlConnection.addRequestProperty("Accept-Encoding", "gzip");
                    // Enabling output makes HttpURLConnection send the body as a POST.
                    urlConnection.setDoOutput(true);
                    String content = requestsJson.toString();
                    OutputStream os = null;
                    try {
                        os = new BufferedOutputStream(urlConnection.getOutputStream());
                        // getBytes uses the platform default charset for the JSON text.
                        os.write(content.getBytes());
                        os.flush();
                        os.close();
                    } catch (IOException e) {
                        // On a write failure the stream and connection are released before
                        // rethrowing; the outer catches then map a timeout or an unknown host to
                        // their own errors and any other IOException to unknown errors.
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException ignored) {
                            }
                        }
                        urlConnection.disconnect();
                        throw e;
                    }

                    try {
                        // Any exception in this block, including a read timeout or the rethrown
                        // JSONException, is caught by the generic handler below, so it ends as
                        // unknown errors rather than a connectivity error.
                        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            Logger.debug("request " + url.toString() + " was sent with success with content :\n" + content);
                            StringBuilder allstr = new StringBuilder();
                            InputStream inputStream2 = urlConnection.getInputStream();
                            BufferedReader bufferedReader;
                            // A missing Content-Encoding header gives null, which the null check
                            // handles before startsWith is called.
                            if (urlConnection.getHeaderField("Content-Encoding") != null && urlConnection.getHeaderField("Content-Encoding").startsWith("gzip")) {
                                try {
                                    bufferedReader = new BufferedReader(new InputStreamReader(new GZIPInputStream(inputStream2)));
                                } catch (IOException e) {
                                    Logger.warn("gzip failed to decode request " + url.toString() + " was send with gzip Content-Encoding");
                                    throw e;
                                }
                            } else {
                                bufferedReader = new BufferedReader(new InputStreamReader(inputStream2));
                            }
                            String line;
                            // Lines are joined without separators; this works because the body is
                            // parsed as JSON.
                            while ((line = bufferedReader.readLine()) != null){
                                allstr.append(line);
                            }
                            Logger.debug(allstr.toString());
                            JSONArray responses;
                            WireMessage resp = null;
                            result = new ArrayList<>();
                            try {
                                // The body must be a JSON array with one object per answered
                                // request.
                                responses = new JSONArray(allstr.toString());
                                for(int i = 0 ; i < responses.length(); i++) {
                                    if(task != null && task.isCancelled()) {
                                        return null;
                                    }
                                    resp = new WireMessage(responses.getJSONObject(i));
                                    // With a single request, the first response is paired with
                                    // request[0] without checking its serial, and the method
                                    // returns at once after caching it.
                                    if(request.length == 1){
                                        ServiceError error = null;
                                        if(resp.getState() != 200){
                                            error = new ServiceError(ErrorType.ErrorType_APP, resp.getState());
                                        }

                                        // A state other than 200 inside the response object
                                        // becomes an application error, even though the HTTP
                                        // status was 200.
                                        result.add(new RequestResult(resp, error, request[0].getListener(), request[0].getRetries(), false));

                                        // Cache modes CACHE_IF_AVAILABLE, CACHE_AND_UPDATE and
                                        // WRITE_ONLY write successful answers to memory and disk
                                        // under the request's serial-free key.
                                        if (CacheType.CacheType_CACHE_IF_AVAILABLE.getValue().equals(cacheMode) || CacheType.CacheType_CACHE_AND_UPDATE.getValue().equals(cacheMode) || CacheType.CacheType_WRITE_ONLY.getValue().equals(cacheMode)) {
                                            if (resp.getState() == 200) {
                                                Logger.debug("start writing cache for key : " + cacheKeyMap.get(resp.getSerial()));
                                                if (resp.getHeaders() != null && resp.getHeaders().containsKey("Last-Modified")) {
                                                    CacheEntry toCache = new CacheEntry(resp.toJson(), new Date().getTime(), cacheTtl, resp.getHeaders().get("Last-Modified"));
                                                    CacheManager.getInstance().putValue(cacheKeyMap.get(resp.getSerial()), toCache);
                                                    CacheManager.getInstance().writeToDisk(appContext, cacheKeyMap.get(resp.getSerial()), toCache);
                                                } else {
                                                    CacheEntry toCache = new CacheEntry(resp.toJson(), new Date().getTime(), cacheTtl);
                                                    CacheManager.getInstance().putValue(cacheKeyMap.get(resp.getSerial()), toCache);
                                                    CacheManager.getInstance().writeToDisk(appContext, cacheKeyMap.get(resp.getSerial()), toCache);
                                                }
                                                Logger.debug("end writing cache");
                                            } else if (resp.getState() == 304) {
                                                // A 304 reuses the entry found before sending and
                                                // resets its creation date, which restarts its TTL.
                                                CacheEntry toCache = cacheBeanStoredMap.get(resp.getSerial());
                                                toCache.setCreationDate(new Date().getTime());
                                                CacheManager.getInstance().putValue(cacheKeyMap.get(resp.getSerial()), toCache);
                                                CacheManager.getInstance().writeToDisk(appContext, cacheKeyMap.get(resp.getSerial()), toCache);
                                            }
                                        }
                                        return result;
                                    } else {

                                        // In a batch, each response is matched to its request by
                                        // serial; an unmatched response keeps a null listener and
                                        // is skipped at delivery.
                                        ErrorListener listener = null;
                                        int retries = -1;
                                        HttpRequest tmpRequest = null;
                                        for (int j = 0; j < request.length; j++) {
                                            if (request[j].getRequest().getSerial() == resp.getSerial()) {
                                                listener = request[j].getListener();
                                                retries = request[j].getRetries();
                                                tmpRequest = request[j].getRequest();
                                                break;
                                            }
                                        }
                                        ServiceError error = null;
                                        if (resp.getState() != 200) {
                                            error = new ServiceError(ErrorType.ErrorType_APP, resp.getState());
                                        }
                                        // Results keep the order of the server's array.
                                        result.add(new RequestResult(resp, error, listener, retries, false));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                throw e;
                            }

                            Logger.debug("cache mode : " + cacheMode);
                            // Cache write-back for batches: 200 answers are stored with their
                            // Last-Modified value when the response headers carry one, and 304
                            // answers refresh the stored entry when one exists.
                            for(int i = 0 ; i < result.size() ; i++) {
                                if (CacheType.CacheType_CACHE_IF_AVAILABLE.getValue().equals(cacheMode) || CacheType.CacheType_CACHE_AND_UPDATE.getValue().equals(cacheMode) || CacheType.CacheType_WRITE_ONLY.getValue().equals(cacheMode)) {
                                    if (result.get(i).getResponse().getState() == 200) {
                                        Logger.debug("start writing cache for serial : " + result.get(i).getResponse().getSerial());
                                        Logger.debug("start writing cache for key : " + cacheKeyMap.get(result.get(i).getResponse().getSerial()));
                                        if (result.get(i).getResponse().getHeaders() != null && result.get(i).getResponse().getHeaders().containsKey("Last-Modified")) {
                                            CacheEntry toCache = new CacheEntry(result.get(i).getResponse().toJson(), new Date().getTime(), cacheTtl, result.get(i).getResponse().getHeaders().get("Last-Modified"));
                                            CacheManager.getInstance().putValue(cacheKeyMap.get(result.get(i).getResponse().getSerial()), toCache);
                                            CacheManager.getInstance().writeToDisk(appContext, cacheKeyMap.get(result.get(i).getResponse().getSerial()), toCache);
                                        } else {
                                            CacheEntry toCache = new CacheEntry(result.get(i).getResponse().toJson(), new Date().getTime(), cacheTtl);
                                            CacheManager.getInstance().putValue(cacheKeyMap.get(result.get(i).getResponse().getSerial()), toCache);
                                            CacheManager.getInstance().writeToDisk(appContext, cacheKeyMap.get(result.get(i).getResponse().getSerial()), toCache);
                                        }
                                        Logger.debug("end writing cache");
                                    } else if (result.get(i).getResponse().getState() == 304) {
                                        // Serials sent without a stored entry have nothing to
                                        // refresh.
                                        CacheEntry toCache = cacheBeanStoredMap.get(result.get(i).getResponse().getSerial());
                                        if (toCache != null) {
                                            toCache.setCreationDate(new Date().getTime());
                                            CacheManager.getInstance().putValue(cacheKeyMap.get(result.get(i).getResponse().getSerial()), toCache);
                                            CacheManager.getInstance().writeToDisk(appContext, cacheKeyMap.get(result.get(i).getResponse().getSerial()), toCache);
                                        }
                                    }
                                }
                            }
                            // The finally block still disconnects before this return takes effect.
                            return result;

                        } else if(manualRedirects && (urlConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || urlConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP)) {
                            // With maxRedirects 6, calls with count 0 to 5 follow the redirect; a
                            // seventh redirect, seen at count 6, produces the
                            // too-many-redirections error.
                            if (count<maxRedirects) {
                                String uriStr = urlConnection.getHeaderField("Location");
                                URL uri = null;
                                try {
                                    // An absolute Location is used as is.
                                    uri = new URL(uriStr);
                                }
                                catch (MalformedURLException e) {
                                    try {
                                        // A relative Location is resolved on the current protocol,
                                        // host and port; if this also fails, uri stays null and
                                        // the next call returns "No request url" errors.
                                        uri = new URL(url.getProtocol(), url.getHost(), url.getPort(), uriStr);
                                    } catch (MalformedURLException e1) {
                                        e.printStackTrace();
                                        e1.printStackTrace();
                                        Logger.debug("couldn't form the url to follow");

                                    }
                                }
                                urlConnection.disconnect();
                                // The same request array is re-posted to the new URL, including
                                // any If-Modified-Since headers already added.
                                return fetchUrl(task, uri, newTimeout, count+1, cacheMode, cacheTtl, request);

                            }
                            else {
                                // Each request gets a network error carrying the last redirect
                                // status code.
                                Logger.debug("request " + url.toString() + " exceeded the max redirection count ("+maxRedirects+")");
                                result = new ArrayList<RequestResult>();
                                for(int j=0; j < request.length ; j++){
                                    result.add(new RequestResult(null, new ServiceError(ErrorType.ErrorType_NETWORK, "too many redirections (>"+maxRedirects+")", urlConnection.getResponseCode()), request[j].getListener(), request[j].getRetries(), false));
                                }
                                return result;
                            }
                        }
                        else {
                            // Any other status, or a redirect when manual mode is off, becomes a
                            // network error per request with the HTTP code in both the message and
                            // the error.
                            Logger.debug("request " + url.toString() + " returned with code " + urlConnection.getResponseCode());
                            result = new ArrayList<RequestResult>();
                            for(int j=0; j < request.length ; j++){
                                result.add(new RequestResult(null,new ServiceError(ErrorType.ErrorType_NETWORK, "http code " + urlConnection.getResponseCode(),  urlConnection.getResponseCode()), request[j].getListener(), request[j].getRetries(), false));
                            }
                            return result;
                        }
                    } catch (Exception e) {
                        // Only printed here; with result not returned, control falls through to
                        // the unknown-error list below.
                        e.printStackTrace();
                    }
                    finally {
                        // Runs on every path of the inner try, including the redirect recursion
                        // and the returns.
                        urlConnection.disconnect();
                    }
                }else {
                    // Reached only when the connectivity check found no active, connected or
                    // connecting network.
                    Logger.warn("No connectivity");
                    result = new ArrayList<RequestResult>();
                    for(int j=0; j < request.length ; j++){
                        result.add(new RequestResult(null,new ServiceError(ErrorType.ErrorType_CONNECTIVITY, "No connectivity"), request[j].getListener(), request[j].getRetries(), false));
                    }
                    return result;
                }

			} catch (SocketTimeoutException e) {
                // Timeouts while connecting or writing the body are reported as connectivity
                // errors, the same as having no network.
                Logger.warnWithException("", e);
                result = new ArrayList<RequestResult>();
                for(int j=0; j < request.length ; j++){
                    result.add(new RequestResult(null,new ServiceError(ErrorType.ErrorType_CONNECTIVITY, "No connectivity"), request[j].getListener(), request[j].getRetries(), false));
                }
				return result;
            } catch (UnknownHostException e) {
                // A host that fails to resolve becomes a network error carrying the exception
                // message.
                Logger.warnWithException("", e);
                result = new ArrayList<RequestResult>();
                for(int j=0; j < request.length ; j++){
                    result.add(new RequestResult(null, new ServiceError(ErrorType.ErrorType_NETWORK, e.getMessage()), request[j].getListener(), request[j].getRetries(), false));
                }
				return result;
			} catch (IOException e) {
				// Both handlers only log; the unknown-error list that follows is the result.
				Logger.warnWithException("", e);
			} catch (Exception e) {
				Logger.warnWithException("", e);
			}

            // any other failure ends as an unknown error for every request
            result = new ArrayList<RequestResult>();
            for(int j=0; j < request.length ; j++){
                result.add(new RequestResult(null,new ServiceError(ErrorType.ErrorType_UNKNOWN, ""), request[j].getListener(), request[j].getRetries(), false));
            }
		}else{
            // A null or empty batch gives null, which deliver ignores.
            result = null;
		}


		return result;
	}

    /**
     * Task type shared with fetchUrl: progress and result are both result lists, and timeout holds
     * the per-task value that the anonymous fetch reads.
     */
    abstract class ListAsyncTask extends AsyncTask<RequestEntry, ArrayList<RequestResult>, ArrayList<RequestResult>> {
        int timeout;

        public ListAsyncTask(int timeout) {
            this.timeout = timeout;
        }

        /**
         * publishProgress is protected in AsyncTask, so this public wrapper lets fetchUrl publish
         * cached results through the task reference.
         */
        public void publishList(ArrayList<RequestResult> results) {
            publishProgress(results);
        }

    }

    /**
     * Returns the same install id that init sends as the mobile id header.
     */
    public String getDeviceId(Context ctx) {
        return InstallIdStore.getOrCreateInstallId(ctx);
    }
    /**
     * Looks for a bundled asset whose file name is the cache key, reads it as UTF-8 JSON and
     * returns it only while it is still valid. A missing file returns null, while malformed JSON
     * throws to the caller.
     */
    private CacheEntry loadAssetCache(Context ctx, String key) throws JSONException {
        CacheEntry cacheEntry;
        try {
            // An asset that doesn't exist throws IOException, handled below as a cache miss.
            InputStream ins = ctx.getAssets().open(key);
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(ins, "UTF-8"));
                String mLine;
                StringBuilder allstr = new StringBuilder();
                while ((mLine = br.readLine()) != null) {
                    allstr.append(mLine);
                }

                // The file must hold one JSON object in the form CacheEntry accepts.
                JSONObject json_payload = new JSONObject(allstr.toString());
                cacheEntry = new CacheEntry(json_payload);
                // Entries that are not valid at the current time are treated as missing, so a
                // stale asset never counts as a cache hit.
                if(!cacheEntry.isValid(new Date().getTime())){
                    cacheEntry = null;
                }
            } finally {
                ins.close();
            }
        } catch (IOException e) {
            // Missing assets are the usual case, so the miss is logged at debug level and null is
            // returned.
            Logger.debug("file not found in asset");
            e.printStackTrace();
            cacheEntry = null;
        }
        return cacheEntry;
    }

}
