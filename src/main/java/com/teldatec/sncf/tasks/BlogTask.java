/*
 * Downloads a blog's XML feed in the background, following up to five permanent redirects and
 * sending a conditional request when a cached copy exists, then turns the outcome into a Blog on
 * the main thread and hands it to the listener. fetchBlog returns either the raw XML or a status
 * string (the 304 code, UNKNOWN_ERROR or the no-connection marker shared with TwitterTask), and
 * deliverBlog branches on that string. The last Last-Modified value is kept in default shared
 * preferences under the prefix plus the request URI. The parsed Blog is cached by Java
 * serialization in a private file named after blogId, which readBlog and writeBlog share.
 */
package com.teldatec.sncf.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.teldatec.sncf.beans.Blog;
import com.teldatec.sncf.listeners.BlogListener;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

public class BlogTask extends AsyncTask<String, Integer, String> {

    private Context context;
    private BlogListener listener;
    /**
     * Returned by fetchBlog for any status other than 200, 301 or 304 and for any exception except
     * an unknown host; deliverBlog matches it to show the unavailable title.
     */
    private String unknownError = "UNKNOWN_ERROR";
    /**
     * The request URI is appended to this prefix, so each feed address, including a redirected
     * one, gets its own Last-Modified entry.
     */
    private String lastModifiedPrefix = "com.teldatec.sncf.shared_preferences_blog_last_modified_";
    private String blogId;

    public BlogTask(Context context, BlogListener listener, String blogId) {
        this.context = context;
        this.listener = listener;
        this.blogId = blogId;
    }

    /**
     * Loops until a 200 is read or five connections have been made; each 301 replaces uri[0] with
     * the Location header and tries again, which also changes the caller's array. Five redirects
     * in a row leave the loop and return the initial empty string, which deliverBlog treats as
     * unavailable.
     */
    protected String fetchBlog(String... uri) {
        String blogXml = "";
        boolean isLastRedirect = false;
        int nbTrySoFar = 0;
        final int maxTry = 5;
        while (!isLastRedirect && nbTrySoFar < maxTry) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(uri[0]);
                nbTrySoFar++;
                connection = (HttpURLConnection) url.openConnection();
                connection.setInstanceFollowRedirects(true);
                connection.setConnectTimeout(30000);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                // Defaults to an empty string when this URI has never answered 200.
                String lastModified = preferences.getString(lastModifiedPrefix + uri[0], "");

                try {
                    // The conditional header is sent only when a cached Blog with a non-empty
                    // title can be read, so a first run or an unreadable cache asks for a full
                    // response instead of a 304 with nothing to fall back on.
                    if (readBlog(this.blogId).getTitre() != null && readBlog(this.blogId).getTitre().length() != 0) {
                        connection.setRequestProperty("If-Modified-Since", lastModified);
                    }
                } catch (IOException | ClassNotFoundException e) {
                    // we don't bother if the blog isn't cached yet or can't be read, there is nothing to compare against anyway
                }

                connection.setReadTimeout(30000);

                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Stored under the current uri[0], which is the final address after any 301
                    // hops.
                    preferences.edit().putString(lastModifiedPrefix + uri[0], connection.getHeaderField("Last-Modified")).apply();
                    InputStream iS = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(iS));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    // Lines are appended without separators, so the XML reaches the parser with
                    // its line breaks removed.
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    reader.close();
                    isLastRedirect = true;
                    blogXml = builder.toString();
                } else if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM) {
                    uri[0] = connection.getHeaderField("Location");
                } else if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    Log.d("BlogTask", "304 for " + uri[0]);
                    // Returning the status code as text tells deliverBlog to load the cached Blog
                    // instead of parsing anything.
                    return String.valueOf(HttpURLConnection.HTTP_NOT_MODIFIED);
                } else {
                    return unknownError;
                }
            } catch (UnknownHostException e) {
                // An unresolvable host returns the no-connection marker, so deliverBlog tries the
                // cached Blog rather than showing the unavailable title.
                return TwitterTask.noConnectionError;
            } catch (SocketTimeoutException e) {
                return unknownError;
            } catch (IOException e) {
                return unknownError;
            } catch (Exception e) {
                return unknownError;
            } finally {
                if (connection != null) {
                    // Runs on every exit, including the early returns from inside the loop.
                    connection.disconnect();
                }
            }
        }
        return blogXml;
    }

    @Override
    protected String doInBackground(String... uri) {
        return fetchBlog(uri);
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread, so the listener callback in deliverBlog happens there too.
        deliverBlog(result);
    }

    /**
     * Calls the listener exactly once: a 304 or the no-connection marker loads the cache, with a
     * fallback title if that fails; real XML is parsed and cached; UNKNOWN_ERROR or an empty
     * string gives the unavailable title. A failed cache write is only logged, and the parsed Blog
     * is still delivered.
     */
    protected void deliverBlog(String xml) {
        Blog blog = new Blog();

        if (xml.equals(String.valueOf(HttpURLConnection.HTTP_NOT_MODIFIED))) {
            try {
                blog = readBlog(this.blogId);
            } catch (IOException | ClassNotFoundException e) {
                blog.setTitre("Absence de connexion réseau.");
                blog.setDate("");
                blog.setUrl("");
                e.printStackTrace();
            }
        } else {
            // Any string other than these markers is treated as feed XML.
            if (xml != null && !xml.equals("") && !xml.equals(unknownError) && !xml.equals(TwitterTask.noConnectionError)) {
                blog.loadBlogInfoFromXML(xml);
                try {
                    writeBlog(blog, this.blogId);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                if (xml != null && (xml.equals(unknownError) || xml.equals(""))) {
                    blog.setTitre("Blog indisponible.");
                    blog.setDate("");
                    blog.setUrl("");
                } else {
                    // Reached for null or the no-connection marker.
                    try {
                        blog = readBlog(this.blogId);
                    } catch (IOException | ClassNotFoundException e) {
                        blog.setTitre("Absence de connexion réseau.");
                        blog.setDate("");
                        blog.setUrl("");
                        e.printStackTrace();
                    }
                }
            }
        }

        this.listener.onBlogSelected(blog);
    }

    private Blog readBlog(String blogId) throws IOException, ClassNotFoundException {
        Blog blog;
        // openFileInput throws FileNotFoundException, an IOException, when nothing has been cached
        // yet for this id.
        FileInputStream fis = context.openFileInput("blog-" + blogId);
        try {
            ObjectInputStream ois = new ObjectInputStream(fis);
            blog = (Blog) ois.readObject();
            ois.close();
        } finally {
            fis.close();
        }
        return blog;
    }

    private void writeBlog(Blog blog, String blogId) throws IOException {
        // MODE_PRIVATE replaces any earlier file, so only the latest Blog is kept.
        FileOutputStream fos = context.openFileOutput("blog-" + blogId, Context.MODE_PRIVATE);
        try {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(blog);
            oos.close();
        } finally {
            fos.close();
        }
    }

}
