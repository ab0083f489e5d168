package com.teldatec.sncf.listeners;

import com.teldatec.sncf.beans.Tweet;

import java.util.List;

/**
 * Delivers the whole loaded list of tweets in one call.
 */
public interface TweetListener {
    /**
     * Appelé quand les tweets sont chargés.
     *
     * @param tweets Tweets chargés.
     */
    void onTweetsLoaded(List<Tweet> tweets);
}
