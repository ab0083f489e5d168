/*
 * Fetches a JSON list of tweets in the background and delivers it to a TweetListener on the main
 * thread, keeping a serialized copy in a private file named after twitterKey. A conditional
 * request with the stored Last-Modified value is sent only when that file can be read. A 304 or a
 * network failure returns the cached list instead. Last-Modified is kept per URI in default shared
 * preferences, and noConnectionError is public and static, so BlogTask returns the same marker.
 */
package com.teldatec.sncf.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.teldatec.sncf.beans.Tweet;
import com.teldatec.sncf.listeners.TweetListener;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class TwitterTask extends AsyncTask<String, Integer, List<Tweet>> {

    private Context context;
    private TweetListener listener;
    private static final String tag = TwitterTask.class.getSimpleName();
    private String twitterKey;

    /**
     * When neither the network nor the cache works, a single Tweet with this text is delivered.
     */
    public static String noConnectionError = "NO_CONNECTION_ERROR";

    private String lastModifiedPrefix = "com.teldatec.sncf.shared_preferences_twitter_last_modified_";

    public TwitterTask(Context context, TweetListener listener, String twitterKey) {
        this.listener = listener;
        this.context = context;
        this.twitterKey = twitterKey;
    }

    /**
     * A 200 parses and caches the body; a 304 returns the cached list; any other status returns an
     * empty list. An unknown host or a timeout returns the cached list or the one-Tweet marker
     * list; any other failure, including an unreadable cache after a 304, returns the empty list.
     * Only the 200 path writes the cache.
     */
    protected List<Tweet> fetchTweets(String... uri) {
        String tweetJson;
        List<Tweet> tweets = new ArrayList<>();

        try {
            URL url = new URL(uri[0]);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String lastModified = preferences.getString(lastModifiedPrefix + uri[0], "");

            try {
                // readTweets throws when no file exists yet, which skips the header, so the server
                // sends a full response.
                if (readTweets(twitterKey) != null) {
                    connection.setRequestProperty("If-Modified-Since", lastModified);
                }
            } catch (IOException | ClassNotFoundException e) {
                // we don't bother if the tweets aren't cached yet or can't be read, there is nothing to compare against anyway
            }

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Keyed by the request URI, so each address keeps its own Last-Modified value.
                preferences.edit().putString(lastModifiedPrefix + uri[0], connection.getHeaderField("Last-Modified")).apply();

                InputStream is = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without separators, which leaves the JSON structure intact.
                    builder.append(line);
                }
                reader.close();
                tweetJson = builder.toString();

                Gson gson = new GsonBuilder().serializeNulls().create();
                // The TypeToken keeps the generic element type, so Gson builds Tweet objects
                // rather than generic maps.
                Type listType = new TypeToken<ArrayList<Tweet>>() {}.getType();

                try {
                    tweets = gson.fromJson(tweetJson, listType);
                } catch (JsonSyntaxException syntaxException) {
                    // On a syntax error tweets stays the empty list created above, and that empty
                    // list is then cached.
                    Log.e(tag, "json is not a valid representation for an object of type classOfT", syntaxException);
                }

            } else if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                tweets = readTweets(twitterKey);
                return tweets;
            } else {
                return tweets;
            }

        } catch (UnknownHostException e) {
            try {
                tweets = readTweets(twitterKey);
            } catch (IOException | ClassNotFoundException e2) {
                // no tweets to load
                Tweet tweet = new Tweet();
                tweet.setText(noConnectionError);
                // tweets is still the empty list created above, because the failed read never
                // assigned it, so the result holds exactly this one Tweet.
                tweets.add(tweet);
                e2.printStackTrace();
            }
            return tweets;
        } catch (SocketTimeoutException e) {
            try {
                tweets = readTweets(twitterKey);
            } catch (IOException | ClassNotFoundException e2) {
                // no tweets to load
                Tweet tweet = new Tweet();
                tweet.setText(noConnectionError);
                tweets.add(tweet);
                e2.printStackTrace();
            }

            return tweets;
        } catch (IOException e) {
            return tweets;
        } catch (Exception e) {
            return tweets;
        }

        try {
            // The cache is written only here, after a 200; a failed write is logged and the parsed
            // list is still returned.
            writeTweets(tweets, twitterKey);
            return tweets;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return tweets;

    }

    @Override
    protected List<Tweet> doInBackground(String... uri) {
        return fetchTweets(uri);
    }

    @Override
    protected void onPostExecute(final List<Tweet> result) {
        // Runs on the main thread; the list is passed on as it is, possibly empty.
        deliverTweets(result);
    }

    protected void deliverTweets(final List<Tweet> tweets) {
        this.listener.onTweetsLoaded(tweets);
    }

    private List<Tweet> readTweets(String twitterKey) throws IOException, ClassNotFoundException {
        List<Tweet> tweets;
        FileInputStream fis = context.openFileInput("twitter-" + twitterKey);
        try {
            ObjectInputStream ois = new ObjectInputStream(fis);
            // Unchecked cast; writeTweets stores a List<Tweet> in this file.
            tweets = (List<Tweet>) ois.readObject();
            ois.close();
        } finally {
            fis.close();
        }
        return tweets;
    }

    private void writeTweets(List<Tweet> tweets, String twitterKey) throws IOException {
        FileOutputStream fos = context.openFileOutput("twitter-" + twitterKey, Context.MODE_PRIVATE);
        try {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(tweets);
            oos.close();
        } finally {
            fos.close();
        }
    }

}
