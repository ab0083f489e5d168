package io.telbetia.sdk.overlay;

/**
 * The icon of a kind of map item, as the icon server knows it.
 */
public interface PoiIcon {

    /**
     * The icon size: "small", "medium" or "large".
     */
    String getIconSize();

    /**
     * The icon id, as asked of the icon server.
     */
    String getIcon();
}
