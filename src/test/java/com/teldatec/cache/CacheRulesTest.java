/*
 * Checks the cache layer's rules one by one: which Config keys a mode keeps, when CacheEntry and
 * ExpiringCache entries expire, and how RequestClient reports a missing url, a malformed url and
 * no network to an ErrorListener.
 */
package com.teldatec.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.teldatec.sncf.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CacheRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void configKeepsOnlyTheKeysOfItsModeAndOfAll() throws Exception {
        Config config = new Config();
        String mode = config.readMode(context);
        config.loadProperties(context, mode);
        assertTrue(config.getProdUrl().startsWith("http://localhost:"));
        assertEquals("cache-and-update", config.getString("cache_mode"));

        // An unknown mode loses the mode's prod url but keeps cache_mode, a key shared by all
        // modes.
        config.loadProperties(context, "nomode");
        assertEquals("", config.getProdUrl());
        assertEquals("cache-and-update", config.getString("cache_mode"));
    }

    @Test
    public void cacheEntryExpiresAtCreationPlusKeepAliveAndZeroNeverExpires() {
        // Created at 1000 with a keep-alive of 500, the entry is valid up to 1499; at 1000 + 500 =
        // 1500 it has expired.
        CacheEntry entry = new CacheEntry("v", 1000, 500);
        assertTrue(entry.isValid(1499));
        assertFalse(entry.isValid(1500));
        assertTrue(new CacheEntry("v", 1000, 0).isValid(Long.MAX_VALUE));
    }

    @Test
    public void expiringCacheHidesExpiredEntriesAndIgnoresNegativeLifetimes() throws Exception {
        ExpiringCache cache = new ExpiringCache(context, "rules", null, null);
        cache.put("forever", "a");
        cache.putWithLifetime("short", "b", 1);
        // The negative lifetime is ignored, so forever keeps a.
        cache.putWithLifetime("forever", "c", -1);
        // Lets the lifetime of 1 pass.
        Thread.sleep(5);
        assertEquals("a", cache.get("forever"));
        assertNull(cache.get("short"));
        // size counts only the entries still live.
        assertEquals(1, cache.size());
    }

    @Test
    public void requestErrorsReachTheListener() throws Exception {
        RequestClient client = RequestClient.getInstance();
        client.init(context);

        // baseUrl is changed on the shared client, so freshClient runs at the end for the tests
        // that follow.
        client.baseUrl = null;
        assertEquals("No request url", sendAndWait(client).getMessage());

        client.baseUrl = "not a url";
        assertEquals(ErrorType.ErrorType_UNKNOWN, sendAndWait(client).getType());

        // The url is well formed, but with no active network the error is a connectivity one.
        client.baseUrl = "http://localhost:1/ods";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ServiceError offline = sendAndWait(client);
        assertEquals(ErrorType.ErrorType_CONNECTIVITY, offline.getType());
        assertEquals("No connectivity", offline.getMessage());
        TestBackend.freshClient();
    }

    private ServiceError sendAndWait(RequestClient client) throws Exception {
        final ServiceError[] got = new ServiceError[1];
        HttpRequest request = new HttpRequest();
        request.setTarget("getAllGares");
        // CacheType_NONE keeps the cache out; get waits for the send, and idling the main looper
        // then delivers onError.
        client.sendToUrl(context, CacheType.CacheType_NONE.getValue(), 0, new RequestEntry(new ErrorListener() {
            @Override
            public void onError(ServiceError serviceError, WireMessage failedRequest, int serial) {
                got[0] = serviceError;
            }
        }, request)).get();
        shadowOf(Looper.getMainLooper()).idle();
        // Null if no error reached the listener.
        return got[0];
    }
}
