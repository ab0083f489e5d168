package com.teldatec.sncf.listeners;

import com.teldatec.sncf.beans.Blog;

/**
 * Listener de sélection de blog.
 */
public interface BlogListener {
    /**
     * Appelé quand un blog est sélectionné
     *
     * @param blog Blog sélectionné
     */
    void onBlogSelected(Blog blog);
}
