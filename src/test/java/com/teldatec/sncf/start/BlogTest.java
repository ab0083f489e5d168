/*
 * One test of the Blogs tab on the home screen. It points the JVM's https proxy at the backend
 * replacement, so that the app's https blog URL is served by it. It then waits for the reference
 * data, makes Paris Saint-Lazare a favourite, and opens the tab. It checks the post's title and
 * date and that tapping the block opens WebViewFrag on the blog. The proxy properties are cleared
 * after the test.
 */
package com.teldatec.sncf.start;

import static com.teldatec.sncf.application.AppStart.click;
import static com.teldatec.sncf.application.AppStart.db;
import static com.teldatec.sncf.application.AppStart.main;
import static com.teldatec.sncf.application.AppStart.shown;
import static com.teldatec.sncf.application.AppStart.text;
import static com.teldatec.sncf.application.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;

import com.teldatec.sncf.R;
import com.teldatec.sncf.TestBackend;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.application.AppStart;
import com.teldatec.sncf.application.AppTestCase;
import com.teldatec.sncf.fragments.WebViewFrag;

import org.junit.After;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** The Blogs tab of "Mes trajets": the line blog's feed, at the app's https URL, served by the backend replacement. */
public class BlogTest extends AppTestCase {

    @After
    public void noProxy() {
        // Clearing both properties stops later tests in the same JVM from sending https traffic
        // through the proxy.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    @Test
    public void blogTabShowsTheLatestPostOfTheFavouriteLineAndOpensTheBlog() throws Exception {
        // Set before the activity starts, so the blog request it sends goes through the proxy.
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(TestBackend.httpsProxyPort()));
        // The stations must be stored before getGare("SLZ") can return one to add as a favourite.
        waitFor(AppStart::referenceData);
        db().addFavoris(db().getGare("SLZ"), null); // on line L only
        MainActivity main = main();
        View home = shown(main).getView();
        // Tab 1 of the home's tab host is the Blogs tab.
        click(((FragmentTabHost) home.findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(1));
        assertEquals("Ligne L : des trains plus fréquents entre Paris Saint-Lazare et Versailles", text(home, R.id.titleBlogTxt));
        // The expected date is now minus 0.3 day: 0.3 * 86400000 = 25920000 ms, or 7 h 12 min,
        // formatted as day, short month and year in French.
        assertEquals(new SimpleDateFormat("d MMM yyyy", Locale.FRANCE).format(System.currentTimeMillis() - (long) (0.3 * 86400000L)),
                text(home, R.id.dateBlogTxt));
        // The block must be clickable for the tap below to reach its handler.
        assertTrue(home.findViewById(R.id.blog_layout).isClickable());

        click(home, R.id.blog_layout);
        // The tap replaces the home with a WebViewFrag, whose WebView shadow records the URL it
        // loaded.
        WebViewFrag blog = shown(main);
        assertEquals("https://malignel.transilien.com/", shadowOf((WebView) blog.getView().findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
