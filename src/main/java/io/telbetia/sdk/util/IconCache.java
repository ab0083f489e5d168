/*
 * Process-wide enum singleton mapping string keys to Mapbox icons; every IconHandler shares it and
 * no entry is ever removed, so keys must encode every drawing parameter.
 */
package io.telbetia.sdk.util;

import com.mapbox.mapboxsdk.annotations.Icon;

import java.util.HashMap;
import java.util.Map;

public enum IconCache {
    INSTANCE;
    private Map<String, Icon> icons;

    IconCache(){
        this.icons = new HashMap<>();
    }

    public Icon get(String cacheId) {
        return icons.get(cacheId);
    }

    public void put(String cacheId, Icon icon) {
        icons.put(cacheId, icon);
    }

    public boolean contains(String cacheId) {
        return icons.containsKey(cacheId);
    }
}
