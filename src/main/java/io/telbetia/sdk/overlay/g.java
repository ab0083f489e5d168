package io.telbetia.sdk.overlay;

/**
 * The icon of a kind of map item, as the icon server knows it. Name kept as its callers use it.
 */
public interface g {

    /**
     * The icon size: "small", "medium" or "large".
     */
    String b();

    /**
     * The icon id, as asked of the icon server.
     */
    String c();
}
