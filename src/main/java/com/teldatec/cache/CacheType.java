package com.teldatec.cache;

/**
 * Cache strategy types, each with its string value.
 */

public enum CacheType {
    CacheType_UNKNOWN("unknown"),
    CacheType_NONE("none"),                       ///< no cache at all
    CacheType_CACHE_IF_AVAILABLE("cache-if-available"),
    CacheType_CACHE_AND_UPDATE("cache-and-update"),
    CacheType_WRITE_ONLY("write-only");

    private final String value;

    private CacheType(String value) {
        this.value = value;
    }

    /**
     * Returns the hyphenated string form, for example "cache-and-update" for
     * CacheType_CACHE_AND_UPDATE.
     */
    public String getValue() {
        return value;
    }
}
